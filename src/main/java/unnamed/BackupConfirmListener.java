/*
 * Confirmation handler that starts a contact backup for the current user. It passes the activity's
 * listener so the backup manager can report back through it.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.contact.PeContactBackupActivity;

public class BackupConfirmListener implements android.content.DialogInterface.OnClickListener {
	
	final PeContactBackupActivity activity;
	
	public BackupConfirmListener(PeContactBackupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		PeContactBackupActivity.getBackupManager(activity).startBackup(activity.listener, PeContactBackupActivity.getUserId(activity));
	}

}
