/*
 * Maps a batch menu choice on the mail list to an action on the selected messages: 1 marks them
 * read, 2 marks them unread, 3 moves them and 4 deletes them. Any other position does nothing.
 */
package unnamed;

import com.synolor.pehd.activity.PeMailListActivity;

public class FolderActionListener implements MenuItemListener {
	final PeMailListActivity activity;

	public FolderActionListener(PeMailListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int position) {
		switch (position) {
		case 1:
			PeMailListActivity.markSelectedAsRead(activity);
			break;
		case 2:
			PeMailListActivity.markSelectedAsUnread(activity);
			break;
		case 3:
			PeMailListActivity.moveSelectedMessages(activity);
			break;
		case 4:
			PeMailListActivity.deleteSelectedMessages(activity);
			break;
		}
	}
}
