/*
 * Message handler of the mail home screen that maps each message code to one navigation action.
 * Codes 1 to 5 all work with the account id read from the mail home at the moment the message is
 * handled. Code 6 needs no account. MailHomeMenuListener is one sender of these codes.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.activity.PeMailBackupActivity;
import com.synolor.pehd.activity.PeMailHome;

/**
 * Codes 1 and 2 open more functions without or with the flag. Code 3 opens contact management, 4
 * opens attachments, 5 switches the startup account and 6 opens the mail backup.
 */
public class MailHomeHandler extends Handler {

    final PeMailHome mailHome;

    public MailHomeHandler(PeMailHome mailHome) {
        this.mailHome = mailHome;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what) {
            default:
                break;
            case 1:
                MailNavigator.openMoreFunctions(mailHome, PeMailHome.getAccountId(mailHome), false);
                break;
            case 2:
                MailNavigator.openMoreFunctions(mailHome, PeMailHome.getAccountId(mailHome), true);
                break;
            case 3:
                // The contact management screen receives the current account id under the
                // "account_id" extra.
                Intent intent=new Intent(mailHome, PeContactManageActivity.class);
                intent.putExtra("account_id", PeMailHome.getAccountId(mailHome));
                mailHome.startActivity(intent);
                break;
            case 4:
                MailNavigator.openAttachmentManager(mailHome, PeMailHome.getAccountId(mailHome));
                break;
            case 6:
                mailHome.startActivity(new Intent(mailHome, PeMailBackupActivity.class));
                break;
            // The startup account is saved first, then the mail home is shown, and finally the
            // folder list activity gets the same account id so both screens agree.
            case 5:
                SystemPrefs.setStartupAccount(mailHome,PeMailHome.getAccountId(mailHome));
                MailNavigator.showMailHome();
                PeMailHome.getFolderListActivity(mailHome).setAccountId(PeMailHome.getAccountId(mailHome));
                break;
        }
        super.handleMessage(msg);
    }
}
