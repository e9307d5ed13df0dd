/*
 * Opens the upgrade URL through the splash activity's static helper when any button of the
 * attached dialog is clicked; which button does not matter.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeSplashActivity;

public class SplashSkipListener implements DialogInterface.OnClickListener {
	final PeSplashActivity activity;

	public SplashSkipListener(PeSplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PeSplashActivity.invokeOpenUpgradeUrl(this.activity);
	}
}
