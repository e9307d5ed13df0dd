package unnamed;

/**
 * Receives the result of each part of a batch download and posts it to the downloader's handler:
 * type 2 (done) as what 1, type 3 (failed) as what 2 and type 5 (stopped) as what 3. Progress and
 * start events change nothing here.
 */
class MessageDispatcher extends TaskCallback {
	final BatchDownloader task;

	MessageDispatcher(BatchDownloader downloader) {
		super();
		this.task = downloader;
	}

	@Override
	public void onResult(TaskEvent event) {
		if (!(event.tag instanceof MailPart)) {
			return;
		}
		MailPart part = (MailPart) event.tag;
		switch (event.eventType) {
		case 2:
			BatchDownloader.access$800(task, part);
			break;
		case 3:
			task.postUpdate(part);
			break;
		case 5:
			task.postFailure(part);
			break;
		default:
			break;
		}
	}
}
