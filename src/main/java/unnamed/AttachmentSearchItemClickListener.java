package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.synolor.pehd.activity.PeAttachmentManagerActivity;

/**
 * A search suggestion was picked: its file name becomes the search hint, and its row and detail
 * page are selected in the shown tab.
 */
public class AttachmentSearchItemClickListener implements AdapterView.OnItemClickListener {
	final PeAttachmentManagerActivity activity;

	public AttachmentSearchItemClickListener(PeAttachmentManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
		PeAttachmentManagerActivity.setSearchHintFor(activity, fileName);

		int tab = PeAttachmentManagerActivity.getCurrentTab(activity);
		AttachmentManagerState state = PeAttachmentManagerActivity.getTab(activity, tab);
		state.adapter.setSelectedId(id);
		state.adapter.notifyDataSetChanged();
		int selected = state.adapter.getSelectedPosition();
		PeAttachmentManagerActivity.scrollTab(activity, tab, selected);
		state.pager.setCurrentItem(selected);
	}
}
