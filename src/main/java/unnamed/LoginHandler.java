/*
 * Handles login messages for the direct-login activity. Message 1 starts a background login task
 * for the pending MailInfo; message 3 dismisses the progress dialog and shows the error text for
 * arg1.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.synolor.pehd.activity.PePadDirectLoginActivity;

public class LoginHandler extends Handler {
	private MailInfo pending;
	final PePadDirectLoginActivity activity;

	public LoginHandler(PePadDirectLoginActivity loginActivity, MailInfo pending) {
		this(loginActivity);
		this.pending = pending;
	}

	LoginHandler(PePadDirectLoginActivity loginActivity) {
		activity = loginActivity;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			MailTaskDispatcher.getInstance(activity).startBackgroundTask(
					new LoginTaskCallback(activity), pending,
					false, true);
			break;
		case 3:
			PePadDirectLoginActivity.getProgressDialog(activity).dismiss();
			Toast.makeText(activity,
					MailUtils.getErrorMessage(message.arg1), Toast.LENGTH_LONG).show();
			break;
		}
		// Every message, whether handled above or not, is also passed to Handler.handleMessage.
		super.handleMessage(message);
	}
}
