/*
 * Reacts to attachment download events for a PeReaderActivity. A start sets the activity's loaded
 * flag, and each end event clears it. Finish and failure each show a short toast. Every end event
 * then re-queries the message's view-part rows and posts a runnable to the UI thread, but only
 * when the pager adapter, reader views and mail info are all non-null. Finish and cancel then call
 * startForward(activity, true); failure does not.
 */
package unnamed;

import android.widget.Toast;

import com.synolor.pehd.activity.PeReaderActivity;

public class AttachmentDownloadCallback implements MailOperationCallback {

    final PeReaderActivity activity;

    public AttachmentDownloadCallback(PeReaderActivity popupMenuInfo) {
        this.activity = popupMenuInfo;
    }

    @Override
    public void onDownloadStarted(long messageId) {
        PeReaderActivity.setContactsLoaded(activity, true);
    }

    @Override
    public void onDownloadFinished(long currentFolderId, long newFolderId) {
        // The toast is shown even when the refresh below is skipped.
        Toast.makeText(activity, "\u4E0B\u8F7D\u5B8C\u6210\uFF0C\u8BF7\u7A0D\u5019\uFF01", Toast.LENGTH_SHORT).show();
        PeReaderActivity.setContactsLoaded(activity, false);
        if (PeReaderActivity.getPagerAdapter(activity) != null && PeReaderActivity.getReaderViews(activity) != null && PeReaderActivity.getMailInfo(activity) != null) {
            // Locking the pager adapter keeps the cursor swap from interleaving with other code
            // that holds the same lock.
            synchronized (PeReaderActivity.getPagerAdapter(activity)) {
                // The old cursor is closed before its replacement is assigned, so it is not
                // leaked.
                ReaderState.getCursor(PeReaderActivity.getMailInfo(activity)).close();
                // The selection embeds the message id in quotes, for example message='42', and
                // passes no selection arguments.
                PeReaderActivity.getMailInfo(activity).cursor =
                        PeReaderActivity.getResolver(activity).query(ViewPartUri.getViewPartUri(), null,
                        (new StringBuilder("message='")).append(ReaderState.getMessageId(PeReaderActivity.getMailInfo(activity))).append("'").toString(), null, null);
                // The success runnable is only posted if the adapter reports the new cursor as
                // valid.
                if (PeReaderActivity.getPagerAdapter(activity).isCursorValid()) {
                    activity.runOnUiThread(new DownloadSuccessRunnable(this));
                }
            }
        }
        PeReaderActivity.startForward(activity, true);
    }

    /**
     * Same cursor refresh as onDownloadFinished without a toast. The update runnable is always posted after
     * the refresh.
     */
    @Override
    public void onDownloadCancelled(long messageId, long folderId) {
        PeReaderActivity.setContactsLoaded(activity, false);
        if (PeReaderActivity.getPagerAdapter(activity) != null && PeReaderActivity.getReaderViews(activity) != null && PeReaderActivity.getMailInfo(activity) != null) {
            synchronized (PeReaderActivity.getPagerAdapter(activity)) {
                ReaderState.getCursor(PeReaderActivity.getMailInfo(activity)).close();
                PeReaderActivity.getMailInfo(activity).cursor =
                        PeReaderActivity.getResolver(activity).query(ViewPartUri.getViewPartUri(), null,
                        (new StringBuilder("message='")).append(ReaderState.getMessageId(PeReaderActivity.getMailInfo(activity))).append("'").toString(), null, null);
                activity.runOnUiThread(new DownloadUpdateRunnable(this));
            }
        }
        PeReaderActivity.startForward(activity, true);
    }

    @Override
    public void onDownloadFailed(long oldId, long newId) {
        Toast.makeText(activity, "\u4E0B\u8F7D\u5931\u8D25\uFF0C\u8BF7\u91CD\u8BD5\uFF01", Toast.LENGTH_SHORT).show();
        if (PeReaderActivity.getPagerAdapter(activity) != null && PeReaderActivity.getReaderViews(activity) != null && PeReaderActivity.getMailInfo(activity) != null) {
            synchronized (PeReaderActivity.getPagerAdapter(activity)) {
                ReaderState.getCursor(PeReaderActivity.getMailInfo(activity)).close();
                PeReaderActivity.getMailInfo(activity).cursor =
                        PeReaderActivity.getResolver(activity).query(ViewPartUri.getViewPartUri(), null,
                        (new StringBuilder("message='")).append(ReaderState.getMessageId(PeReaderActivity.getMailInfo(activity))).append("'").toString(), null, null);
                activity.runOnUiThread(new DownloadFailureRunnable(this));
            }
        }
        // Unlike the other end events, failure clears the flag after the refresh.
        PeReaderActivity.setContactsLoaded(activity, false);
    }
}
