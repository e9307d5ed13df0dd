/*
 * Keeps the home screen's account label in step with the accounts provider. On each change for a
 * selected account it checks whether the account row still exists. If so, the label shows its
 * title or user name; otherwise the home switches to account 0 and opens its folder view.
 */
package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMailHome;

public class MailboxObserver extends ContentObserver {

    final PeMailHome home;

    public MailboxObserver(PeMailHome home, Handler handler) {
        super(handler);
        this.home = home;
    }


    @Override
    public void onChange(boolean selfChange) {
        // Account 0 is skipped, so after the fallback below has set 0, later changes do nothing.
        if (PeMailHome.getAccountId(home) != 0L) {
            Uri uri = AccountsProvider.buildAccountUri(PeMailHome.getAccountId(home));
            Cursor cursor = home.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String address = AccountUtil.getTitleOrUserName(home.getContentResolver(), PeMailHome.getAccountId(home));
                PeMailHome.getAccountNameView(home).setText(address);
            } else {
                // the account is gone, fall back to all mailboxes
                PeMailHome.setAccountId(home, 0L);
                String allMailboxName = home.getString(R.string.att_manager_all_mailbox);
                PeMailHome.getAccountNameView(home).setText(allMailboxName);
                // The id has already been reset, so both the current account and the folder
                // navigation receive 0.
                MailUtil.setCurrentAccountId(PeMailHome.getAccountId(home));
                MailNavigator.openFolderWithMessage(home, PeMailHome.getAccountId(home), 0L, 0L, false);
            }
        }
    }
}
