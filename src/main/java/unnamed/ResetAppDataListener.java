/*
 * Confirm handler that wipes the app's state and then ends the process. It empties the task queue
 * and finishes every tracked activity. Next it recursively deletes three app folders under
 * external storage, skipping any folder that does not exist. Last, it finishes this activity and
 * kills its own process.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Process;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.activity.setup.PeGlobalSettingsActivity;

import java.io.File;

public class ResetAppDataListener implements DialogInterface.OnClickListener {

    final PeGlobalSettingsActivity activity;

    public ResetAppDataListener(PeGlobalSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Queued tasks and open screens are stopped first, so nothing is still writing into the
        // folders as they are deleted.
        TaskEngine.getInstance(PeApplication.appContext).clearQueue();
        ActivityTracker.getInstance().finishAll();
        // delete the app's storage folders, then end the process
        String path = ExternalStorageMonitor.getInstance().getExternalStoragePath() + "/139PushEmailHD";
        File dir = new File(path);
        if (dir.exists()) {
            FileHelper.deleteRecursively(dir);
        }

        path = ExternalStorageMonitor.getInstance().getExternalStoragePath() + "/139BackupEmailHD";
        dir = new File(path);
        if (dir.exists()) {
            FileHelper.deleteRecursively(dir);
        }

        path = ExternalStorageMonitor.getInstance().getExternalStoragePath() + "/139ContactBackupEmailHD";
        dir = new File(path);
        if (dir.exists()) {
            FileHelper.deleteRecursively(dir);
        }
        activity.finish();
        // Killing the process must come last; any step placed after it would never run.
        Process.killProcess(Process.myPid());
    }
}
