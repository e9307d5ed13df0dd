package unnamed;

import com.synolor.pehd.activity.PeReaderActivity;

/**
 * Rebuilds the attachment rows of the current page after a finished batch download, so
 * they show the stored download status. Posted to the UI thread.
 */
class DownloadSuccessRunnable implements Runnable {
	final AttachmentDownloadCallback owner;

	DownloadSuccessRunnable(AttachmentDownloadCallback callback) {
		this.owner = callback;
	}

	@Override
	public void run() {
		PeReaderActivity.loadAttachments(owner.activity, PeReaderActivity.getReaderViews(owner.activity),
				PeReaderActivity.getMailInfo(owner.activity));
	}
}
