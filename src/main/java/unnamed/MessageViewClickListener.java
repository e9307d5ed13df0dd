/*
 * Routes clicks on a reader page by view identity. The time text sets the page's expanded flag and
 * posts ReaderAttachmentRunnable to the UI thread, the sender text clears the flag and posts
 * ReaderContentRunnable, and any other view goes to PeReaderActivity.handleViewAction.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeReaderActivity;

class MessageViewClickListener implements View.OnClickListener {
  final ReaderCursorAdapter owner;
  final ReaderViewHolder holder;
  final ReaderState message;

  MessageViewClickListener(ReaderCursorAdapter readerCursorAdapter, ReaderViewHolder readerViewHolder, ReaderState readerState) {
    owner = readerCursorAdapter;
    holder = readerViewHolder;
    message = readerState;
  }

  @Override
  public void onClick(View view) {
    if (view == holder.timeText) {
      message.expanded = true;
      (owner.readerActivity).runOnUiThread(new ReaderAttachmentRunnable(this));
    } else if (view == holder.senderText) {
      message.expanded = false;
      (owner.readerActivity).runOnUiThread(new ReaderContentRunnable(this));
    } else {
      PeReaderActivity.handleViewAction(owner.readerActivity, view, message);
    }
  }
}
