/*
 * Forwards two feedback broadcast actions to the feedback activity given at construction: one
 * triggers sending, the other shows the drop confirmation. Any other action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synolor.pehd.activity.PeOpinonFeadbackActivity;

public class OpinionFeedbackReceiver extends BroadcastReceiver {
	final PeOpinonFeadbackActivity activity;

	public OpinionFeedbackReceiver(PeOpinonFeadbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (action.equals("opinon.feedback.send.mail")) {
			PeOpinonFeadbackActivity.forwardSend(activity);
		} else if (action.equals("opinon.feedback.drop.mail")) {
			PeOpinonFeadbackActivity.forwardShowDropConfirm(activity);
		}
	}
}
