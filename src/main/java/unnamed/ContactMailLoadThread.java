/*
 * Runs on a background thread after a contact query finishes. While holding the monitor of the
 * activity's contact id collection, it empties that collection and has the activity group the
 * cursor rows by _id, passing the emptied collection to be filled. It then moves the selected
 * contact id so that it still points at a contact in the grouped list. The grouped cursor is
 * posted to the activity's handler as message 0, with the query token in arg1.
 */
package unnamed;

import android.database.Cursor;
import android.os.Message;

import com.synolor.pehd.contact.PeContactMailActivity;

public class ContactMailLoadThread extends Thread{
    final PeContactMailActivity activity;

	private Cursor cursor;

	/**
	 * Token of the query that produced the cursor; it is sent back as arg1 so the receiver can
	 * tell which query the result belongs to.
	 */
	private int queryToken;

	public ContactMailLoadThread(PeContactMailActivity activity, Cursor cursor, int queryToken) {
		super();
        this.activity = activity;
		this.cursor = cursor;
		this.queryToken = queryToken;
	}

	@Override
	public void run() {
		// Holding this monitor keeps any code synchronized on the same collection from reading it
		// while it is cleared and rebuilt.
		synchronized (PeContactMailActivity.getContactIds(activity)) {
			PeContactMailActivity.getContactIds(activity).clear();
			cursor = activity.groupCursor(cursor, PeContactMailActivity.getContactIds(activity), "_id",
					"displayname", new String[] {
							"_id", "displayname",
							"detailcount", "avatar" },
					"_id");
			// The selection is adjusted only when contacts exist and the positions list has more
			// than one entry, because index 1 is read below.
			if (!PeContactMailActivity.getContactIds(activity).isEmpty() && PeContactMailActivity.getPositions(activity).size() > 1) {
				if (PeContactMailActivity.isInvalidPosition(activity, PeContactMailActivity.getSelectedContactId(activity))) {
					// When the current selection is reported invalid, the id at positions index 1
					// becomes the selection.
					PeContactMailActivity.setSelectedContactId(activity, ((Integer) PeContactMailActivity.getPositions(activity).get(1)).intValue());
				} else {
					// Otherwise the id from ContactUtils.getCount(102) is tried first; if the
					// grouped contacts do not include it, a neighbouring entry is chosen below.
					PeContactMailActivity.setSelectedContactId(activity, ContactUtils.getCount(102));
					if (!PeContactMailActivity.getContactIds(activity).contains(PeContactMailActivity.getSelectedContactId(activity))) {
						// 选择一个临近的联系人
						if (PeContactMailActivity.getSelectedPosition(activity) >= PeContactMailActivity.getPositions(activity).size()) {
							// Clamps the remembered position to the last index; for example,
							// position 7 with 5 positions becomes 4.
							PeContactMailActivity.setSelectedPosition(activity, PeContactMailActivity.getPositions(activity).size() - 1);
						}
						PeContactMailActivity.setSelectedContactId(activity, ((Integer) PeContactMailActivity.getPositions(activity).get(PeContactMailActivity.getSelectedPosition(activity))).intValue());
						if (PeContactMailActivity.isInvalidPosition(activity, PeContactMailActivity.getSelectedContactId(activity))) {
							// If the id at that position is also reported invalid, the id at the
							// next position is used.
							PeContactMailActivity.setSelectedContactId(activity, ((Integer) PeContactMailActivity.getPositions(activity).get(PeContactMailActivity.getSelectedPosition(activity) + 1)).intValue());
						}
					}
				}
			}
		}
		// 发送查询结果消息
		PeContactMailActivity.getHandler(activity).sendMessage(
				Message.obtain(PeContactMailActivity.getHandler(activity), 0, queryToken, 0, cursor));
	}
}
