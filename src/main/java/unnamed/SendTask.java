/*
 * Handles one mail part according to its flag and downloadStatus. It either opens the stored
 * attachment, shows an error dialog, or queues a download through MailTaskDispatcher and keeps the
 * returned index in partIndex. send and sendOrRetry treat status 2 (open) and status 0 (check the
 * network, then download with target 2) the same way. Only sendOrRetry handles status 1: it calls
 * onStart(2) and starts a WorkerThread with this task. markSent pauses the task at partIndex, so a
 * download call must have set that index first.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

public final class SendTask {
	private Context context;
	private MailPart message;
	private TaskCallback account;
	ActionListener2 listener;

	public SendTask(Context ctx, MailPart msg, TaskCallback acc) {
		this.context = ctx;
		this.message = msg;
		this.account = acc;
	}

	public SendTask(Context ctx, MailPart msg, TaskCallback acc, ActionListener2 l) {
		this.context = ctx;
		this.message = msg;
		this.account = acc;
		this.listener = l;
	}

	/**
	 * Opens the attachment when its file exists for partId; otherwise shows the error dialog that
	 * AttachmentUtil builds.
	 */
	private void showOrSend() {
		if (AttachmentUtil.attachmentFileExists(this.message.partId)) {
			AttachmentUtil.openAttachment(this.context, this.message.partId, this.message.accountId, this.message.messageId);
		} else {
			AttachmentUtil.createErrorDialog(this.context).show();
		}
	}

	final void markSent() {
		MailTaskDispatcher.getInstance(this.context).setTaskPaused(this.message.partIndex, true);
		// Pauses the dispatcher task first, then cancels the part's download, passing status 1.
		AttachmentUtil.cancelDownloadWithStatus(this.context.getContentResolver(), this.message.partId, 1);
	}

	public void send() {
		// An unset flag bypasses the status switch and goes straight to open-or-error.
		if (this.message.isFlagUnset()) {
			showOrSend();
			return;
		}

		switch (this.message.downloadStatus) {
		case 2:
			showOrSend();
			break;

		case 0:
			if (DialogUtils.checkNetworkWithToast(this.context)) {
				sendWithRetry(true, 2);
			}
			break;

		default:
			break;
		}
	}

	public void sendWithFlag(boolean disconnect) {
		Uri uri = PartUris.getMessagePartUri(this.message.accountId, this.message.messageId, Long.valueOf(this.message.partId).longValue());
		this.message.partIndex = MailTaskDispatcher.getInstance(this.context).downloadMailPart(this.message, this.account, uri.toString(), disconnect);
	}

	/**
	 * Like sendWithFlag but passes targetStatus to downloadMailPartByType; both overwrite
	 * partIndex with the dispatcher's result.
	 */
	public void sendWithRetry(boolean disconnect, int targetStatus) {
		Uri uri = PartUris.getMessagePartUri(this.message.accountId, this.message.messageId, Long.valueOf(this.message.partId).longValue());
		this.message.partIndex = MailTaskDispatcher.getInstance(this.context).downloadMailPartByType(this.message, this.account, uri.toString(), disconnect, targetStatus);
	}

	public void sendOrRetry() {
		if (this.message.isFlagUnset()) {
			showOrSend();
			return;
		}

		switch (this.message.downloadStatus) {
		case 1:
			// Only the four-argument constructor sets listener, so it can be null.
			if (this.listener != null) {
				this.listener.onStart(2);
			}
			WorkerThread workerThread = new WorkerThread(this);
			workerThread.start();
			break;

		case 2:
			showOrSend();
			break;

		case 0:
			if (DialogUtils.checkNetworkWithToast(this.context)) {
				sendWithRetry(true, 2);
			}
			break;

		default:
			break;
		}
	}
}
