/*
 * Keeps two parallel lists of PeContactRecentActivity in step with one row's check box: checking
 * adds the contact id and the recent id together, and unchecking removes both. Afterwards it
 * notifies the parent activity with mode 101 and redraws the list.
 */
package unnamed;

import android.widget.CompoundButton;

import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.contact.PeContactRecentActivity;

class RecentContactCheckListener implements CompoundButton.OnCheckedChangeListener {

	final RecentContactAdapter adapter;
	final Integer contactId;
	final Integer recentId;

	RecentContactCheckListener(RecentContactAdapter adapter, Integer contactId, Integer recentId) {
		this.adapter = adapter;
		this.contactId = contactId;
		this.recentId = recentId;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// The contains check skips duplicates, so a repeated check event adds nothing.
			if (!PeContactRecentActivity.getAddressList(adapter.activity).contains(contactId)) {
				PeContactRecentActivity.getAddressList(adapter.activity).add(contactId);
				PeContactRecentActivity.getIdList(adapter.activity).add(recentId);
			}
		} else {
			if (PeContactRecentActivity.getAddressList(adapter.activity).contains(contactId)) {
				// contactId is an Integer, so List.remove(Object) runs and removes the value, not
				// an element by index.
				PeContactRecentActivity.getAddressList(adapter.activity).remove(contactId);
				PeContactRecentActivity.getIdList(adapter.activity).remove(recentId);
			}
		}

		PeContactManageActivity peContactManageActivity = (PeContactManageActivity) adapter.activity.getParent();
		peContactManageActivity.onModeChanged(101);
		adapter.notifyDataSetChanged();

	}

}
