/*
 * Broadcast receiver that enables or disables two send views on the activity. Four intent actions
 * each turn either the recommend send view or the feedback send view on or off, and any other
 * action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.synolor.pehd.activity.PeMoreFunctionActivity;

public class SendStateReceiver extends BroadcastReceiver {
		final PeMoreFunctionActivity activity;
	
	public SendStateReceiver(PeMoreFunctionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		// Actions are matched with exact, case-sensitive equals, so senders must use these strings
		// as spelled.
		if(action.equals("frind.recommend.send.enable")){
			View btn = PeMoreFunctionActivity.getRecommendSendView(activity);
				btn.setEnabled(true);
		}
		else if(action.equals("frind.recommend.send.unable")){
			View btn = PeMoreFunctionActivity.getRecommendSendView(activity);
				btn.setEnabled(false);
		}
		else if(action.equals("opinon.feedback.send.enable")){
			View btn = PeMoreFunctionActivity.getFeedbackSendView(activity);
				btn.setEnabled(true);
		}
		else if(action.equals("opinon.feedback.send.unable")){
			View btn = PeMoreFunctionActivity.getFeedbackSendView(activity);
				btn.setEnabled(false);
		}
	}

}
