/*
 * A Runnable that sets the mail home's folder name, on the owning FolderUnreadCountTask's
 * activity, to the name given at construction.
 */
package unnamed;

import com.synolor.pehd.activity.PeFolderListActivity;

class FolderRefreshTask implements Runnable {

    final FolderUnreadCountTask owner;
    final String folderName;

    FolderRefreshTask(FolderUnreadCountTask task, String name) {
        owner = task;
        folderName = name;
    }

    public void run() {
        PeFolderListActivity.getMailHome(owner.activity).setFolderName(folderName);
    }
}
