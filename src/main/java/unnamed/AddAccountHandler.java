/*
 * Reacts on the UI thread to messages for the add-account screen. what 1 hands the stored MailInfo
 * to MailTaskDispatcher along with a MailAccountResultHandler bound to the same activity. what 3
 * closes the activity's progress dialog and toasts the error text for the code carried in arg1.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.synolor.pehd.activity.PeAddMailAccountActivity;

/**
 * 添加账户界面的消息handler类
 *
 */
public class AddAccountHandler extends Handler {
	final PeAddMailAccountActivity activity;
	private MailInfo account;

	private AddAccountHandler(PeAddMailAccountActivity addMailAccountActivity, MailInfo account) {
		this.activity = addMailAccountActivity;
		this.account = account;
	}

	/**
	 * The third argument is not kept, so this behaves exactly like the private two-argument
	 * constructor.
	 */
	public AddAccountHandler(PeAddMailAccountActivity addMailAccountActivity, MailInfo account, CloseClickListener ignored) {
		this(addMailAccountActivity, account);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			MailTaskDispatcher.getInstance(activity).startBackgroundTask(new MailAccountResultHandler(
					activity), account, true, true);
			break;
		case 3:
			PeAddMailAccountActivity.getProgressDialog(activity).dismiss();
			int errorId = message.arg1;
			Toast.makeText(activity, MailUtils.getErrorMessage(errorId), Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}

		super.handleMessage(message);
	}

}
