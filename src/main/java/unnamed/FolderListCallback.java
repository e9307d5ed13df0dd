/*
 * Task callback that forwards every TaskEvent it receives to the folder list activity's
 * onSyncEvent.
 */
package unnamed;

import com.synolor.pehd.activity.PeFolderListActivity;

public class FolderListCallback extends TaskCallback {

	final PeFolderListActivity activity;

	FolderListCallback(PeFolderListActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onResult(TaskEvent event) {
		activity.onSyncEvent(event);
	}

}
