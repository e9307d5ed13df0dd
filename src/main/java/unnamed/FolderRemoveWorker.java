package unnamed;

import com.synolor.pehd.activity.PeFolderListActivity;

class FolderRemoveWorker extends Thread {

    final FolderRemoveClickListener owner;

    FolderRemoveWorker(FolderRemoveClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Removes the folder that is current when the thread runs.
        PeFolderListActivity.removeFolder(this.owner.activity, PeFolderListActivity.getCurrentFolder(this.owner.activity));
    }
}
