/*
 * Result callback that opens the folder operations only for items of type 11; items of any other
 * type are ignored.
 */
package unnamed;

import com.synolor.pehd.activity.PeFolderListActivity;

public class FolderChangeHandler implements ResultCallback {
    final PeFolderListActivity activity;

    public FolderChangeHandler(PeFolderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(FolderSummaryItem item){
        if(item.getType() == 11){
            PeFolderListActivity.showFolderOperations(activity, item);
        }
    }
}
