/*
 * Turns task events into messages on the add-mail activity's handler: type 2 posts message 1, type
 * 3 posts message 2, and other types are ignored. The MailInfo constructor argument is not kept.
 */
package unnamed;

import com.synolor.pehd.activity.PeAddMailActivity;

public class AddMailListener extends TaskCallback {
    final PeAddMailActivity activity;

    public AddMailListener(PeAddMailActivity peAddMailActivity, MailInfo mailInfo) {
        this.activity = peAddMailActivity;
    }

    @Override
    public void onResult(TaskEvent taskEvent) {
        if (taskEvent.eventType == 2) {
            PeAddMailActivity.getHandler(this.activity).sendEmptyMessage(1);
        } else if (taskEvent.eventType == 3) {
            PeAddMailActivity.getHandler(this.activity).sendEmptyMessage(2);
        }
    }
}
