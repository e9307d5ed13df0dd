package unnamed;

/**
 * On each tick starts a new ScanDebounceThread unless syncState.running is set.
 */
class SyncTrigger implements NetworkListener {

	final DaemonScheduler syncState;

	SyncTrigger(DaemonScheduler scheduler) {
		super();
		syncState = scheduler;
	}

	@Override
	public void onTick() {
		if (!syncState.running)
			(new ScanDebounceThread(syncState)).start();
	}

}
