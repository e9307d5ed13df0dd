/*
 * Starts the check-account SMS through AccountUtil2 when the logout dialog is clicked. The button
 * that was pressed is not checked.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeAccountListActivity;

public class LogoutClickListener implements DialogInterface.OnClickListener {
    final PeAccountListActivity activity;

    public LogoutClickListener(PeAccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AccountUtil2.sendCheckAccountSms(this.activity.getBaseContext());
    }
}
