/*
 * Handles the confirm button of the new-folder dialog, reading the folder name from the given text
 * field.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.synolor.pehd.activity.PeFolderListActivity;

/**
 * 文件夹列表事件监听器：创建文件夹
 */
public class FolderCreateListener implements DialogInterface.OnClickListener {

    final PeFolderListActivity activity;
    private EditText nameInput;

    public FolderCreateListener(PeFolderListActivity activity, EditText nameInput) {
        this.activity = activity;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // trim makes a name made only of spaces count as empty, so it gets the no-name error;
        // dismiss is called only after createFolder has run.
        String nameStr = nameInput.getText().toString().trim();
        if ("".equals(nameStr)) {
            PeFolderListActivity.showNoNameError(activity);
        } else {
            PeFolderListActivity.createFolder(activity, nameStr);
            dialog.dismiss();
        }
    }

}
