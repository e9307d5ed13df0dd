/*
 * Shows a dialog that asks for a backup name, prefilled with today's date and limited to 128
 * characters. Its OK button goes to MailBackupConfirmListener with the edit text and the time the
 * dialog opened. Before the activity's name filter is attached, nine characters that are reserved
 * in file names on common file systems are added to the list that getPendingParts returns.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMailBackupActivity;

public class BackupNameDialogListener implements View.OnClickListener
{
    
    final PeMailBackupActivity activity;
    
    public BackupNameDialogListener(PeMailBackupActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        EditText editText = new EditText(activity);
        // A later setFilters call replaces this array, so it sets the length limit again.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128)});
        editText.setPadding(15, 5, 5, 15);
        // now is read once, so the prefilled date and the time handed to the confirm listener come
        // from the same moment.
        long now = System.currentTimeMillis();
        editText.setText(MailUtil.formatTime("yyyy-MM-dd",now));
        // Puts the cursor after the prefilled date so typing continues from its end.
        editText.setSelection(editText.getText().toString().length(), editText.getText().toString().length());
        PeMailBackupActivity.getPendingParts(activity).add("\\");
        PeMailBackupActivity.getPendingParts(activity).add("/");
        PeMailBackupActivity.getPendingParts(activity).add(":");
        PeMailBackupActivity.getPendingParts(activity).add("*");
        PeMailBackupActivity.getPendingParts(activity).add("?");
        PeMailBackupActivity.getPendingParts(activity).add("\"");
        PeMailBackupActivity.getPendingParts(activity).add("<");
        PeMailBackupActivity.getPendingParts(activity).add(">");
        PeMailBackupActivity.getPendingParts(activity).add("|");
        editText.setFilters(new InputFilter[]{PeMailBackupActivity.getNameFilter(activity), new InputFilter.LengthFilter(128)});
        ScrollView sv = new ScrollView(activity);
        sv.addView(editText);
        activity.alertDialog = new AlertDialog.Builder(activity)
        .setTitle("输入邮件备份的名字").setView(sv)
        .setPositiveButton(R.string.dialog_ok,new MailBackupConfirmListener(this,editText,now)).setNegativeButton(R.string.dialog_cancel, null)
        .setCancelable(true).create();
        activity.alertDialog.show();
        // The positive button is fetched only after show, because an AlertDialog builds its
        // buttons when first shown.
        PeMailBackupActivity.setActionButton(activity, activity.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        
    }

}
