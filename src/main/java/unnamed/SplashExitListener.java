/*
 * Closes the splash activity from any button of the attached dialog; which button was pressed is
 * ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeSplashActivity;

public class SplashExitListener implements DialogInterface.OnClickListener {
	final PeSplashActivity activity;

	public SplashExitListener(PeSplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
