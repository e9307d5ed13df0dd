/*
 * Moves the selected messages to another folder off the UI thread, setting their folder and folder
 * type in a single provider update, and then clears the selection. If the cached folder id for the
 * current view equals one of the moved ids, that cache entry is removed.
 */
package unnamed;

import android.content.ContentValues;

import com.synolor.pehd.activity.PeMailListActivity;

/**
 * 当选中的邮件移动时，更新提供者数据的线程类
 *
 */
public class MoveMessagesThread extends Thread {
	final PeMailListActivity activity;
	final int folder;

	public MoveMessagesThread(PeMailListActivity mailListActivity, int folder) {
		this.activity = mailListActivity;
		this.folder = folder;
	}

	@Override
	public void run() {
		Long selectIds[] = (Long[]) PeMailListActivity.getSelectedIds(activity).toArray(new Long[] {});
		StringBuilder where = new StringBuilder();

		where.append("(");

		for (Long id : selectIds) {
			where.append(id).append(",");
		}

		// Removes the trailing comma: ids 5 and 9 build (5,9, and then (5,9) after the closing
		// parenthesis. With no selection, lastIndexOf returns -1 and the clause becomes ().
		int lastIndex = where.lastIndexOf(",");

		if (lastIndex > 0)
			where.deleteCharAt(lastIndex);

		where.append(")");

		ContentValues values = new ContentValues();
		values.put("folder", folder);
		{
			int folderType = MailFolders.getFolderTypeById(
					activity.getContentResolver(), PeMailListActivity.getAccountId(activity),
					folder);
			values.put("folderType", folderType);
		}

		activity.getContentResolver().update(MessageUris.getAllMessagesUri(), values,
				"_id IN " + where.toString(), null);
		
		// An account id above zero keys the cache by folder id; otherwise the cache is keyed by
		// folder type.
		long cachedFolderId = PeMailListActivity.getAccountId(activity) > 0 ? MailFolders
				.getCachedFolderId(PeMailListActivity.getAccountId(activity), PeMailListActivity.getFolderId(activity))
				: MailFolders.getCachedFolderId(
						PeMailListActivity.getAccountId(activity), PeMailListActivity.getFolderType(activity));

		for (Long id : selectIds)
			if (cachedFolderId == id)
				MailFolders.removeCachedFolderId(PeMailListActivity.getAccountId(activity),
						PeMailListActivity.getAccountId(activity) > 0 ? PeMailListActivity.getFolderId(activity)
								: PeMailListActivity.getFolderType(activity));

		PeMailListActivity.getSelectedIds(activity).clear();
	}
}
