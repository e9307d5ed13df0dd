/*
 * Ignores which button was pressed: every click shows dialog 3 and starts a FolderLoadThread
 * holding this listener, so loading runs off the UI thread.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeFolderListActivity;

public class FolderSyncClickListener implements DialogInterface.OnClickListener {

    final PeFolderListActivity activity;

    public FolderSyncClickListener(PeFolderListActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.showDialog(3);

        FolderLoadThread load = new FolderLoadThread(this);
        load.start();
    }
}
