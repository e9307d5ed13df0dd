/*
 * Closes the shared DeleteDialog, shows dialog 3, then starts a FolderLoadThread2 holding this
 * listener so the load runs off the UI thread.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.PeFolderListActivity;

public class FolderRefreshClickListener implements View.OnClickListener {

    final PeFolderListActivity activity;

    public FolderRefreshClickListener(PeFolderListActivity activity) {
        this.activity = activity;
    }


    public void onClick(View view) {
        DeleteDialog.dismiss();
        activity.showDialog(3);
        FolderLoadThread2 refresh = new FolderLoadThread2(this);
        refresh.start();
    }
}
