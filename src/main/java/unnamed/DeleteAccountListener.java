/*
 * Confirm listener for deleting an account. Construction installs an AccountPropertyHandler2 for
 * the account on the activity. A click cancels that account's notifications, shows progress dialog
 * 1 and sends message 1 to the installed handler.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.setup.PeAccountPropertyActivity;

public final class DeleteAccountListener implements DialogInterface.OnClickListener {
    final PeAccountPropertyActivity activity;

    private long accountId;

    public DeleteAccountListener(PeAccountPropertyActivity peAccountPropertyActivity, long accountId) {
        super();
        this.activity = peAccountPropertyActivity;
        this.accountId = accountId;
        // The handler must be in place before onClick runs, because onClick reads it back from the
        // activity.
        PeAccountPropertyActivity.setAccountInfo(this.activity, new AccountPropertyHandler2(this.activity,
                this.accountId));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NotifyCenter.getInstance(this.activity).cancelAllNotifications(this.accountId);
        this.activity.showDialog(1);
        PeAccountPropertyActivity.getAccountInfo(this.activity).sendEmptyMessage(1);
    }
}
