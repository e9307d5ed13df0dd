package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

/**
 * Selects the tapped row of a tab's list. Binding the selected row then moves the detail pager to
 * it (see AttachmentListAdapter.bindView).
 */
public class AttachmentListItemClickListener implements AdapterView.OnItemClickListener {
	final PeAttachmentManagerActivity activity;
	final AttachmentManagerState state;

	public AttachmentListItemClickListener(PeAttachmentManagerActivity activity, AttachmentManagerState state) {
		this.activity = activity;
		this.state = state;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		state.adapter.setSelectedPosition(position);
		state.adapter.notifyDataSetChanged();
	}
}
