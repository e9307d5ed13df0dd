/*
 * Receives the result of a contact query as a Cursor in message.obj and brings the activity's
 * state up to date. An empty or null cursor clears the contact and detail caches and marks the
 * list empty. A non-empty cursor clears the empty state. When arg1 is 0, the cursor is also
 * installed in the adapter and set to watch for contact changes. Every message ends by telling the
 * parent activity, which must be a PeContactManageActivity, that the mode is 103.
 */
package unnamed;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;

import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.contact.PeContactSystemActivity;

public class ContactQueryHandler2 extends Handler {
    final PeContactSystemActivity activity;

    public ContactQueryHandler2(PeContactSystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        Cursor cursor = (Cursor) message.obj;
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                PeContactSystemActivity.getContactCache(this.activity).clear();
                PeContactSystemActivity.getDetailCache(this.activity).clear();
                PeContactSystemActivity.setEmpty(this.activity, true);
                // Only the empty-cursor case clears the navigator's contact detail; a null cursor
                // skips this step.
                MailNavigator.clearContactDetail();
            } else {
                PeContactSystemActivity.setEmpty(this.activity, false);
                // The stored current contact id is passed back through its own setter, so whatever
                // that setter does runs again with the new data.
                PeContactSystemActivity.setCurrentContactId(this.activity, (long) PeContactSystemActivity.getCurrentContactId(this.activity));
            }
            switch (message.arg1) {
                case 0:
                    PeContactSystemActivity.getCursorAdapter(this.activity).changeCursor(cursor);
                    // The notification URI ties the cursor to the contacts table, so the
                    // registered contact observer is called when contacts change and starts the
                    // next refresh.
                    cursor.setNotificationUri(this.activity.getContentResolver(), ContactsContract.Contacts.CONTENT_URI);
                    cursor.registerContentObserver(PeContactSystemActivity.getContactObserver(this.activity));
                    break;
                default:
                    break;
            }
        } else {
            PeContactSystemActivity.getContactCache(this.activity).clear();
            PeContactSystemActivity.getDetailCache(this.activity).clear();
            PeContactSystemActivity.setEmpty(this.activity, true);
        }
        ((PeContactManageActivity) this.activity.getParent()).onModeChanged(103);
    }
}
