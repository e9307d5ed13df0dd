/*
 * Coalesces contact changes for the recent list. When no refresh is pending (pending id -1), it
 * stamps the current time, clears the query-pending flag and starts a RecentContactsRefreshThread.
 * Otherwise it only marks that another query is pending.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.synolor.pehd.contact.PeContactRecentActivity;

public class RecentContactObserver extends ContentObserver {
	final PeContactRecentActivity activity;
	public RecentContactObserver(PeContactRecentActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	public void onChange(boolean selfChange) {
		if (PeContactRecentActivity.getPendingId(activity) == -1L) {
			PeContactRecentActivity.setPendingId(activity, System.currentTimeMillis());
			PeContactRecentActivity.setQueryPending(activity, false);
			new RecentContactsRefreshThread(this).start();
		} else {
			PeContactRecentActivity.setQueryPending(activity, true);
		}
	}
}
