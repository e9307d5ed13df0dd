package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeReaderActivity;

import java.util.Calendar;

/**
 * Mails a read notice to the sender, then clears Bit16, the receipt request, on the message and
 * stores its flags. The pressed button is not checked.
 */
class ReadReceiptClickListener implements DialogInterface.OnClickListener
{
    final PeReaderPageListener host;

    ReadReceiptClickListener(final PeReaderPageListener pageListener) {
        host=pageListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String title = new StringBuilder().append(host.activity.getString(R.string.item_mail_mark_read)).append(": ").append(PeReaderActivity.getMessageInfo(host.activity).subject).toString();
        // The body is the localized prefix, then the current time, the time zone name and the
        // reader title, ending with a full-width stop.
        String body = new StringBuilder().append(host.activity.getString(R.string.dispositon_read)).append(Calendar.getInstance().getTime().toString()).append(" ").append(Calendar.getInstance().getTimeZone().getDisplayName()).append(" ").append(host.activity.getString(R.string.reader_title)).append("。").toString();
        MailUtil.sendMail(MailSession.getSender(PeReaderActivity.getMessageInfo(host.activity)).getAddress(), title, body, false);
        // Flagging happens after the send call, so a throw while sending leaves the message
        // unflagged.
        // The stored flags are read again: marking the mail read has changed them since the page was made.
        PeReaderActivity.getMessageInfo(host.activity).flags = new FlagSet(MessageUtil.getFlags(PeReaderActivity.getResolver(host.activity), MailSession.getAccountId(PeReaderActivity.getMessageInfo(host.activity)), MailSession.getMessageId(PeReaderActivity.getMessageInfo(host.activity))));
        MailSession.getFlags(PeReaderActivity.getMessageInfo(host.activity)).removeFlag(ItemFlag.Bit16);
        MessageUtil.updateFlags(PeReaderActivity.getResolver(host.activity), MailSession.getMessageUri(PeReaderActivity.getMessageInfo(host.activity)), MailSession.getFlags(PeReaderActivity.getMessageInfo(host.activity)).getFlags(), true);
    }
}
