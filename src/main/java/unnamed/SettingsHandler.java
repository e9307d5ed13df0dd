/*
 * Handler that refreshes its PeSettingsActivity's settings on message what=1 and ignores all other
 * messages.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.synolor.pehd.activity.setup.PeSettingsActivity;

public class SettingsHandler extends Handler {
	final PeSettingsActivity activity;

	private SettingsHandler(PeSettingsActivity activity) {
		this.activity = activity;
	}

	public SettingsHandler(PeSettingsActivity activity, SettingsInputClickListener listener) {
		this(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		// No super call, so other what values have no effect.
		switch (msg.what) {
		case 1:
			PeSettingsActivity.refreshSettings(this.activity);
			break;
		}
	}
}
