/*
 * Turns result codes from backup, restore and delete work into updates of the owning
 * PeMailBackupActivity on the handler's thread. Codes 1, 2, 4 and 5 close the activity's progress
 * dialog. Code 3 only shows a toast, so any open dialog stays up.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.synolor.pehd.activity.PeMailBackupActivity;

import java.io.File;

public class BackupHandler extends Handler {

    final PeMailBackupActivity activity;

    public BackupHandler(PeMailBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Backup done: the backup list is reloaded first, then the dialog closes and a success
            // toast appears.
            case 1:
                PeMailBackupActivity.refreshBackupList(this.activity);
                activity.progressDialog.dismiss();
                Toast.makeText(this.activity, "邮件备份成功！", Toast.LENGTH_LONG).show();
                break;
            case 2:
                // Restore done: the flag goes under key is_restor_messages in a private
                // preferences file of the same name. commit writes it synchronously, before the
                // dialog closes and the toast shows.
                SharedPreferences preferences = activity.getSharedPreferences("is_restor_messages", Context.MODE_PRIVATE);
                Editor editor = preferences.edit();
                editor.putBoolean("is_restor_messages", true);
                editor.commit();

                activity.progressDialog.dismiss();
                Toast.makeText(this.activity, "邮件恢复成功！", Toast.LENGTH_LONG).show();
                break;
            // Not enough storage for a backup; nothing is dismissed here.
            case 3:
                Toast.makeText(this.activity, "存储空间不足，无法成功备份", Toast.LENGTH_LONG).show();
                break;
            // Leaves delete mode: the backup button returns, the delete bar hides, and the
            // selection is cleared before the list is reloaded.
            case 4:
                PeMailBackupActivity.getBackupButton(activity).setVisibility(View.VISIBLE);
                PeMailBackupActivity.getDeleteRegion(activity).setVisibility(View.GONE);

                PeMailBackupActivity.getSelectedItems(activity).clear();
                PeMailBackupActivity.refreshBackupList(this.activity);

                activity.progressDialog.dismiss();
                break;
            case 5: {
                // The backup that failed to restore is kept. Message 4 makes the list leave
                // delete mode.
                PeMailBackupActivity.getMessageHandler(activity).sendEmptyMessage(4);
                activity.progressDialog.dismiss();

                Toast.makeText(this.activity, "备份文件不存在！", Toast.LENGTH_LONG).show();
                break;
            }
            default:
                break;
        }
    }
}
