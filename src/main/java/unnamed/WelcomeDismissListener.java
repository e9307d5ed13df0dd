/*
 * Forwards any dialog dismissal to PeWelcomeActivity.handleDialogDismiss for the stored activity,
 * whichever dialog was dismissed.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.PeWelcomeActivity;

public class WelcomeDismissListener implements DialogInterface.OnDismissListener {

	final PeWelcomeActivity activity;

	public WelcomeDismissListener(PeWelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		PeWelcomeActivity.handleDialogDismiss(activity);
	}
	
}
