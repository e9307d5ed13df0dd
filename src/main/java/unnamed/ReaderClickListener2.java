package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeReaderActivity;

class ReaderClickListener2 implements View.OnClickListener {
  final ReaderCursorAdapter owner;
  final ReaderViewHolder holder;
  final MailSession detail;

  ReaderClickListener2(ReaderCursorAdapter paramReaderCursorAdapter, ReaderViewHolder paramReaderViewHolder, MailSession paramMailSession) {
    this.owner = paramReaderCursorAdapter;
    this.holder = paramReaderViewHolder;
    this.detail = paramMailSession;
  }

  @Override
  public void onClick(View paramView) {
    // Views are matched by identity. The star icon toggles the star, the subject text
    // toggles the CC view, and other views do nothing.
    if (paramView == ReaderViewHolder.getAttachmentIcon(this.holder))
      PeReaderActivity.switchStar(this.owner.readerActivity, this.holder, this.detail);
    else if (paramView == ReaderViewHolder.getSubjectText(this.holder))
      PeReaderActivity.toggleCcView(this.owner.readerActivity, this.holder, this.detail);
  }
}
