/*
 * Dialog handler that builds a fresh BackupTask on every click and runs it with an empty argument
 * array.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.contact.PeContactBackupActivity;

public class BackupStartListener implements android.content.DialogInterface.OnClickListener {
	
	final PeContactBackupActivity activity;
	
	public BackupStartListener(PeContactBackupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new BackupTask(activity).execute(new String[0]);	
	}

}
