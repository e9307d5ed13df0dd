/*
 * Forwards task results to the add-account activity's handler: event type 2 sends message 1, type
 * 3 sends message 2, and other types are ignored.
 */
package unnamed;

import com.synolor.pehd.activity.PeAddMailAccountActivity;

public class MailAccountResultHandler extends TaskCallback {
    final PeAddMailAccountActivity activity;

    MailAccountResultHandler(PeAddMailAccountActivity addAccountActivity)
    {
        activity = addAccountActivity;
    }

    @Override
    public void onResult(TaskEvent event)
    {
        if(event.eventType == 2)
        {
        	PeAddMailAccountActivity.getHandler(activity).sendEmptyMessage(1);
        } else
        if(event.eventType == 3)
        {
        	PeAddMailAccountActivity.getHandler(activity).sendEmptyMessage(2);
        }
    }
}
