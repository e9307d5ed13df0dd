/*
 * Handler for the more-function screen: message 1 calls forwardShowSuccess on the activity, and
 * other messages are ignored. The receiver argument is not kept. The no-argument Handler
 * constructor binds to the creating thread's Looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.synolor.pehd.activity.PeMoreFunctionActivity;

public class MoreFunctionHandler extends Handler {
	final PeMoreFunctionActivity activity;

	private MoreFunctionHandler(PeMoreFunctionActivity activity) {
		this.activity = activity;
	}

	public MoreFunctionHandler(PeMoreFunctionActivity activity, SendStateReceiver receiver) {
		this(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			PeMoreFunctionActivity.forwardShowSuccess(activity);
		}
	}
}
