/*
 * Dialog button handler that tells the settings activity to commit its volume, whichever dialog or
 * button fired it.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.setup.PeGlobalSettingsActivity;

public class SettingsConfirmListener implements DialogInterface.OnClickListener {
    final PeGlobalSettingsActivity activity;

    public SettingsConfirmListener(PeGlobalSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PeGlobalSettingsActivity.commitVolumeFrom(activity);
    }
}
