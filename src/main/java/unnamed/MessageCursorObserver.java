/*
 * Refreshes one reader page's view-part cursor when the watched data changes, but only while
 * PeReaderActivity.isContactsLoaded is false. Holding the pager adapter's monitor, it closes the
 * page's old cursor and queries the view parts for the page's message id into ReaderState.cursor.
 * It then reloads attachments into the holder when the adapter's cursor is valid.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.synolor.pehd.activity.PeReaderActivity;

class MessageCursorObserver extends ContentObserver {
  final ReaderCursorAdapter owner;
  final ReaderState message;
  final ReaderViewHolder holder;

  MessageCursorObserver(ReaderCursorAdapter paramReaderCursorAdapter, Handler paramHandler, ReaderState paramReaderState, ReaderViewHolder paramReaderViewHolder) {
    super(paramHandler);
    this.owner = paramReaderCursorAdapter;
    this.message = paramReaderState;
    this.holder = paramReaderViewHolder;
  }

  @Override
  public void onChange(boolean paramBoolean) {
    if (!PeReaderActivity.isContactsLoaded(this.owner.readerActivity))
      synchronized (PeReaderActivity.getPagerAdapter(this.owner.readerActivity)) {
        ReaderState.getCursor(this.message).close();
        this.message.cursor = PeReaderActivity.getResolver(this.owner.readerActivity).query(ViewPartUri.getViewPartUri(), null, "message='" + ReaderState.getMessageId(this.message) + "'", null, null);
        if (this.owner.isCursorValid())
          PeReaderActivity.loadAttachments(this.owner.readerActivity, this.holder, this.message);
      }
  }
}
