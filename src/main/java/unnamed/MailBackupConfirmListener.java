/*
 * Confirm handler for the backup-name dialog. It checks that any message exists, settles on a
 * backup name, shows a progress dialog and starts MailBackupThread. The name comes from the dialog
 * input or falls back to the given timestamp, and the activity then makes it unique; it is stored
 * through setAccountAddress.
 */
package unnamed;

import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.synolor.pehd.activity.PeMailBackupActivity;

class MailBackupConfirmListener implements android.content.DialogInterface.OnClickListener {
    final BackupNameDialogListener owner;
    final EditText input;
    final long timestamp;

    MailBackupConfirmListener(BackupNameDialogListener listener, EditText dialogInput, long defaultDate) {
        this.owner = listener;
        this.input = dialogInput;
        this.timestamp = defaultDate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri messagesUri = MessageUris.getAllMessagesUri();
        // All messages are queried only to check that at least one exists; the cursor is closed at
        // the end on both branches.
        Cursor cursor = owner.activity.getContentResolver().query(messagesUri, null, null, null, null);
        // With a null cursor or no rows, only a long toast is shown and no backup starts.
        if (cursor == null || cursor.getCount() < 1)
        {
            Toast.makeText(owner.activity.getApplicationContext(), "\u6682\u65f6\u6ca1\u6709\u90ae\u4ef6\u5907\u4efd\uff01", Toast.LENGTH_LONG)
                    .show();
        }
        else
        {
            PeMailBackupActivity.setAccountAddress(owner.activity, this.input.getText().toString());
            if (TextUtils.isEmpty(PeMailBackupActivity.getAccountAddress(owner.activity))) {
                // Empty input falls back to the timestamp passed in at construction, formatted
                // with the pattern yyyy-MM-dd: a four-digit year, month and day joined by hyphens.
                PeMailBackupActivity.setAccountAddress(owner.activity, MailUtil.formatTime("yyyy-MM-dd", this.timestamp));
            }
            // The typed or default name is passed through makeUniqueName before the backup starts.
            PeMailBackupActivity.setAccountAddress(owner.activity, PeMailBackupActivity.makeUniqueName(owner.activity, PeMailBackupActivity.getAccountAddress(owner.activity)));
            PeMailBackupActivity.showProgress(owner.activity, "\u90ae\u4ef6\u5907\u4efd",
                    "\u6b63\u5728\u5907\u4efd\u90ae\u4ef6\uff0c\u53ef\u80fd\u9700\u8981\u5f88\u4e45\uff0c\u8bf7\u7b49\u5f85\uff01");
            // The backup runs on its own thread, so the dialog callback returns at once. The
            // thread gets this listener, and through it reaches the owner's activity.
            new MailBackupThread(this).start();
        }
        // The isClosed check keeps an already-closed cursor from being closed a second time.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
