/*
 * Dialog button listener that empties the edit field returned by
 * PeOpinonFeadbackActivity.getContentEdit for the activity it was built with, whichever button is
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeOpinonFeadbackActivity;

public class ClearTextClickListener implements android.content.DialogInterface.OnClickListener {

    final PeOpinonFeadbackActivity feedbackActivity;

    public ClearTextClickListener(PeOpinonFeadbackActivity feedbackActivity) {
        this.feedbackActivity = feedbackActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

        PeOpinonFeadbackActivity.getContentEdit(feedbackActivity).setText("");

    }
}
