package unnamed;

class ScanDebounceThread extends Thread {
	final DaemonScheduler controller;

	/**
	 * running is set in the constructor, so callers see the scheduler as busy before the thread
	 * starts.
	 */
	public ScanDebounceThread(DaemonScheduler service) {
		super();
		this.controller = service;
		service.running = true;
	}

	@Override
	public void run() {
		controller.runScheduledWork();
		try {
			// running stays true for 3 s after the work ends.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		controller.running = false;
	}
}
