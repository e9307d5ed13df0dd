package unnamed;

import android.os.Message;

import com.synolor.pehd.activity.setup.PeGlobalSettingsActivity;

/**
 * Resets the account off the UI thread, then reports completion to the handler with what = 1.
 */
public class SettingsSyncThread extends Thread {
	final PeGlobalSettingsActivity activity;

	public SettingsSyncThread(PeGlobalSettingsActivity activity_,
			GlobalSettingsHandler handler) {
		super();
		this.activity = activity_;
		this.handler = handler;
	}

	private GlobalSettingsHandler handler;

	@Override
	public void run() {
		MailUtil.resetAccount();
		Message message = Message.obtain();
		message.what = 1;
		handler.sendMessage(message);
	}
}
