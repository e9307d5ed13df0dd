/*
 * Sets MailUtil's static update flag to true when any button of the attached dialog is clicked,
 * whichever button it is.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeSplashActivity;

public class SplashSyncListener implements DialogInterface.OnClickListener {
	final PeSplashActivity activity;

	public SplashSyncListener(PeSplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MailUtil.setUpdate(true);
	}
}
