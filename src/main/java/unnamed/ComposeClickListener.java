/*
 * Handles a click in a contact button's dialog by asking the button for the item id at the clicked
 * position. For the mail item it reports the event and opens PeComposerActivity with
 * ACTION_SENDTO. The address's encoded string is the data, and account_id comes from the
 * activity's message info. Any other item does nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeReaderActivity;
import com.synolor.pehd.widget.ContactButton;

public class ComposeClickListener implements DialogInterface.OnClickListener {

    final PeReaderActivity activity;
    final ContactButton contactButton;
    final EmailAddress address;

    public ComposeClickListener(final PeReaderActivity activity, final ContactButton contactButton, final EmailAddress contactButton1) {
        this.activity = activity;
        this.contactButton = contactButton;
        this.address = contactButton1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The id comes from the button, so positions depend on how that button built its menu.
        switch (contactButton.getItemId(which)) {
            case R.string.mail:
                DataReportUtil.reportSenderBetweenRecipient();
                Intent sendIntent = new Intent(PeApplication.appContext, PeComposerActivity.class);
                sendIntent.putExtra("account_id", MailSession.getAccountId(PeReaderActivity.getMessageInfo(activity)));
                sendIntent.setAction(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse(address.toEncodedString()));
                activity.startActivity(sendIntent);
                break;
            default:
                break;
        }
    }
}
