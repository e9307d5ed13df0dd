/*
 * Handler for the welcome screen's query result. Code 1 shows a reason message, and code 3 runs
 * the activity's failure handling. onError posts code 3, so thrown errors take the same failure
 * path; other codes are ignored.
 */
package unnamed;

import android.os.Message;
import android.text.TextUtils;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeWelcomeActivity;

public class WelcomeHandler extends CallbackHandler {
	
	final PeWelcomeActivity activity;
	
	private WelcomeHandler(PeWelcomeActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onError(Throwable throwable) {
		this.sendEmptyMessage(3);
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1:{
			// A non-String obj or an empty string falls back to the generic request-failed text,
			// so the result dialog never gets a blank reason.
			String reason = null;
            if (msg.obj instanceof String) {
                reason = (String) msg.obj;
            }
            if (TextUtils.isEmpty(reason)) {
                reason = activity.getString(R.string.dialog_charge_request_failed);
            }
            
            PeWelcomeActivity.showQueryResult(activity, reason);
			break;
		}
		case 3:{
			PeWelcomeActivity.handleQueryFailure(activity);
			break;
		}
		}
	}
	
	public WelcomeHandler(PeWelcomeActivity peWelcomeActivity,
			WelcomeDismissListener welcomeDismissListener) {
		this(peWelcomeActivity);
	}
}
