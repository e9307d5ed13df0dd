/*
 * Runs the splash activity's dismiss-upgrade step when its dialog is cancelled rather than closed
 * with a button.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeSplashActivity;

public class SplashCancelListener implements DialogInterface.OnCancelListener {
	final PeSplashActivity activity;

	public SplashCancelListener(PeSplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		PeSplashActivity.invokeDismissUpgrade(this.activity);
	}
}
