/*
 * Receives query results for the recent-contact activity. An empty or null cursor clears the id
 * and address lists and shows the empty state. A non-empty cursor opens the selected contact's
 * detail and schedules message 1 on resultHandler after 200 ms. In every case the parent activity
 * is then told the mode is 101.
 */
package unnamed;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.contact.PeContactRecentActivity;

public class RecentContactHandler extends Handler{
    final PeContactRecentActivity activity;
    public RecentContactHandler(PeContactRecentActivity activity) {
		this.activity = activity;
	}
	public void handleMessage(Message msg) {
		Cursor currentCursor = (Cursor) msg.obj;
		if (null != currentCursor) {
			if (currentCursor.getCount() == 0) {
				PeContactRecentActivity.getIdList(activity).clear();
				PeContactRecentActivity.getAddressList(activity).clear();
				PeContactRecentActivity.setEmptyState(activity, true);
				// The contact detail is cleared only for an empty cursor, not for a null one.
				MailNavigator.clearContactDetail();
			} else {
				PeContactRecentActivity.setEmptyState(activity, false);
				PeContactRecentActivity.gotoContactDetail(activity, (long) PeContactRecentActivity.getSelectedContactId(activity));
				activity.resultHandler.sendEmptyMessageDelayed(1, 200L);
			}
			// Only arg1 0 installs the cursor in the adapter and registers the activity's
			// observer, so that changes under the contacts URI notify it.
			switch (msg.arg1) {
			case 0:
				PeContactRecentActivity.getAdapter(activity).changeCursor(currentCursor);
				// 注册监听联系人的监听器
				currentCursor.setNotificationUri(activity.getContentResolver(), ContactUris.getContactsUri());
				currentCursor.registerContentObserver(PeContactRecentActivity.getObserver(activity));
				break;
			}
		} else {
			PeContactRecentActivity.getIdList(activity).clear();
			PeContactRecentActivity.getAddressList(activity).clear();
			PeContactRecentActivity.setEmptyState(activity, true);
		}

		((PeContactManageActivity) activity.getParent()).onModeChanged(101);
	}

}
