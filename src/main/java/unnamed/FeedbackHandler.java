/*
 * Reacts to the outcome of sending feedback on the handler's thread. onError posts what=3.
 * handleMessage then turns the activity's send control back on and shows a success or error toast.
 * On success (what=1) it also empties the content field.
 */
package unnamed;

import android.os.Message;
import android.widget.EditText;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeOpinonFeadbackActivity;

public class FeedbackHandler extends CallbackHandler {
	final PeOpinonFeadbackActivity activity;

	private FeedbackHandler(PeOpinonFeadbackActivity activity) {
		this.activity = activity;
	}

	public FeedbackHandler(final PeOpinonFeadbackActivity activity, OpinionFeedbackReceiver receiver) {
		this(activity);
	}

	@Override
	public void onError(Throwable error) {
		// Posting a message moves the error handling onto the handler's thread.
		this.sendEmptyMessage(3);
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			PeOpinonFeadbackActivity.forwardSetSendEnabled(activity, true);
			NotifyCenter.getInstance(PeApplication.appContext).showLongToast(R.string.toast_feedback_success);
			EditText ctv = PeOpinonFeadbackActivity.getContentEdit(activity);
			ctv.setText("");
			break;
		case 3:
			PeOpinonFeadbackActivity.forwardSetSendEnabled(activity, true);
			NotifyCenter.getInstance(PeApplication.appContext).showLongToast(R.string.toast_feedback_error);
		default:
			break;
		}
		// Runs for every message, including what values not matched above.
		super.handleMessage(msg);
	}
}
