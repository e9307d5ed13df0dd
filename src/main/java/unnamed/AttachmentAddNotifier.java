/*
 * Runnable that, when run, tells the holder's attachment list that an attachment was added; the
 * activity it stores is not read by run.
 */
package unnamed;

import com.synolor.pehd.activity.PeReaderActivity;

public class AttachmentAddNotifier implements Runnable
{
    final PeReaderActivity activity;
    final ReaderViewHolder owner;

    public AttachmentAddNotifier(final PeReaderActivity readerActivity, final ReaderViewHolder holder) {
        activity=readerActivity;
        owner=holder;
    }

    public void run() {
        // The list is looked up through the holder each time run is called, not captured when the
        // task is built.
        ReaderViewHolder.getAttachmentList(owner).notifyAddAttachment();
    }
}
