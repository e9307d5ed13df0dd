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
    MailUtil.composeAndSend(MailSession.getRecipient(this.detail).getAddress(), str1, str2, false);
    // Sets the same Bit16 as the decline path, so either answer stores the same flag.
    MailSession.getFlags(this.detail).setFlag(ItemFlag.Bit16);
    MessageUtil.updateFlags(PeReaderActivity.getResolver(this.owner.readerActivity), MailSession.getMessageUri(this.detail), MailSession.getFlags(this.detail).getValue(), true);
  }
}
