/*
 * Keeps the account list in step with the accounts provider. On each change it queries accounts
 * whose currentgroup column is 1, stores that cursor on the activity and gives the same cursor to
 * the shared account adapter.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.synolor.pehd.activity.PeAccountListActivity;

public class AccountChangeObserver extends ContentObserver {
    final PeAccountListActivity activity;

    public AccountChangeObserver(PeAccountListActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        PeAccountListActivity.setAccountCursor(this.activity, this.activity.getContentResolver().query(AccountsProvider.getAccountsUri(), null, "currentgroup = 1", null, null));
        // The adapter reads the cursor just stored on the activity, so the activity and the list
        // show the same rows.
        PeAccountListActivity.getAccountAdapter().changeCursor(PeAccountListActivity.getAccountCursor(this.activity));
        PeAccountListActivity.getAccountAdapter().notifyDataSetChanged();
    }
}
