/*
 * Calls onOkDialogClosed on the settings activity for any button of its dialog, matching what
 * SettingsDismissListener2 does on dismiss.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.setup.PeSettingsActivity;

public class SettingsOkListener implements DialogInterface.OnClickListener {
    final PeSettingsActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PeSettingsActivity.onOkDialogClosed(activity);
    }

    public SettingsOkListener(PeSettingsActivity activity) {
        super();
        this.activity = activity;
    }
}
