package unnamed;

/**
 * Cancels the running downloads of a batch off the UI thread, then lets the handler remove them and
 * close the waiting dialog (what 4).
 */
class CleanupThread extends Thread {
	final FolderDialogStartListener owner;

	CleanupThread(FolderDialogStartListener listener) {
		super();
		this.owner = listener;
	}

	@Override
	public void run() {
		owner.task.cancelDownloads();
		owner.task.handler.sendEmptyMessage(4);
	}
}
