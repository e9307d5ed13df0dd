/*
 * Worker thread that removes duplicates from a recent-contacts cursor and corrects the selection
 * before handing the cursor back. While it holds a lock on the activity's contact-id list, it
 * clears the list and lets ContactBackupModel.copyDistinctRows rebuild the cursor keyed on
 * pecontact_id as it refills the list. It then adjusts the selected id and position, and sends the
 * cursor to the activity's handler as message 0 with the caller's what as arg1.
 */
package unnamed;

import android.database.Cursor;
import android.os.Message;

import com.synolor.pehd.contact.PeContactRecentActivity;

public class ContactRecentLoader extends Thread {

    final PeContactRecentActivity activity;
    private Cursor cursor;
    private int what;

    public ContactRecentLoader(PeContactRecentActivity contactRecentActivity, Cursor cursor, int what) {

        super();
        this.activity = contactRecentActivity;
        this.cursor = cursor;
        this.what = what;
    }

    public void run() {
        // The list is cleared and refilled inside this lock, so any code that synchronizes on the
        // same list never sees it half rebuilt.
        synchronized (PeContactRecentActivity.getContactIds(this.activity)) {
            PeContactRecentActivity.getContactIds(this.activity).clear();
            cursor = ContactBackupModel.copyDistinctRows(cursor, PeContactRecentActivity.getContactIds(this.activity), "pecontact_id", new String[]{
                    "_id", "displayname", "pecontact_id", "detail", "avatar"}, "pecontact_id");
            if (!PeContactRecentActivity.getContactIds(this.activity).isEmpty()) {
                // With no earlier selection (-1), the first distinct contact becomes the selected
                // one.
                if (PeContactRecentActivity.getSelectedContactId(this.activity) == -1) {
                    PeContactRecentActivity.setSelectedContactId(this.activity, ((Integer) PeContactRecentActivity.getContactIds(this.activity).get(0)).intValue());
                } else {
                    PeContactRecentActivity.setSelectedContactId(this.activity, ContactUtils.getCount(101));

                    // If that id is no longer in the list, the id at the saved position is chosen
                    // instead, with the position clamped to the last index; for example, position
                    // 5 with 3 ids picks index 2.
                    if (!PeContactRecentActivity.getContactIds(this.activity).contains(PeContactRecentActivity.getSelectedContactId(this.activity))) {
                        if (PeContactRecentActivity.getSelectedPosition(this.activity) >= PeContactRecentActivity.getContactIds(this.activity).size()) {
                            PeContactRecentActivity.setSelectedPosition(this.activity, PeContactRecentActivity.getContactIds(this.activity).size() - 1);
                        }
                        PeContactRecentActivity.setSelectedContactId(this.activity,
                                ((Integer) PeContactRecentActivity.getContactIds(this.activity).get(PeContactRecentActivity.getSelectedPosition(this.activity))).intValue());
                    }
                }
            }
        }
        // Sent after the lock is released, and sent even when the id list is empty.
        PeContactRecentActivity.getHandler(this.activity).sendMessage(Message.obtain(PeContactRecentActivity.getHandler(this.activity), 0, what, 0, cursor));
    }
}
