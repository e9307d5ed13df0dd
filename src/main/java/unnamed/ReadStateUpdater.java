/*
 * Switches a reader page header between two layouts and must run on the UI thread, since it
 * changes views. The attachment layout shows the attachment list and star, hides the detail block
 * and flag, and colors the time blue and the sender gray; the detail layout does the reverse.
 * Expanded pages always get the attachment layout. Otherwise the current page gets it only while
 * the activity's display-attlist flag is set.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeReaderActivity;

class ReadStateUpdater implements Runnable {
  final ReaderCursorAdapter owner;
  final ReaderState message;
  final ReaderViewHolder holder;
  final int position;

  ReadStateUpdater(ReaderCursorAdapter paramReaderCursorAdapter, ReaderState paramReaderState, ReaderViewHolder paramReaderViewHolder, int paramInt) {
    this.owner = paramReaderCursorAdapter;
    this.message = paramReaderState;
    this.holder = paramReaderViewHolder;
    this.position = paramInt;
  }

  @Override
  public void run() {
    if (this.message.expanded) {
      this.holder.timeText.setTextColor(this.owner.readerActivity.getResources().getColor(R.color.reader_content_and_attachment_blue));
      this.holder.senderText.setTextColor(this.owner.readerActivity.getResources().getColor(R.color.reader_content_and_attachment_gray));
      ReaderViewHolder.getAttachmentList(this.holder).setVisibility(View.VISIBLE);
      this.holder.detailLayout.setVisibility(View.GONE);
      this.holder.flagIcon.setVisibility(View.INVISIBLE);
      this.holder.starIcon.setVisibility(View.VISIBLE);
    } else {
      // Pages other than the current one ignore the flag and keep the detail layout.
      if ((PeReaderActivity.getCurrentPosition(this.owner.readerActivity) == this.position) && (PeReaderActivity.isDisplayAttlist(this.owner.readerActivity))) {
        this.holder.timeText.setTextColor(this.owner.readerActivity.getResources().getColor(R.color.reader_content_and_attachment_blue));
        this.holder.senderText.setTextColor(this.owner.readerActivity.getResources().getColor(R.color.reader_content_and_attachment_gray));
        ReaderViewHolder.getAttachmentList(this.holder).setVisibility(View.VISIBLE);
        this.holder.detailLayout.setVisibility(View.GONE);
        this.holder.flagIcon.setVisibility(View.INVISIBLE);
        this.holder.starIcon.setVisibility(View.VISIBLE);
        // Clearing the flag means the next run for this page, if it is still not expanded, falls
        // to the detail layout.
        PeReaderActivity.setDisplayAttlist(this.owner.readerActivity, false);
      } else {
        this.holder.timeText.setTextColor(this.owner.readerActivity.getResources().getColor(R.color.reader_content_and_attachment_gray));
        this.holder.senderText.setTextColor(this.owner.readerActivity.getResources().getColor(R.color.reader_content_and_attachment_blue));
        this.holder.flagIcon.setVisibility(View.VISIBLE);
        this.holder.starIcon.setVisibility(View.INVISIBLE);
        this.holder.detailLayout.setVisibility(View.VISIBLE);
        ReaderViewHolder.getAttachmentList(this.holder).setVisibility(View.GONE);
      }
    }
  }
}
