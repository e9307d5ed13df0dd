/*
 * Reacts to recommendation results on the friend-recommend screen. Success (what 1) reports it to
 * the activity, re-enables sending, shows a long toast and empties the input. Code 3 only
 * re-enables sending. Every message is then passed on to CallbackHandler.
 */
package unnamed;

import android.os.Message;
import android.widget.Toast;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeFrindRecommendActivity;

public class FriendRecommendHandler extends CallbackHandler {
    final PeFrindRecommendActivity activity;

    /**
     * An error is answered like a refused recommendation (what 3), so sending is enabled again.
     */
    @Override
    public void onError(Throwable error) {
        this.sendEmptyMessage(3);

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                PeFrindRecommendActivity.onRecommendSuccess(activity);
                PeFrindRecommendActivity.setRecommendEnabled(activity, true);
                Toast.makeText(PeApplication.context, R.string.frind_recommend_succeed, Toast.LENGTH_LONG).show();
                PeFrindRecommendActivity.getInputView(activity).setText("");
                break;
            case 3:
                PeFrindRecommendActivity.setRecommendEnabled(activity, true);
                break;
        }
        // The base handler runs after the switch for every code, including codes not handled here.
        super.handleMessage(msg);
    }

    private FriendRecommendHandler(PeFrindRecommendActivity activity) {
        super();
        this.activity = activity;
    }

    public FriendRecommendHandler(PeFrindRecommendActivity activity, RecommendReceiver receiver) {
        this(activity);
    }
}
