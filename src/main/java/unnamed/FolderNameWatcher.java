/*
 * Keeps the positive button of a folder name dialog enabled only while the text field holds at
 * least one character.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.synolor.pehd.activity.PeFolderListActivity;

public class FolderNameWatcher implements TextWatcher {
    final PeFolderListActivity activity;
    private AlertDialog dialog;

    public FolderNameWatcher(PeFolderListActivity activity, AlertDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    public void afterTextChanged(Editable editable) {
        // TextUtils.isEmpty only checks the length, so a name made only of spaces still enables
        // the button.
        if (TextUtils.isEmpty(editable.toString())) {
            // -1 is DialogInterface.BUTTON_POSITIVE. Clearing the field disables it again on every
            // edit.
            this.dialog.getButton(-1).setEnabled(false);
        } else {
            this.dialog.getButton(-1).setEnabled(true);
        }
    }

    /**
     * TextWatcher requires this callback and onTextChanged below, and both do nothing.
     */
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
