package unnamed;

import android.os.Handler;

import com.synolor.pehd.activity.PeSplashActivity;

public class InitThread extends Thread {

	private Handler handler;
	final PeSplashActivity activity;

	public InitThread(PeSplashActivity splashActivity,
			Handler mhandler) {
		activity = splashActivity;
		handler = mhandler;
	}

	/**
	 * Resets the account off the UI thread, then signals message 7 to the handler.
	 */
	public void run() {
		MailUtil.resetAccount();
		handler.sendEmptyMessage(7);
	}
}
