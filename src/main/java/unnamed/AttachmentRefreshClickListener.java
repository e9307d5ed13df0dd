/*
 * Click handler that posts a ClearTextRunnable, built around this listener, through the activity's
 * runOnUiThread.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

/**
 * Runs ClearTextRunnable on the UI thread when clicked.
 */
public class AttachmentRefreshClickListener implements View.OnClickListener {
    final PeAttachmentManagerActivity activity;

    public AttachmentRefreshClickListener(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // runOnUiThread runs the task at once when called on the UI thread, as a click is, and
        // queues it otherwise.
        activity.runOnUiThread(new ClearTextRunnable(this));
    }
}
