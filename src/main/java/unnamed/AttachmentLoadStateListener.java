package unnamed;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

/**
 * Runs a UI task when an operation of type 2 starts or finishes,
 * unless the activity is finishing.
 */
public class AttachmentLoadStateListener implements ActionListener2 {
    final PeAttachmentManagerActivity activity;

    public AttachmentLoadStateListener(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(int state) {
        // Only state 2 triggers UI work. The finishing check avoids posting progress tasks to an
        // activity that is closing.
        if (state == 2 && !activity.isFinishing()) {
            activity.runOnUiThread(new ShowProgressTask(this));
        }
    }

    @Override
    public void onFinish(int state) {
        if (state == 2 && !activity.isFinishing()) {
            activity.runOnUiThread(new DismissProgressTask(this));
        }
    }
}
