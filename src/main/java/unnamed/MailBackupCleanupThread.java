/*
 * Deletes, on a background-priority thread, each selected backup path that still exists, removing
 * it recursively; paths already gone are skipped. Afterwards it sends message 4 to the activity's
 * handler, so the follow-up runs on the handler's thread.
 */
package unnamed;

import android.os.Message;

import com.synolor.pehd.activity.PeMailBackupActivity;

import java.io.File;

class MailBackupCleanupThread extends Thread {
	
	final DeleteClickListener holder;
	
	MailBackupCleanupThread(DeleteClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		
		for(int i = 0; i < PeMailBackupActivity.getSelectedItems(holder.activity).size(); i++) {
			String path = (String) PeMailBackupActivity.getSelectedItems(holder.activity).get(i);
			File file = new File(path);
			if(file.exists()) {
				MailUtil.deleteRecursive(file);
			}
		}
		
		Message msg = new Message();
		msg.what = 4;
		PeMailBackupActivity.getMessageHandler(holder.activity).sendMessage(msg);
	}
}
