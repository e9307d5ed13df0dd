/*
 * Click handler for the contact backup screen. It dispatches on the view id: backup, regain, or
 * back, which closes the activity.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.contact.PeContactBackupActivity;

public class BackupClickListener implements android.view.View.OnClickListener {
	
	final PeContactBackupActivity activity;
	
	public BackupClickListener(PeContactBackupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backup_layout:{
			// The backup dialog opens only when the user has at least one contact. Otherwise a
			// toast says there is nothing to back up.
			int num = PeContactBackupActivity.getBackupManager(activity).countContacts(PeContactBackupActivity.getUserId(activity));
			if(num > 0){
				PeContactBackupActivity.showBackupDialog(activity);
			}else{
				Toast.makeText(activity, R.string.contact_backup_no_contact, Toast.LENGTH_LONG).show();
			}
			break;
		}
		case R.id.regain_layout:{
			PeContactBackupActivity.showRegainDialog(activity);
			break;
		}
		case R.id.standard_titlebar_back:{
			activity.finish();
			break;
		}
		
		}
	}

}
