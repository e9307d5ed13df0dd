/*
 * Handles a click on a folder-name dialog, whichever button it was, since which is ignored.
 * Trimmed text renames the activity's current folder and closes the dialog. Blank or
 * whitespace-only input shows a no-name error and leaves the dialog open.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.synolor.pehd.activity.PeFolderListActivity;

public class FolderNameDialogListener implements DialogInterface.OnClickListener{
	final PeFolderListActivity activity; 
	
	private EditText nameInput;
	
	public FolderNameDialogListener(PeFolderListActivity activity, EditText nameInput) {
		this.activity=activity;
		this.nameInput = nameInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = this.nameInput.getText().toString().trim();
		if ("".equals(name)) {
			PeFolderListActivity.showNoNameError(activity);
		} else {
			PeFolderListActivity.renameFolder(activity, PeFolderListActivity.getCurrentFolder(activity), name);
			dialog.dismiss();
		}
	}
	
}
