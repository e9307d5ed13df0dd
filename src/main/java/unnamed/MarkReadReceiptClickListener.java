package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeReaderActivity;

import java.util.Calendar;

class MarkReadReceiptClickListener implements DialogInterface.OnClickListener {
  final ReaderCursorAdapter owner;
  final MailSession detail;

  MarkReadReceiptClickListener(ReaderCursorAdapter paramReaderCursorAdapter, MailSession paramMailSession) {
    this.owner = paramReaderCursorAdapter;
    this.detail = paramMailSession;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    // The subject is the mark-read label plus the mail subject. The body carries the current time
    // and time zone display name, sent to the recipient address.
    String str1 = this.owner.readerActivity.getString(R.string.item_mail_mark_read) + ": " + this.detail.subject;
    String str2 = this.owner.readerActivity.getString(R.string.dispositon_read) + Calendar.getInstance().getTime().toString() + " " + Calendar.getInstance().getTimeZone().getDisplayName() + " " + this.owner.readerActivity.getString(R.string.reader_title) + "。";
    MailUtil.sendMail(MailSession.getSender(this.detail).getAddress(), str1, str2, false);
    // Clears Bit16 as the decline path does, so either answer ends the request.
    // The stored flags are read again: marking the mail read has changed them since the page was made.
    this.detail.flags = new FlagSet(MessageUtil.getFlags(PeReaderActivity.getResolver(this.owner.readerActivity), MailSession.getAccountId(this.detail), MailSession.getMessageId(this.detail)));
    MailSession.getFlags(this.detail).removeFlag(ItemFlag.Bit16);
    MessageUtil.updateFlags(PeReaderActivity.getResolver(this.owner.readerActivity), MailSession.getMessageUri(this.detail), MailSession.getFlags(this.detail).getFlags(), true);
  }
}
