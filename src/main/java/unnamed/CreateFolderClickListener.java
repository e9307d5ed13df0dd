/*
 * Click handler for the folder name dialog. A trimmed, non-empty name is passed to
 * PeFolderListActivity.renameFolder for the current folder and the dialog closes. An empty or
 * whitespace-only name shows the no-name error and leaves the dialog open for another try.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.synolor.pehd.activity.PeFolderListActivity;

public class CreateFolderClickListener implements View.OnClickListener {

    final PeFolderListActivity activity;

    private EditText input;

    public CreateFolderClickListener(PeFolderListActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    public void onClick(View view) {
        String folderName = input.getText().toString().trim();
        if (!"".equals(folderName)) {
            PeFolderListActivity.renameFolder(activity, PeFolderListActivity.getCurrentFolder(activity), folderName);
            PeFolderListActivity.getFolderDialog(activity).dismiss();
            return;
        }
        PeFolderListActivity.showNoNameError(activity);
    }

}
