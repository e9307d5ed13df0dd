package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMailBackupActivity;

/**
 * Asks before the selected mail backups are deleted; OK starts the deletion.
 */
public class DeleteClickListener implements View.OnClickListener {
    final PeMailBackupActivity activity;

    public DeleteClickListener(PeMailBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity).setTitle("删除邮件备份")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("确定要删除选中的邮件备份吗？")
                .setPositiveButton(R.string.dialog_ok, new MailBackupConfirmListener2(this))
                .setNegativeButton(R.string.dialog_cancel, null).show();
    }
}
