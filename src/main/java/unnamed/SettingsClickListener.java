/*
 * Calls onDialogClosed on the settings activity for any button of its dialog, whichever button was
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.setup.PeSettingsActivity;

public class SettingsClickListener implements DialogInterface.OnClickListener {
    final PeSettingsActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PeSettingsActivity.onDialogClosed(activity);
    }

    public SettingsClickListener(PeSettingsActivity activity) {
        super();
        this.activity = activity;
    }
}
