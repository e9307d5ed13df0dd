/*
 * Handles the folder action list: item 0 starts folder removal, item 1 shows dialog 4, and any
 * other index does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeFolderListActivity;

public class FolderRemoveClickListener implements DialogInterface.OnClickListener {

    final PeFolderListActivity activity;

    public FolderRemoveClickListener(PeFolderListActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // With the delete confirmation preference on, removal waits behind dialog 2 wired to the
        // activity's click listener; otherwise dialog 3 appears and a FolderRemoveWorker holding
        // this listener starts at once.
        if (which == 0) {
            //判断是否设置删除文件夹的时候确认
            if (SystemPrefs.getSystemDeleteVerify(activity)) {
                //Delete confirm dialog workflow
                DeleteDialog.setContent(R.string.dialog_title_remove_folder, R.string.dialog_content_remove_folder_confirm, PeFolderListActivity.getClickListener(activity));
                activity.showDialog(2);
            } else {
                activity.showDialog(3);
                FolderRemoveWorker removeWorker = new FolderRemoveWorker(this);
                removeWorker.start();
            }
        } else if (which == 1) {
            activity.showDialog(4);
        }
    }
}
