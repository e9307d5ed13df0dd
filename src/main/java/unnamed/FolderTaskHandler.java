/*
 * Turns worker messages into BatchDownloader UI steps. Code 1 marks one part finished, 2 is a
 * failure, 3 is a cancel, and 4 ends the waiting phase. The failed and cancelled cases, and a
 * finish that empties the set, close the download dialog and call the matching callback if one is
 * set.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class FolderTaskHandler extends Handler {
    final BatchDownloader task;

    @Override
    public void handleMessage(Message msg) {
        MailPart part;

        switch (msg.what) {
            case 1:
                part = (MailPart) msg.obj;
                // Example: with parts A and B pending, finishing A leaves B and does nothing more.
                // Finishing B empties the set, so the dialog closes and onDownloadFinished fires.
                // Any later code 1 that finds the set empty repeats that.
                synchronized (task.downloading) {
                    if (task.downloading.contains(part)) {
                        task.downloading.remove(part);
                    }
                }
                if (task.downloading.isEmpty()) {
                    task.dismissDownloadDialog();
                    if (task.callback != null) {
                        task.callback.onDownloadFinished(task.accountId, task.messageId);
                    }
                }

                break;
            case 2:
                task.removeDownloads();
                task.cancelDownloads();
                task.dismissDownloadDialog();
                if (task.callback != null) {
                    task.callback.onDownloadFailed(task.accountId, task.messageId);
                }
                break;
            case 3:
                task.removeDownloads();
                task.cancelDownloads();
                task.dismissDownloadDialog();
                if (task.callback != null) {
                    task.callback.onDownloadCancelled(task.accountId, task.messageId);
                }
                break;
            // Unlike codes 2 and 3, this case cancels nothing and closes the waiting dialog, not
            // the download dialog.
            case 4:
                task.removeDownloads();
                task.dismissWaitingDialog();
                break;

        }
    }

    FolderTaskHandler(BatchDownloader handler) {
        super();
        this.task = handler;
    }
}
