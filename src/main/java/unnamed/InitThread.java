/*
 * A background thread that resets the mail account, then sends empty message 7 to the given
 * handler.
 */
package unnamed;

import android.os.Handler;

import android.app.Activity;

public class InitThread extends Thread {

	private Handler handler;
	final Activity activity;

	public InitThread(Activity splashActivity,
			Handler mhandler) {
		activity = splashActivity;
		handler = mhandler;
	}

	public void run() {
		MailUtil.resetAccount();
		handler.sendEmptyMessage(7);
	}
}
