/*
 * On any dialog button, shows a progress dialog on the backup activity, then starts a
 * BackupCleanThread with this listener. The chosen button index is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeMailBackupActivity;

class MailBackupConfirmListener2 implements DialogInterface.OnClickListener {

	final DeleteClickListener holder;
	MailBackupConfirmListener2(DeleteClickListener holder){
		this.holder = holder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		PeMailBackupActivity.showProgress(holder.activity, "邮件备份", "正在删除备份的邮件！");
		new BackupCleanThread(this).start();
	}

}
