/*
 * When the network changes, starts a scan thread unless the scheduler is already running.
 */
package unnamed;

class SyncTrigger implements NetworkListener {

	final DaemonScheduler syncState;

	SyncTrigger(DaemonScheduler scheduler) {
		super();
		syncState = scheduler;
	}

	@Override
	public void onNetworkChanged() {
		if (!syncState.running)
			(new ScanDebounceThread(syncState)).start();
	}

}
