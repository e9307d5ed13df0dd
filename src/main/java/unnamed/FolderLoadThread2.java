/*
 * Thread that removes the activity's current folder through PeFolderListActivity.removeFolder,
 * away from the caller's thread.
 */
package unnamed;

import com.synolor.pehd.activity.PeFolderListActivity;

class FolderLoadThread2 extends Thread {

    final FolderRefreshClickListener owner;

    FolderLoadThread2(FolderRefreshClickListener onItemClickListener) {
        this.owner = onItemClickListener;
    }

    @Override
    public void run() {
        PeFolderListActivity.removeFolder(this.owner.activity, PeFolderListActivity.getCurrentFolder(this.owner.activity));
    }
}
