/*
 * Click listener that finishes PeAttachmentFormatSet, whichever view it is attached to.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.setup.PeAttachmentFormatSet;

public class FinishClickListener implements
		android.view.View.OnClickListener {
	final PeAttachmentFormatSet activity;

	public FinishClickListener(PeAttachmentFormatSet peattachmentformatset) {
		activity = peattachmentformatset;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
