package unnamed;

import android.widget.CompoundButton;

/**
 * Keeps the adapter's checked ids in step with a row's check box and tells the adapter's callback
 * of the change, with the adapter's tab.
 */
class SelectionListener implements CompoundButton.OnCheckedChangeListener {

	final AttachmentListAdapter adapter;
	final MailPart part;
	final long partId;
	final ContactViewHolder holder;

	SelectionListener(AttachmentListAdapter adapter, MailPart part, long partId, ContactViewHolder holder) {
		this.adapter = adapter;
		this.part = part;
		this.partId = partId;
		this.holder = holder;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Long id = Long.valueOf(partId);
		if (isChecked) {
			if (!adapter.checkedIds.contains(id)) {
				adapter.checkedIds.add(id);
			}
		} else {
			adapter.checkedIds.remove(id);
		}
		adapter.itemCallback.onCheckChanged(adapter.mode, partId, buttonView, isChecked);
	}
}
