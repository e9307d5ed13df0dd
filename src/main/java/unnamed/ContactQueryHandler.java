package unnamed;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.synolor.pehd.contact.PeContactSystemActivity;

/**
 * Receives finished contact queries for the system-contacts screen and starts a ContactQueryThread
 * on each cursor with the query's token. A Boolean true cookie means a fresh search, so the
 * collected names, ids and emails are cleared first.
 */
public class ContactQueryHandler extends AsyncQueryHandler {
    final PeContactSystemActivity activity;

    public ContactQueryHandler(PeContactSystemActivity peContactSystemActivity,ContentResolver contentResolver) {
        super(contentResolver);
        this.activity = peContactSystemActivity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A null or false cookie keeps the earlier results, so this query's results are added to
        // them.
        if(cookie != null && (Boolean) cookie){
            PeContactSystemActivity.getResultNames(this.activity).clear();
            PeContactSystemActivity.getResultIds(this.activity).clear();
            PeContactSystemActivity.getResultEmails(this.activity).clear();
        }
        // Holding the activity's lock keeps the destroyed check and the cursor hand-off together.
        synchronized(PeContactSystemActivity.getLock(this.activity)){
            if(PeContactSystemActivity.isDestroyed(this.activity)){
                // Once the activity is destroyed, no one else will close the cursor, so it is
                // closed here.
                cursor.close();
            } else{
                PeContactSystemActivity.setCursor(this.activity, cursor);
                ContactQueryThread contactQueryThread = new ContactQueryThread(this.activity, PeContactSystemActivity.getCursor(this.activity),token);
                contactQueryThread.start();
            }
        }
    }

}
