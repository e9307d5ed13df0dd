package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeReaderActivity;

class SendReceiptClickListener implements DialogInterface.OnClickListener {
  final ReaderCursorAdapter owner;
  final MailSession detail;

  SendReceiptClickListener(ReaderCursorAdapter paramReaderCursorAdapter, MailSession paramMailSession) {
    this.owner = paramReaderCursorAdapter;
    this.detail = paramMailSession;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    // This path sends nothing: it clears Bit16, the receipt request, and stores the full flag value.
    // The stored flags are read again: marking the mail read has changed them since the page was made.
    this.detail.flags = new FlagSet(MessageUtil.getFlags(PeReaderActivity.getResolver(this.owner.readerActivity), MailSession.getAccountId(this.detail), MailSession.getMessageId(this.detail)));
    MailSession.getFlags(this.detail).removeFlag(ItemFlag.Bit16);
    MessageUtil.updateFlags(PeReaderActivity.getResolver(this.owner.readerActivity), MailSession.getMessageUri(this.detail), MailSession.getFlags(this.detail).getFlags(), true);
  }
}
