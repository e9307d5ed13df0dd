/*
 * Background thread that runs the backup for the backup activity's account address, reached
 * through its MailBackupConfirmListener, and then sends message 1 to the activity's handler.
 */
package unnamed;

import android.os.Message;

import com.synolor.pehd.activity.PeMailBackupActivity;

 class MailBackupThread extends Thread {
    final MailBackupConfirmListener holder;

    MailBackupThread(MailBackupConfirmListener holder) {
        super();
        this.holder = holder;
    }

    public void run() {
        // 10 is Process.THREAD_PRIORITY_BACKGROUND, keeping the backup below the UI thread's
        // priority.
        android.os.Process.setThreadPriority(10);
        PeMailBackupActivity.runBackup(holder.owner.activity, PeMailBackupActivity.getAccountAddress(holder.owner.activity));
        Message msg = new Message();
        msg.what = 1;
        // Message 1 is sent only after runBackup returns.
        PeMailBackupActivity.getMessageHandler(holder.owner.activity).sendMessage(msg);
    }
}
