/*
 * Dialog button handler that shuts the app down. It finishes every activity the tracker holds,
 * then this activity, then kills its own process.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Process;

import com.synolor.pehd.activity.setup.PeGlobalSettingsActivity;

/**
 * Finishes the tracked activities, this activity and then kills the process.
 */
public class ExitConfirmListener implements DialogInterface.OnClickListener {
    final PeGlobalSettingsActivity activity;

    public ExitConfirmListener(PeGlobalSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityTracker.getInstance().finishAll();
        activity.finish();
        // The activities are finished before the kill; once killProcess runs, no later code in
        // this process runs.
        Process.killProcess(Process.myPid());
    }
}
