/*
 * Saves a conversion choice each time an item is picked in an AdapterView of
 * PeAttachmentFormatSet, passing the AdapterView's view id and the chosen item's adapter id, so
 * one listener can serve several selectors.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.synolor.pehd.activity.setup.PeAttachmentFormatSet;

public class AttachmentFormatSelectListener implements
		android.widget.AdapterView.OnItemSelectedListener {
	final PeAttachmentFormatSet activity;

	public AttachmentFormatSelectListener(PeAttachmentFormatSet peattachmentformatset) {
		activity = peattachmentformatset;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		PeAttachmentFormatSet.saveConvertModeOf(activity, parent.getId(), parent.getAdapter().getItemId(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
