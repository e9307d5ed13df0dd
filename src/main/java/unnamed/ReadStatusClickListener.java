/*
 * Dialog click handler that clears Bit16 on the open message without mailing anything: it reloads
 * the stored flags into the message info, removes the bit, and writes the flags back through the
 * message URI. The pressed button is not checked, so any button does this.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeReaderActivity;

class ReadStatusClickListener implements DialogInterface.OnClickListener
{

    final PeReaderPageListener host;

    ReadStatusClickListener(final PeReaderPageListener pageListener) {
        host=pageListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored flags are read again: marking the mail read has changed them since the page was made.
        PeReaderActivity.getMessageInfo(host.activity).flags = new FlagSet(MessageUtil.getFlags(PeReaderActivity.getResolver(host.activity), MailSession.getAccountId(PeReaderActivity.getMessageInfo(host.activity)), MailSession.getMessageId(PeReaderActivity.getMessageInfo(host.activity))));
        // The bit is removed from the freshly loaded set, so every other stored bit is written
        // back as it was.
        MailSession.getFlags(PeReaderActivity.getMessageInfo(host.activity)).removeFlag(ItemFlag.Bit16);
        MessageUtil.updateFlags(PeReaderActivity.getResolver(host.activity), MailSession.getMessageUri(PeReaderActivity.getMessageInfo(host.activity)), MailSession.getFlags(PeReaderActivity.getMessageInfo(host.activity)).getFlags(), true);
    }
}
