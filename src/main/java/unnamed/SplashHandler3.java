/*
 * On any message, shows the splash progress bar and decides where startup goes. With at least one
 * primary account, it starts the startup check only when MailUtil reports the initial state. With
 * none, it opens the direct login screen and closes the splash.
 */
package unnamed;

import android.view.View;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.synolor.pehd.activity.PePadDirectLoginActivity;
import com.synolor.pehd.activity.PeSplashActivity;

public class SplashHandler3 extends Handler {
	final PeSplashActivity activity;

	public SplashHandler3(PeSplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		PeSplashActivity.getProgressBar(this.activity).setVisibility(View.VISIBLE);
		if (AccountUtil
				.countPrimaryAccounts(this.activity.getContentResolver()) > 0L) {
			if (MailUtil.isInitial()) {
				PeSplashActivity.triggerStartCheck(this.activity);
			}
			// With accounts present but no initial state, the splash stays open with the bar
			// visible and nothing else starts.
			return;
		}

		Intent intent = new Intent(this.activity, PePadDirectLoginActivity.class);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
