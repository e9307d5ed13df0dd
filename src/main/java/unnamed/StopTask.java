package unnamed;

/**
 * Stops a running SendMessageTask from another thread: marks it cancelled and closes its IMAP
 * connection, which ends a blocked fetch.
 */
final class StopTask extends Thread {
	final SendMessageTask task;

	StopTask(SendMessageTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		synchronized (task.lock) {
			task.cancelled = true;
			if (task.sender != null) {
				task.sender.disconnect();
			}
		}
	}
}
