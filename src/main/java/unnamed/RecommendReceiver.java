package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synolor.pehd.activity.PeFrindRecommendActivity;

/**
 * Relays the recommend send and drop broadcasts to the recommend activity. Any other action is
 * ignored.
 */
public class RecommendReceiver extends BroadcastReceiver {
	final PeFrindRecommendActivity activity;

	public RecommendReceiver(PeFrindRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("frind.recommend.send.mail".equals(action)) {
			PeFrindRecommendActivity.forwardSend(activity);
		} else if ("frind.recommend.drop.mail".equals(action)) {
			PeFrindRecommendActivity.forwardShowDropConfirm(activity);
		}
	}
}
