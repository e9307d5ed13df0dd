/*
 * Background thread that asks PeFolderListActivity to remove the owning listener activity's
 * current folder, read when run starts.
 */
package unnamed;

import com.synolor.pehd.activity.PeFolderListActivity;

class FolderLoadThread extends Thread {

	final FolderSyncClickListener owner;

	FolderLoadThread(final FolderSyncClickListener outer) {
		this.owner = outer;
	}

	@Override
	public void run() {
		PeFolderListActivity.removeFolder(owner.activity, PeFolderListActivity.getCurrentFolder(owner.activity));
	}
}
