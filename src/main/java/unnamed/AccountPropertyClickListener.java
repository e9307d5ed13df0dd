/*
 * Prepares the edit field of an account-settings preference when it is tapped, branching on the
 * preference key. The title, sender name, service number and APN entries get a 64-character cap
 * with the cursor at the end. The password field is emptied, the signature is trimmed, and the
 * delete entry removes the current account through the activity. The other listed keys are left
 * alone. Returning false leaves the preference's normal click handling in place.
 */
package unnamed;

import android.preference.EditTextPreference;
import android.preference.Preference;
import android.text.InputFilter;
import android.widget.EditText;

import com.synolor.pehd.activity.setup.PeAccountPropertyActivity;

public class AccountPropertyClickListener implements Preference.OnPreferenceClickListener {
    final PeAccountPropertyActivity activity;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        String value = null;
        EditText edit = null;

        // edit and value stay null unless the preference is an EditTextPreference, so every branch
        // below that touches edit or value needs a key bound to one.
        if (preference instanceof EditTextPreference) {
            EditTextPreference editPref = (EditTextPreference) preference;
            edit = editPref.getEditText();
            String stored = edit.getText().toString();
            value = stored;
        }

        if (key.equals("account_setup_account_title")) {
            // Example: a stored title "Work" gets a 64-character LengthFilter, and the cursor is
            // set at index 4, after the last character.
            edit.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(64)});
            if (value != null) {
                edit.setSelection(value.length());
            }
        } else if (!key.equals("account_setup_password")) {
            if (key.equals("account_setup_from_name")) {
                edit.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(64)});
                if (value != null) {
                    edit.setSelection(value.length());
                }
            } else if (key.equals("account_setup_service_number")) {
                edit.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(64)});
                if (value != null) {
                    edit.setSelection(value.length());
                }
            } else if (key.equals("account_setup_apn")) {
                edit.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(64)});
                if (value != null) {
                    edit.setSelection(value.length());
                }
            } else if (!key.equals("account_setup_default_account")) {
                if (key.equals("account_del_account_title")) {
                    PeAccountPropertyActivity.deleteAccountOf(activity, PeAccountPropertyActivity.getAccountId(activity));
                } else if ((!key.equals("account_setup_mail_address")) &&
                        (!key.equals("account_setup_in_server")) &&
                        (!key.equals("account_setup_out_server")) &&
                        (!key.equals("account_setup_in_port")) &&
                        (!key.equals("account_setup_out_port")) &&
                        (!key.equals("account_setup_ssl"))) {
                    if (key.equals("account_setup_signature")) {
                        // Trimming "  Best regards " leaves "Best regards", and both selection
                        // ends move to 12, its length.
                        String trimmed = value.trim();
                        edit.setText(trimmed);
                        edit.setSelection(trimmed.length(), trimmed.length());
                    }
                }
            }
        } else {
            // The password field is cleared on each tap, so the saved text is not offered for
            // editing.
            edit.setText("");
        }

        return false;
    }

    public AccountPropertyClickListener(PeAccountPropertyActivity activity) {
        this.activity = activity;
    }
}
