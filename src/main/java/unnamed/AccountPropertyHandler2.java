/*
 * Reacts to messages for an account property screen. Message 1 starts an AccountSyncThread.
 * Messages 6, 3 and 7 close dialog 1 and show a toast, and 7 also makes the parent tab activity
 * check accounts again. Callback errors become message 6, sent to the handler that
 * PeAccountPropertyActivity.getAccountInfo returns.
 */
package unnamed;

import android.os.Message;
import android.widget.Toast;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeAccountTabActivity;
import com.synolor.pehd.activity.setup.PeAccountPropertyActivity;

public final class AccountPropertyHandler2 extends CallbackHandler
{
    final PeAccountPropertyActivity activity;
    long         accountId;

    public AccountPropertyHandler2(PeAccountPropertyActivity activity, long accountId)
    {
        this.activity = activity;
        this.accountId = accountId;
    }

    public void onError(Throwable th)
    {
        PeAccountPropertyActivity.getAccountInfo(this.activity).sendEmptyMessage(6);
    }

    public void handleMessage(Message msg)
    {

        switch (msg.what)
        {
            case 1:
                new AccountSyncThread(this).start();
                break;
            case 6:
                this.activity.dismissDialog(1);
                Toast.makeText(activity, R.string.doitlater, Toast.LENGTH_LONG).show();
                break;
            case 3:
                this.activity.dismissDialog(1);
                // Message 3 shows a toast only when obj is a String; otherwise the dialog is
                // closed with no text shown.
                if (msg.obj == null || !(msg.obj instanceof String))
                    break;
                String prompt = (String) msg.obj;
                Toast.makeText(activity, prompt, Toast.LENGTH_LONG).show();
                break;
            case 7:
                this.activity.dismissDialog(1);
                Toast.makeText(activity, R.string.pe_remove_success, Toast.LENGTH_LONG).show();
                // getParent is cast to PeAccountTabActivity, so this screen must be hosted in that
                // tab activity or the cast throws ClassCastException.
                PeAccountTabActivity parentActivity = (PeAccountTabActivity) activity.getParent();
                parentActivity.startAccountCheck();
        }

        // Every message, handled here or not, is passed on to CallbackHandler after the switch.
        super.handleMessage(msg);
    }
}
