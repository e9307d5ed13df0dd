/*
 * A main-thread handler: for any message, it tells the recent-contact activity's adapter that its
 * data changed, so the list redraws.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.synolor.pehd.contact.PeContactRecentActivity;

public class RecentContactAdapterHandler extends Handler{

	final PeContactRecentActivity activity;
	public RecentContactAdapterHandler(PeContactRecentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		PeContactRecentActivity.getAdapter(activity).notifyDataSetChanged();
	}
}
