/*
 * Click handler that runs the settings activity's exit cleanup and then finishes that activity,
 * with cleanup first.
 */
package unnamed;

import android.view.View;

import com.synolor.pehd.activity.setup.PeGlobalSettingsActivity;

public class GlobalSettingsClickListener implements View.OnClickListener{
		final PeGlobalSettingsActivity activity;

	public GlobalSettingsClickListener(PeGlobalSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PeGlobalSettingsActivity.runExitCleanup(activity);
		activity.finish();

	}

}
