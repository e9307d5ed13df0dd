/*
 * Background thread that regroups a contact cursor, corrects the current selection against the
 * regrouped data, then hands the new cursor to the activity's handler. The detail id collection is
 * cleared and rebuilt while holding its own lock, so other code synchronizing on it never sees it
 * half-built. The handler message carries what 0, arg1 set to mode and obj set to the new cursor.
 */
package unnamed;

import android.database.Cursor;
import android.os.Message;

import com.synolor.pehd.contact.PeContactSystemActivity;

public class ContactQueryThread extends Thread {
	private Cursor cursor;
	private int mode;

	final PeContactSystemActivity activity;
	
	public ContactQueryThread(PeContactSystemActivity activity, Cursor cursor, int mode) {
		super();
		this.activity = activity;
		this.cursor = cursor;
		this.mode = mode;
	}

	public void run() {
		synchronized (PeContactSystemActivity.getDetailIds(activity)) {
			PeContactSystemActivity.getDetailIds(activity).clear();
			// buildGroupedCursor refills the just-cleared detail id collection and returns a
			// cursor that replaces the one passed in.
			cursor = activity.buildGroupedCursor(cursor, PeContactSystemActivity.getDetailIds(activity), "_id",
					"_id", "display_name",
					new String[] { "_id", "contact_id", "display_name" },"contact_id");
			
			// 校正当前选中的联系人
			if (!PeContactSystemActivity.getDetailIds(activity).isEmpty()
					&& PeContactSystemActivity.getPositions(activity).size() > 1) {
	            // The correction needs data and at least two positions, because a section header
	            // at the selection is replaced by the entry at index 1.
	            if (PeContactSystemActivity.isSectionHeader(activity, PeContactSystemActivity.getSelectedContactId(activity)))
	            {
	              PeContactSystemActivity.setSelectedContactIdFor(activity, PeContactSystemActivity.getPositions(activity).get(1)
	                  .intValue());
	            } else {
	              // Otherwise the selection is reset from ContactUtils.getCount(103). If that id
	              // is not in the new data, it is recomputed from the saved position.
	              PeContactSystemActivity.setSelectedContactIdFor(activity, ContactUtils.getCount(103));

	              if (!PeContactSystemActivity.getDetailIds(activity).contains(PeContactSystemActivity.getSelectedContactId(activity)))
	              {
	                // A position past the end is clamped to the last index. For example, position
	                // 7 with 5 positions becomes 4.
	                if (PeContactSystemActivity.getSelectedPosition(activity)>= PeContactSystemActivity.getPositions(activity).size()) 
	            		  PeContactSystemActivity.setSelectedPosition(activity, PeContactSystemActivity.getPositions(activity).size() - 1);
	                PeContactSystemActivity.setSelectedContactIdFor(activity, 
	            				  PeContactSystemActivity.getPositions(activity).get(PeContactSystemActivity.getSelectedPosition(activity)).intValue()); 
	            	
	                // If the chosen position holds a section header, the entry after it is taken
	                // instead.
	                if (PeContactSystemActivity.isSectionHeader(activity, PeContactSystemActivity.getSelectedContactId(activity))) {
	                  PeContactSystemActivity.setSelectedContactIdFor(activity, PeContactSystemActivity.getPositions(activity).get(PeContactSystemActivity.getSelectedPosition(activity) + 1).intValue());
	                }
	              }
	            }
	          }
	        
		}
		// The message is sent after the lock is released, so the UI side never waits on it.
		PeContactSystemActivity.getHandler(activity).sendMessage(
				android.os.Message.obtain(PeContactSystemActivity.getHandler(activity), 0, this.mode, 0, cursor));
	}

}
