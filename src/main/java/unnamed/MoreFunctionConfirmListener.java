/*
 * Dialog button handler that calls the activity's forwardOpenDownload, whichever button was
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeMoreFunctionActivity;

public class MoreFunctionConfirmListener implements DialogInterface.OnClickListener{
		final PeMoreFunctionActivity activity;

	public MoreFunctionConfirmListener(PeMoreFunctionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PeMoreFunctionActivity.forwardOpenDownload(activity);
	}

}
