/*
 * On any button, shows the BatchDownloader's waiting dialog and starts a CleanupThread, but only
 * while waitingDialog is null.
 */
package unnamed;

import android.content.DialogInterface;

class FolderDialogStartListener implements DialogInterface.OnClickListener {
    final BatchDownloader task;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (task.waitingDialog == null) {
            task.showWaitingDialog();

            new CleanupThread(this).start();

        }
    }

    FolderDialogStartListener(BatchDownloader handler) {
        super();
        this.task = handler;
    }
}
