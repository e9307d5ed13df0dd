/*
 * Runnable that calls onRefreshComplete on the folder list's refresh view only while that view's
 * progress is visible, so running it again afterwards does nothing.
 */
package unnamed;

import com.synolor.pehd.activity.PeFolderListActivity;

public class FolderRefreshRunnable implements Runnable {

    final PeFolderListActivity activity;


    public FolderRefreshRunnable(PeFolderListActivity activity){

        this.activity=activity;
    }

    public void run() {
        if (PeFolderListActivity.getRefreshListView(activity).isProgressVisible())
            PeFolderListActivity.getRefreshListView(activity).onRefreshComplete();
    }
}
