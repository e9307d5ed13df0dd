/*
 * Calls onOkDialogClosed on the settings activity whenever its dialog is dismissed, the same step
 * SettingsOkListener takes on a button click.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.setup.PeSettingsActivity;

public class SettingsDismissListener2 implements DialogInterface.OnDismissListener {
    final PeSettingsActivity activity;

    @Override
    public void onDismiss(DialogInterface dialog) {
        PeSettingsActivity.onOkDialogClosed(activity);
    }

    public SettingsDismissListener2(PeSettingsActivity activity) {
        this.activity = activity;
    }
}
