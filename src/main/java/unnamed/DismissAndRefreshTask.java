/*
 * Closes dialog 3, which the folder click listeners show before starting their worker threads, and
 * only then starts a folder sync.
 */
package unnamed;

import com.synolor.pehd.activity.PeFolderListActivity;

public class DismissAndRefreshTask implements Runnable {

    final PeFolderListActivity activity;

    public DismissAndRefreshTask(PeFolderListActivity activity) {
        this.activity = activity;
    }


    public void run() {
        activity.dismissDialog(3);
        PeFolderListActivity.startSync(activity);
    }
}
