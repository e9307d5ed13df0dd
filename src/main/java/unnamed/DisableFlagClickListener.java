/*
 * Dialog button handler whose only effect is MailUtil.setUpdate(false), whichever button was
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeMoreFunctionActivity;

public class DisableFlagClickListener implements DialogInterface.OnClickListener{
		final PeMoreFunctionActivity activity;

	public DisableFlagClickListener(final PeMoreFunctionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MailUtil.setUpdate(false);
	}

}
