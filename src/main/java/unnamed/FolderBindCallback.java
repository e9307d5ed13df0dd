/*
 * Takes the ReaderState delivered through onResult, stores the captured view holder on it, and
 * then passes the state and holder to the adapter through access$600.
 */
package unnamed;

class FolderBindCallback extends ResultHolder {
  final ReaderCursorAdapter owner2;
  final ReaderViewHolder holder;

  FolderBindCallback(ReaderCursorAdapter paramReaderCursorAdapter, ReaderViewHolder paramReaderViewHolder) {
    super(paramReaderCursorAdapter);
    this.owner2 = paramReaderCursorAdapter;
    this.holder = paramReaderViewHolder;
  }

  @Override
  public void onResult(Object paramObject) {
    attachHolder((ReaderState)paramObject);
  }

  public void attachHolder(ReaderState paramReaderState) {
    paramReaderState.viewHolder = this.holder;
    ReaderCursorAdapter.access$600(this.owner2, paramReaderState, this.holder);
  }
}
