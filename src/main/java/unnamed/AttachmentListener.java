package unnamed;

import com.synolor.pehd.activity.PeReaderActivity;

/**
 * Receives the download events of the attachments opened from the reader and hands them to the
 * reader's download handler, which updates the rows of the current page on the UI thread.
 */
public class AttachmentListener extends TaskCallback {
	final PeReaderActivity activity;

	/**
	 * syncTask is not stored; it only selects this constructor.
	 */
	public AttachmentListener(PeReaderActivity activity, ReaderSyncTask syncTask) {
		super();
		this.activity = activity;
	}

	/**
	 * Only events tagged with a MailPart matter. Type 7 reports progress, 4 the start and 2, 3 and
	 * 5 the end (done, failed, stopped); the downloader has already stored the part's new status,
	 * so the rows only need redrawing. Nothing is sent before the current page has its state.
	 */
	@Override
	public void onResult(TaskEvent event) {
		if (!(event.tag instanceof MailPart)) {
			return;
		}
		MailPart part = (MailPart) event.tag;
		ReaderState state = PeReaderActivity.getMailInfo(activity);
		if (state == null) {
			return;
		}
		switch (event.eventType) {
		case 7:
			PeReaderActivity.getDownloadListener(activity).sendProgress(state, part.partId,
					part.getPercent());
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			PeReaderActivity.getDownloadListener(activity).obtainMessage(21, state).sendToTarget();
			break;
		default:
			break;
		}
	}
}
