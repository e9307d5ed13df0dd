package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeFrindRecommendActivity;

/**
 * Empties the recommend input once the user confirms dropping it.
 */
public class RecommendClearClickListener implements DialogInterface.OnClickListener {
    final PeFrindRecommendActivity activity;

    public RecommendClearClickListener(PeFrindRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PeFrindRecommendActivity.getInputView(activity).setText("");
    }
}
