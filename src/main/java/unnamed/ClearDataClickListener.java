/*
 * Dialog confirm handler that wipes local data and exits. It resets the mail account, stops the
 * task engine and finishes every tracked activity. It then deletes three app directories under
 * external storage, finishes this activity and kills its own process.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.activity.PeMoreFunctionActivity;

import java.io.File;

public class ClearDataClickListener implements DialogInterface.OnClickListener{
		final PeMoreFunctionActivity activity;

	public ClearDataClickListener(PeMoreFunctionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MailUtil.resetAccount();
		TaskEngine.getInstance(PeApplication.appContext).stop();
		ActivityTracker.getInstance().finishAll();
		// Each directory is checked and deleted on its own, so a missing one does not stop the
		// others.
		String path = ExternalStorageMonitor.getInstance().getExternalStoragePath() + "/139PushEmailHD";
		File pushEmailHD = new File(path);
		if (pushEmailHD.exists()) {
			FileHelper.deleteRecursively(pushEmailHD);
		}
		
		path = ExternalStorageMonitor.getInstance().getExternalStoragePath() + "/139BackupEmailHD";
		File backupEmailHD = new File(path);
		if (backupEmailHD.exists()) {
			FileHelper.deleteRecursively(backupEmailHD);
		}
		
		path = ExternalStorageMonitor.getInstance().getExternalStoragePath() + "/139ContactBackupEmailHD";
		File backupContactHD = new File(path);
		if (backupContactHD.exists()) {
			FileHelper.deleteRecursively(backupContactHD);
		}
		
		activity.finish();

		// killProcess on its own pid ends the app, so any static state starts over at the next
		// launch.
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}

}
