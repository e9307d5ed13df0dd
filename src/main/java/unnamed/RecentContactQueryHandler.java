/*
 * Receives the result of an async recent-contacts query. When the cookie is Boolean true, the
 * activity's id and address lists are cleared first. Under the activity's lock, if the activity is
 * not closed, the cursor is stored and passed with the token to a new ContactRecentLoader thread.
 * Otherwise the cursor is closed.
 */
package unnamed;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.synolor.pehd.contact.PeContactRecentActivity;

public class RecentContactQueryHandler extends AsyncQueryHandler{
		final PeContactRecentActivity activity;


		public RecentContactQueryHandler(PeContactRecentActivity activity,
			ContentResolver cr) {
		super(cr);
		this.activity = activity;
	}


		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor c) {
			 // The cookie must be null or a Boolean; it is cast without a type check.
			 if (cookie != null && ((Boolean)cookie).booleanValue()) {
				 PeContactRecentActivity.getIdList(activity).clear();
				 PeContactRecentActivity.getAddressList(activity).clear();
	        }
			 
			 // The closed check and the cursor hand-off run under one lock, so they do not
			 // interleave with other code that holds it.
			 synchronized(PeContactRecentActivity.getLock(activity)) {
	        	if (!PeContactRecentActivity.isClosed(activity)) {
	        		PeContactRecentActivity.setCursor(activity,c);
	        		ContactRecentLoader loader = new ContactRecentLoader(activity,PeContactRecentActivity.getCursor(activity), token);
	            	loader.start();
	        	} else {
	        		c.close();
	        	}
	        }
		}

	
}
