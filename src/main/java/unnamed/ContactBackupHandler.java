/*
 * Handler that turns numeric status codes from the contact backup work into dialogs, toasts and
 * saved records on the backup activity. The list is reloaded after every message, including
 * unknown codes. Dialog ids match the operation type: dialog 1 is opened by code 2 and dialog 2 by
 * code 3, so the failure cases can close the right one by type.
 */
package unnamed;

import android.os.Message;

import com.synolor.pehd.R;
import com.synolor.pehd.contact.PeContactBackupActivity;

public class ContactBackupHandler extends CallbackHandler {
	
	final PeContactBackupActivity activity;
	
	public ContactBackupHandler(PeContactBackupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onError(Throwable e) {
		// Errors are turned into code 7 and sent through the activity's listener rather than
		// handled inline.
		Message msg = this.obtainMessage();
		msg.what = 7;
		activity.listener.sendMessage(msg);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:{
			PeContactBackupActivity.showToastFor(activity, activity.getResources().getString(R.string.item_contact_toast_no_net));
			break;
		}
		case 2:{
			activity.showDialog(1);
			break;
		}
		case 3:{
			activity.showDialog(2);
			break;
		}
		case 4:{
			// Backup success saves record (2, 4) and closes dialog 1. Regain success, in case 6,
			// saves (3, 4) and closes dialog 2.
			PeContactBackupActivity.saveRecordFor(activity, 2, 4);
			activity.removeDialog(1);
			PeContactBackupActivity.showToastFor(activity, activity.getResources().getString(R.string.item_contact_toast_backup_success));
			break;
		}
		case 5:{
			// Code 5 starts another backup task.
			new BackupTask(activity).execute(new String[0]);
			break;
		}
		case 6:{
			PeContactBackupActivity.saveRecordFor(activity, 3, 4);
			activity.removeDialog(2);			
			PeContactBackupActivity.showToastFor(activity, activity.getResources().getString(R.string.item_contact_toast_regain_success));
			break;
		}
		case 7:{
			// operation type 1 is a backup, 2 a regain
			activity.removeDialog(PeContactBackupActivity.getOperationType(activity));
			// A failed backup saves (2, 7) and a failed regain saves (3, 7). Any other operation
			// type only closes its dialog.
			if(PeContactBackupActivity.getOperationType(activity) == 1){
				PeContactBackupActivity.saveRecordFor(activity, 2, 7);
				PeContactBackupActivity.showToastFor(activity, activity.getResources().getString(R.string.item_contact_toast_buckup_fail));
			}else if (PeContactBackupActivity.getOperationType(activity) == 2){
				PeContactBackupActivity.saveRecordFor(activity, 3, 7);
				PeContactBackupActivity.showToastFor(activity, activity.getResources().getString(R.string.item_contact_toast_regain_fail));
			}
			break;
		}
		case 8:{
			// Same dialog closing and records as code 7, but with the "can not pass" failure
			// toasts.
			activity.removeDialog(PeContactBackupActivity.getOperationType(activity));
			if(PeContactBackupActivity.getOperationType(activity) == 1){
				PeContactBackupActivity.saveRecordFor(activity, 2, 7);
				PeContactBackupActivity.showToastFor(activity, activity.getResources().getString(R.string.item_contact_toast_buckup_fail_can_not_pass));
			}else if (PeContactBackupActivity.getOperationType(activity) == 2){
				PeContactBackupActivity.saveRecordFor(activity, 3, 7);
				PeContactBackupActivity.showToastFor(activity, activity.getResources().getString(R.string.item_contact_toast_regain_fail_can_not_pass));
			}
			break;
		}
		}
		PeContactBackupActivity.reloadList(activity);
	}
	
}
