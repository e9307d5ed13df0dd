/*
 * Starts the splash activity's reset thread, through its static invoke helper, when any button of
 * the attached dialog is clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeSplashActivity;

public class SplashRetryListener implements DialogInterface.OnClickListener {
	final PeSplashActivity activity;

	public SplashRetryListener(PeSplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PeSplashActivity.invokeStartResetThread(this.activity);
	}
}
