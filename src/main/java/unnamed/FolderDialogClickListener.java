/*
 * Handles a BatchDownloader's confirm dialog. Positive (-1) starts a download when the network
 * check passes, negative (-2) reports cancellation, and any other button is ignored.
 */
package unnamed;

import android.content.DialogInterface;

class FolderDialogClickListener implements DialogInterface.OnClickListener {
    final BatchDownloader task;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case -1:
                // With no network, the check shows its own toast and nothing starts, not even the
                // started callback.
                if (DialogUtils.checkNetworkWithToast(task.context)) {
                    task.showDownloadDialog();
                    if (task.callback != null) {
                        task.callback.onDownloadStarted(task.accountId);
                    }

                    new RefreshThread(this).start();
                }
                break;
            case -2:
                if (task.callback != null) {
                    task.callback.onDownloadCancelled(task.accountId, task.messageId);
                }
                break;
        }
    }

    FolderDialogClickListener(BatchDownloader handler) {
        super();
        this.task = handler;
    }
}
