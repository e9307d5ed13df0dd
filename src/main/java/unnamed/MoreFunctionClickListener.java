/*
 * Click dispatcher for the more-function screen. It uses the view id to either close the screen or
 * run one of four send or drop actions for the recommend and feedback forms.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMoreFunctionActivity;

public class MoreFunctionClickListener implements View.OnClickListener{
		final PeMoreFunctionActivity activity;

	public MoreFunctionClickListener(final PeMoreFunctionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			// The account tab is reset before leaving, and only if it exists; getAccountTab is
			// fetched again after the null check.
			if(PeMoreFunctionActivity.getAccountTab(activity)!=null){
				PeMoreFunctionActivity.getAccountTab(activity).reset();
			}
			activity.finish();
			break;
		case R.id.recommend_sendthemail:
			PeMoreFunctionActivity.forwardRecommendSend(activity);
			break;
		case R.id.recommend_dropthemail:
			PeMoreFunctionActivity.forwardRecommendDrop(activity);
			break;
		case R.id.feedback_sendthemail:
			PeMoreFunctionActivity.forwardFeedbackSend(activity);
			break;
		case R.id.feedback_dropthemail:
			PeMoreFunctionActivity.forwardFeedbackDrop(activity);
			break;
		// Views with any other id are ignored.
		default:
			break;
		}
	}

}
