package unnamed;

import android.widget.CompoundButton;

import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.contact.PeContactSystemActivity;

/**
 * Keeps the checked contact ids and record ids in step: both are added or removed together.
 */
class RecentCheckChangeListener implements CompoundButton.OnCheckedChangeListener{
	final ContactRecentAdapter adapter;
	final Integer contactId;
	final Integer recordId;

	RecentCheckChangeListener(ContactRecentAdapter adapter_,
			Integer contactId_, Integer id_) {
		this.adapter = adapter_;
		this.contactId = contactId_;
		this.recordId = id_ ;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// The membership check stops duplicate additions. Passing an Integer rather than
				// an int means a List removes by value, not by index.
				if (!PeContactSystemActivity.getCheckedContactIds(this.adapter.activity)
						.contains(contactId)) {
					PeContactSystemActivity.getCheckedContactIds(this.adapter.activity).add(contactId);
					PeContactSystemActivity.getCheckedRecordIds(this.adapter.activity).add(recordId);
				}
			} else {
				if (PeContactSystemActivity.getCheckedContactIds(this.adapter.activity)
						.contains(contactId)) {
					PeContactSystemActivity.getCheckedContactIds(this.adapter.activity).remove(contactId);
					PeContactSystemActivity.getCheckedRecordIds(this.adapter.activity).remove(recordId);
				}
			}
			((PeContactManageActivity) this.adapter.activity.getParent())
					.onModeChanged(103);
	}
}
