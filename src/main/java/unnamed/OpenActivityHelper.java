package unnamed;

import android.os.Looper;
import android.os.Message;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.activity.PeOpenActivity;

/**
 * Follows registration on the open screen. 1 (registered, arg1 1 for the free version) syncs the
 * account and routes on, the free version goes straight on; 3 and errors send the account-check
 * SMS and wait for its settings push; 4 closes the screen.
 */
public class OpenActivityHelper extends CallbackHandler {
	final PeOpenActivity activity;

	private OpenActivityHelper(PeOpenActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * access is not stored.
	 */
	public OpenActivityHelper(PeOpenActivity activity, Object access) {
		this(activity);
	}

	@Override
	public void onError(Throwable e) {
		sendEmptyMessage(3);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.arg1 == 1) {
				PeOpenActivity.callLaunchNextAndFinish(activity);
			} else {
				// waitAndSync blocks for 3 s, so it runs on its own thread, whose looper then
				// takes the sync result.
				new Thread() {
					@Override
					public void run() {
						Looper.prepare();
						PeOpenActivity.callWaitAndSync(activity);
						Looper.loop();
					}
				}.start();
			}
			break;
		case 3:
			AccountUtil2.sendCheckAccountSms(PeApplication.appContext);
			PeOpenActivity.getSyncManager(activity).start();
			break;
		case 4:
			activity.finish();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
