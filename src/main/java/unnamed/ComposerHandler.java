/*
 * Drives the attachment part of the compose screen on the UI thread. what 1 shows dialog 2 and
 * starts a ComposerCheckThread for the MailPart in obj, and what 2 removes that dialog. what 3
 * adds the part to the attachment view, and what 4 redraws that view.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.synolor.pehd.activity.PeComposerActivity;

/**
 * 撰写邮件时，处理附件相关消息的handler类
 *
 */
public class ComposerHandler extends Handler {
	final PeComposerActivity activity;

	public ComposerHandler(PeComposerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {

		switch (message.what) {
		case 1:
			activity.showDialog(2);
			ComposerCheckThread thread = new ComposerCheckThread(activity,
					(MailPart) message.obj);
			thread.start();
			break;

		case 2:
			activity.removeDialog(2);
			break;

		case 3:
			MailPart part = (MailPart) message.obj;
			// The panel is shown and the draft is marked changed only when addAttachment reports
			// that the part was added.
			if (PeComposerActivity.getAttachmentView(activity).addAttachment(part, true)) {
				PeComposerActivity.getAttachmentPanel(activity).setVisibility(
						View.VISIBLE);
				PeComposerActivity.setContentChanged(activity, true);
			}
			break;

		case 4:
			PeComposerActivity.getAttachmentView(activity).invalidate();
			break;

		default:
			break;
		}

		super.handleMessage(message);
	}
}
