/*
 * When the observed contacts change, cancels any pending operation with token 0 on the activity's
 * query handler and then asks the activity to reload its contacts.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.synolor.pehd.contact.PeContactSystemActivity;

public class ContactChangeObserver extends ContentObserver {
    final PeContactSystemActivity activity;

    public ContactChangeObserver(PeContactSystemActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        PeContactSystemActivity.getQueryHandler(this.activity).cancelOperation(0);
        // The cancel comes first, so an earlier pending query with the same token does not run
        // alongside this refresh.
        PeContactSystemActivity.refreshContacts(this.activity, false);
    }
}
