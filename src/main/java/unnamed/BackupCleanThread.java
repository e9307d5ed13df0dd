/*
 * Deletes, at background thread priority, each path selected in PeMailBackupActivity, then sends
 * message 4 to that activity's handler once all deletions are done.
 */
package unnamed;

import android.os.Message;
import android.os.Process;

import com.synolor.pehd.activity.PeMailBackupActivity;

import java.io.File;

class BackupCleanThread extends Thread{
	
	final MailBackupConfirmListener2 owner;
	
	BackupCleanThread(MailBackupConfirmListener2 mailBackupConfirmListener2) {
		
		this.owner = mailBackupConfirmListener2;
	}
	public void run(){
	    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				// The selected list is read from the activity again on each pass, and paths that
				// no longer exist are skipped.
				for(int i = 0; i < PeMailBackupActivity.getSelectedItems(owner.holder.activity).size(); i++){
					File cleanDir = new File((String)PeMailBackupActivity.getSelectedItems(owner.holder.activity).get(i)); 
					if(cleanDir.exists())//delete
						MailUtil.deleteRecursive(cleanDir);
				}
		Message msg = new Message();  
		msg.what = 4;  
		PeMailBackupActivity.getMessageHandler(owner.holder.activity).sendMessage(msg);
	}
}
