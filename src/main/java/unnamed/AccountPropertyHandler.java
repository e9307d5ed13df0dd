/*
 * Forwards task results to a CallbackHandler: event types 3 and 5 are repackaged into a message
 * with what 3, type 2 becomes an empty message 1, and every other type is dropped.
 */
package unnamed;

import android.os.Message;

import com.synolor.pehd.activity.setup.PeAccountPropertyActivity;

public final class AccountPropertyHandler extends TaskCallback {
	final PeAccountPropertyActivity activity;
	CallbackHandler handler;
	
	public AccountPropertyHandler(PeAccountPropertyActivity activity, CallbackHandler callbackHandler) {
		this.activity = activity;
		handler = callbackHandler;
	}
	
	@Override
	public void onResult(TaskEvent event) {
		if (event.eventType == 3 || event.eventType == 5) {
			// A null handler silently drops the event instead of failing.
			if (handler != null) {
				Message msg = event.toMessage();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		} else if (event.eventType == 2) {
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
		}
	}
	
}
