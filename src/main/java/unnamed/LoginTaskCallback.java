package unnamed;

import android.os.Message;

import com.synolor.pehd.activity.PePadDirectLoginActivity;

/**
 * Follows the direct-login task: once it starts, the login screen waits for the first folder
 * fetch; a failure or cancel goes to the login handler as message 3 with the error code.
 */
public class LoginTaskCallback extends TaskCallback {
	final PePadDirectLoginActivity activity;
	private final LoginHandler handler;

	public LoginTaskCallback(PePadDirectLoginActivity activity) {
		this.activity = activity;
		this.handler = new LoginHandler(activity);
	}

	@Override
	public void onResult(TaskEvent event) {
		if (event.eventType == 1) {
			activity.loginInProgress = true;
		} else if (event.eventType == 3 || event.eventType == 5) {
			activity.loginInProgress = false;
			Message msg = handler.obtainMessage(3);
			msg.arg1 = event.specificCode;
			handler.sendMessage(msg);
		}
	}
}
