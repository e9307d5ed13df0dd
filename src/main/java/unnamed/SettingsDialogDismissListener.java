/*
 * Calls onDialogClosed on the settings activity whenever its dialog is dismissed, the same step
 * SettingsClickListener takes on a button click.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.activity.setup.PeSettingsActivity;

public class SettingsDialogDismissListener implements DialogInterface.OnDismissListener {
    final PeSettingsActivity activity;

    @Override
    public void onDismiss(DialogInterface dialog) {
        PeSettingsActivity.onDialogClosed(activity);
    }

    public SettingsDialogDismissListener(PeSettingsActivity activity) {
        super();
        this.activity = activity;
    }
}
