/*
 * Closes the mail list's dialogs on the UI thread once background work reports back. what 1 closes
 * dialog 1 only if the delete dialog is showing; what 2 and 3 close dialogs 2 and 3. Every
 * message, known or not, then refreshes the selection UI and the adapter.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.synolor.pehd.activity.PeMailListActivity;

/**
 * 邮件列表界面中关闭对话框的消息handler类
 *
 */
public class MailListHandler2 extends Handler {
	final PeMailListActivity activity;

	public MailListHandler2(PeMailListActivity mailListActivity) {
		this.activity = mailListActivity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			if (PeMailListActivity.getDeleteDialog(activity) != null && PeMailListActivity.getDeleteDialog(activity).isShowing())
				activity.dismissDialog(1);
			break;
		case 2:
			activity.dismissDialog(2);
			break;
		case 3:
			activity.dismissDialog(3);
			break;
		}
		// The worker cleared the selection before this message: bars and check boxes follow it.
		PeMailListActivity.updateSelectionUi(activity);
		PeMailListActivity.getMailAdapter(activity).notifyDataSetChanged();
	}
}
