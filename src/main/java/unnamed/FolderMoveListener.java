/*
 * When a target folder is picked, shows dialog 2, starts the folder task for the chosen index, and
 * sends what 2 to the list's UI handler.
 */
package unnamed;

import com.synolor.pehd.activity.PeMailListActivity;

/**
 * 文件夹列表选择事件的监听类
 *
 */
public class FolderMoveListener implements MenuItemListener {
	final PeMailListActivity activity;

	public FolderMoveListener(PeMailListActivity mailListActivity) {
		this.activity = mailListActivity;
	}

	@Override
	public void onItemSelected(int index) {
		activity.showDialog(2);
		activity.startFolderTask(index);
		PeMailListActivity.getUiHandler(activity).sendEmptyMessage(2);
	}
}
