package unnamed;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.contact.PeContactMailActivity;

/**
 * Takes the grouped cursor that ContactMailLoadThread posts (what 0, arg1 = query token) and shows
 * it in the mail contact list.
 */
public class MailResultHandler extends Handler {
	final PeContactMailActivity activity;

	public MailResultHandler(PeContactMailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every message ends with onModeChanged(102) on the parent, which must be a
	 * PeContactManageActivity.
	 */
	public void handleMessage(Message msg) {
		Cursor currentCursor = (Cursor) msg.obj;
		if (null != currentCursor) {
			// An empty result clears the checked contacts and the detail pane.
			if (currentCursor.getCount() == 0) {
				PeContactMailActivity.getAddressList(activity).clear();
				PeContactMailActivity.getNameList(activity).clear();
				PeContactMailActivity.setEmptyState(activity, true);
				MailNavigator.clearContactDetail();
			} else {
				PeContactMailActivity.setEmptyState(activity, false);
				PeContactMailActivity.gotoContactDetail(activity, (long) PeContactMailActivity.getSelectedContactId(activity));
			}
			switch (msg.arg1) {
			case 0:
				// Only token 0 swaps the cursor into the adapter and watches the contacts table.
				PeContactMailActivity.getAdapter(activity).changeCursor(currentCursor);
				currentCursor.setNotificationUri(activity.getContentResolver(), ContactUris.getContactsUri());
				currentCursor.registerContentObserver(PeContactMailActivity.getObserver(activity));
				break;
			}
		} else {
			PeContactMailActivity.getAddressList(activity).clear();
			PeContactMailActivity.getNameList(activity).clear();
			PeContactMailActivity.setEmptyState(activity, true);
		}

		((PeContactManageActivity) activity.getParent()).onModeChanged(102);
	}
}
