/*
 * Passes the trimmed text of a dialog's EditText to the settings activity through applyInputText
 * on any button; for example, "  abc " is applied as "abc".
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.synolor.pehd.activity.setup.PeSettingsActivity;

public class SettingsInputClickListener implements DialogInterface.OnClickListener {
    final PeSettingsActivity activity;
    final EditText input;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String inputText = input.getText().toString().trim();
        PeSettingsActivity.applyInputText(activity, inputText);
    }

    public SettingsInputClickListener(PeSettingsActivity activity, EditText input) {
        super();
        this.activity = activity;
        this.input = input;
    }
}
