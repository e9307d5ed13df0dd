/*
 * Delivers attachment progress and refresh events to the reader screen on the handler's thread.
 * sendProgress packs a ReaderState, the progress and the total into message 24. handleMessage
 * finds that state's attachment list through its view holder.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.synolor.pehd.activity.PeReaderActivity;

public final class ReaderHandler extends Handler {
    final PeReaderActivity activity;

    private ReaderHandler(PeReaderActivity activity) {
        // A Handler built with no arguments uses the looper of the creating thread, so messages
        // sent from any thread are handled there.
        super();
        this.activity = activity;
    }

    public ReaderHandler(PeReaderActivity activity, ReaderSyncTask syncTask) {
        this(activity);
    }

    public void sendProgress(ReaderState state, long progress, int total) {
        Message message = new Message();
        message.what = 24;
        message.obj = state;
        // Progress is cast to int, so a value such as 3000000000 arrives negative.
        message.arg1 = ((int) progress);
        message.arg2 = total;
        this.sendMessage(message);
    }

    /**
     * 24 forwards progress and 21 a full data change to the attachment list of the state's page.
     * Other codes are ignored.
     */
    public void handleMessage(Message message) {
        if (message.what == 24) {
            ReaderViewHolder.getAttachmentList(((ReaderState) message.obj).viewHolder)
                    .notifyProgressDataChanged(message.arg1, message.arg2);
        }

        if (message.what != 21) {
            return;
        }

        ReaderViewHolder.getAttachmentList(((ReaderState) message.obj).viewHolder).notifyDataChanged();
    }
}
