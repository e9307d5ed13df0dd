/*
 * Preference click hook that prepares an EditTextPreference's editor. It caps input at 500
 * characters, trims whitespace from both ends of the current text and puts the cursor after it.
 * Other preference types are left untouched.
 */
package unnamed;

import android.preference.EditTextPreference;
import android.preference.Preference;
import android.text.InputFilter;
import android.widget.EditText;

import com.synolor.pehd.activity.setup.PeGlobalSettingsActivity;

/**
 * When an EditTextPreference is clicked, limits its EditText to 500 characters
 * and trims the existing text, placing the cursor at the end.
 */
public class EditTextTrimListener implements Preference.OnPreferenceClickListener {
    final PeGlobalSettingsActivity activity;

    public EditTextTrimListener(PeGlobalSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference != null && preference instanceof EditTextPreference) {
            EditText editText = ((EditTextPreference) preference).getEditText();
            // setFilters replaces any filters already set on the EditText with this single length
            // limit.
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
            String content = editText.getText().toString();
            if (content != null) {
                String trimmed = content.trim();
                editText.setText(trimmed);
                // For example, "  abc " becomes "abc", and both selection ends sit at 3, the end
                // of the text.
                editText.setSelection(trimmed.length(), trimmed.length());
            }
        }
        // Returning false lets the preference go on to its own click handling, such as opening its
        // dialog.
        return false;
    }
}
