/*
 * Dialog button handler that reads the bound EditText at the moment the button is pressed, trims
 * the text and hands the result to handleResetDialogResult.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.synolor.pehd.activity.setup.PeGlobalSettingsActivity;

/**
 * Trims the typed text and passes it to the activity.
 */
public class SettingsTextSaveListener implements DialogInterface.OnClickListener {
    final PeGlobalSettingsActivity activity;
    final EditText text;

    public SettingsTextSaveListener(PeGlobalSettingsActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimming turns text made only of spaces into an empty string, so "  " arrives as "".
        String typed = text.getText().toString().trim();
        PeGlobalSettingsActivity.handleResetDialogResult(activity, typed);
    }
}
