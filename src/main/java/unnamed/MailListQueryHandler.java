/*
 * Receives the result of an asynchronous mail list query and rebuilds the list activity's state
 * from it. It keeps the previous id set in mailIds, refills the activity's id set from the
 * cursor's _id column and drops selections no longer present. It then decides which message to
 * open in the reader and installs the cursor on the adapter. Most of this state lives in the
 * activity and is reached through its static accessors. The install runs under the activity's
 * lock, so a cursor that arrives after destruction is closed instead.
 */
package unnamed;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeMailListActivity;

import java.util.Iterator;

public class MailListQueryHandler extends AsyncQueryHandler {
	final PeMailListActivity activity;

	public MailListQueryHandler(PeMailListActivity activity, ContentResolver resolver) {
		super(resolver);
		this.activity = activity;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if (PeMailListActivity.getMailCursor(this.activity) != null) {
			MailUtil.removeCursor(PeMailListActivity.getMailCursor(this.activity));
		}

		// mailIds becomes a copy of the previous id set before that set is rebuilt, so the old ids
		// survive this refresh.
		this.activity.mailIds.clear();

		Iterator idIterator = PeMailListActivity.getAllIds(this.activity).iterator();
		while (idIterator.hasNext()) {
			Long id = (Long) idIterator.next();
			this.activity.mailIds.add(id);
		}

		PeMailListActivity.getAllIds(this.activity).clear();
		// This pass leaves the cursor after its last row before it is handed to the adapter.
		while (cursor.moveToNext()) {
			PeMailListActivity.getAllIds(this.activity).add(
					Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))));
		}

		// With a positive account id the cached id is looked up by folder id. Otherwise it is
		// looked up by folder type, cast to long.
		long cachedId = PeMailListActivity.getAccountId(this.activity) > 0L ? MailFolders
				.getCachedFolderId(PeMailListActivity.getAccountId(this.activity),
						PeMailListActivity.getFolderId(this.activity))
				: MailFolders.getCachedFolderId(PeMailListActivity.getAccountId(this.activity),
						(long) PeMailListActivity.getFolderType(this.activity));
		// Removing through the iterator avoids a ConcurrentModificationException while dropping
		// selected ids that the new result no longer holds.
		Iterator selectedIterator = PeMailListActivity.getSelectedIds(this.activity).iterator();
		while (selectedIterator.hasNext()) {
			Long selectedId = ((Long) selectedIterator.next());
			if (!PeMailListActivity.getAllIds(this.activity).contains(selectedId)) {
				selectedIterator.remove();
			}
		}

		// With no pending message (0), the cached id becomes current whenever it differs. The
		// reader opens only if that id is in the new result and the folder type is 1, 3, 11 or 5.
		// For example, current 7 and cached 9 in a type 3 folder opens 9, while the same case in
		// type 2 only updates current.
		if (PeMailListActivity.getPendingMessageId(this.activity) == 0L) {
			if (PeMailListActivity.getCurrentMessageId(this.activity) != cachedId) {
				PeMailListActivity.setCurrentMessageId(this.activity, cachedId);
				if (PeMailListActivity.getAllIds(this.activity).contains(
						Long.valueOf(PeMailListActivity.getCurrentMessageId(this.activity)))) {
					switch (PeMailListActivity.getFolderType(this.activity)) {
					case 1:
					case 3:
					case 11: {
						PeMailListActivity.openReader(this.activity,
								PeMailListActivity.getAccountId(this.activity),
								PeMailListActivity.getCurrentMessageId(this.activity));
						break;
					}
					case 5: {
						PeMailListActivity.openReader(this.activity,
								PeMailListActivity.getAccountId(this.activity),
								PeMailListActivity.getCurrentMessageId(this.activity));
						break;
					}
					default: {
						break;
					}
					}
				}
			}
		} else {
			// A pending id missing from the new result is replaced by the folder's cached id. A
			// pending id that is present marks the item clicked and refreshes the home layout.
			if (!PeMailListActivity.getAllIds(this.activity).contains(
					Long.valueOf(PeMailListActivity.getPendingMessageId(this.activity)))) {
				PeMailListActivity.setPendingMessageId(this.activity,
						MailFolders.getCachedFolderId(
								PeMailListActivity.getAccountId(this.activity),
								PeMailListActivity.getFolderId(this.activity)));
			} else {
				PeMailListActivity.setListItemClicked(this.activity, true);
				PeMailListActivity.getMailHome(this.activity).updateLayoutParams();
			}

			// For types 1, 3, 11 and 5, the pending id becomes current, is cached for the folder,
			// is reset to 0 and is opened. For other types, pending stays set.
			switch (PeMailListActivity.getFolderType(this.activity)) {
			case 1:
			case 3:
			case 11: {
				PeMailListActivity.setCurrentMessageId(this.activity,
						PeMailListActivity.getPendingMessageId(this.activity));

				MailFolders.cacheFolderId(PeMailListActivity.getAccountId(this.activity),
						PeMailListActivity.getFolderId(this.activity),
						PeMailListActivity.getCurrentMessageId(this.activity));

				PeMailListActivity.setPendingMessageId(this.activity, 0L);
				PeMailListActivity.openReader(this.activity,
						PeMailListActivity.getAccountId(this.activity),
						PeMailListActivity.getCurrentMessageId(this.activity));
				break;
			}
			case 5: {
				PeMailListActivity.setCurrentMessageId(this.activity,
						PeMailListActivity.getPendingMessageId(this.activity));

				MailFolders.cacheFolderId(PeMailListActivity.getAccountId(this.activity),
						PeMailListActivity.getFolderId(this.activity),
						PeMailListActivity.getCurrentMessageId(this.activity));

				PeMailListActivity.setPendingMessageId(this.activity, 0L);
				PeMailListActivity.openReader(this.activity,
						PeMailListActivity.getAccountId(this.activity),
						PeMailListActivity.getCurrentMessageId(this.activity));
				break;
			}
			default: {
				break;
			}
			}
		}

		// The destroyed check and the install share one lock. If the activity is already
		// destroyed, the new cursor is closed and the method returns before any later step.
		synchronized (PeMailListActivity.getLock(this.activity)) {
			if (PeMailListActivity.isDestroyed(this.activity)) {
				cursor.close();
				return;
			}

			PeMailListActivity.setMailCursor(this.activity, cursor);
			PeMailListActivity.getMailAdapter(this.activity).changeCursor(
					PeMailListActivity.getMailCursor(this.activity));
			MailUtil.addCursor(PeMailListActivity.getMailCursor(this.activity));
			// Changes under the all-messages URI notify this cursor, and the activity's observer
			// is registered to hear them.
			PeMailListActivity.getMailCursor(this.activity)
					.setNotificationUri(this.activity.getContentResolver(),
							MessageUris.getAllMessagesUri());

			PeMailListActivity.getMailCursor(this.activity).registerContentObserver(
					PeMailListActivity.getMailObserver(this.activity));

		}

		// A type 5 folder with no rows shows the help and refreshes the home layout.
		if (PeMailListActivity.getFolderType(this.activity) == 5
				&& (PeMailListActivity.getMailCursor(this.activity) == null
						|| PeMailListActivity.getMailCursor(this.activity).getCount() == 0)) {
			MailNavigator.showReckoningHelp(this.activity);
			PeMailHome.checkAccount().updateLayoutParams();
		}

		PeMailListActivity.updateSelectionUi(this.activity);
		PeMailListActivity.checkSelection(this.activity, PeMailListActivity.getAllIds(this.activity));
		// If the current message is not among the new ids, mail home is shown in its place.
		if (!PeMailListActivity.getAllIds(this.activity).contains(
				Long.valueOf(PeMailListActivity.getCurrentMessageId(this.activity)))) {
			MailNavigator.showMailHome();
		}
		
		// Other folder types and non-empty type 5 results stop here. Only an empty type 5 result
		// reaches the calls below.
		if (PeMailListActivity.getFolderType(this.activity) != 5) {
			return;
		} else if ((PeMailListActivity.getMailCursor(this.activity) != null)
				&& (PeMailListActivity.getMailCursor(this.activity).getCount() != 0)) {
			return;
		}

		MailNavigator.showReckoningHelp(this.activity);
		PeMailHome.checkAccount().updateLayoutParams();
	}
}
