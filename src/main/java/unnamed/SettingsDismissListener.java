/*
 * Dialog button handler that stops the settings activity's playback, whichever button fired it;
 * unlike the confirm handler, it commits nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.setup.PeGlobalSettingsActivity;

public class SettingsDismissListener implements DialogInterface.OnClickListener {
    final PeGlobalSettingsActivity activity;

    public SettingsDismissListener(PeGlobalSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PeGlobalSettingsActivity.stopPlaybackFrom(activity);
    }
}
