/*
 * Handles the confirm button of an account-removal dialog and then ends the app. If the box is
 * unchecked, the account's group is reset to 0 and an engine reset thread runs. If it is checked,
 * an engine restart thread runs while the group's local backup folder, its contacts and the
 * account tree are deleted.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;
import android.widget.CheckBox;

import com.synolor.pehd.PeApplication;

import java.io.File;

final class BackupClearListener implements DialogInterface.OnClickListener {
    final CheckBox checkBox;
    final Activity activity;

    final long accountId;

    BackupClearListener(CheckBox checkBox, Activity activity, long l) {
        this.checkBox = checkBox;
        this.activity = activity;
        this.accountId = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!this.checkBox.isChecked()) {
            // 设置组状态
            AccountUtil.updateCurrentGroup(this.activity.getContentResolver(),this.accountId, 0);
            TaskEngineResetThread resetThread = new TaskEngineResetThread(this);
            resetThread.start();
            try {
                // Waiting here keeps killProcess below from ending the reset thread part-way
                // through.
                resetThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag, since the process is about to exit anyway.
                Thread.currentThread().interrupt();
            }
        } else {
            TaskEngineRestartThread restartThread = new TaskEngineRestartThread(this);
            restartThread.start();
            long groupId = AccountUtil.getGroupId(PeApplication.appContext);
            String backupStore = ExternalStorageMonitor.getInstance().getExternalStoragePath()
            + "/139ContactBackupEmailHD" + File.separator + groupId;
            // 删除本地
            File backupDir = new File(backupStore);
            if (backupDir.exists()) {
                FileHelper.deleteRecursively(backupDir);
            }
            // The group id comes from the application context rather than from accountId, so it is
            // read before the account tree is deleted.
            ContactDbUtil.getInstance().deleteContactsInGroup(groupId);
            AccountUtil.deleteAccountTree(PeApplication.appContext, this.accountId);
            try {
                // The restart thread runs alongside the deletions, and the join keeps the process
                // alive until it finishes.
                restartThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        DialogUtils.exit(this.activity, this.accountId);
        // The process is killed right after the dialog closes, so all work must be finished before
        // this point.
        Process.killProcess(Process.myPid());
    }
}
