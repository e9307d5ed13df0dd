/*
 * Refresh callback for the folder list. On a refresh it checks the network and stops the visible
 * refresh if there is none; otherwise it starts a background task for the activity's account with
 * a FolderListCallback. Loading more does nothing.
 */
package unnamed;

import com.synolor.pehd.activity.PeFolderListActivity;

public class FolderSyncCallback implements MailListListener {
    final PeFolderListActivity activity;

    public FolderSyncCallback(PeFolderListActivity activity){
        this.activity=activity;
    }

    public void onRefresh() {
        if (!DialogUtils.checkNetworkWithToast(PeFolderListActivity.getActivityContext(activity))) {
            PeFolderListActivity.stopRefreshIfVisible(activity);
            return;
        }
        MailInfo mailinfo = AccountUtil.getAccountInfo(PeFolderListActivity.getAccountId(activity));
        FolderListCallback callback = new FolderListCallback(activity);
        MailTaskDispatcher.getInstance(activity).startBackgroundTask(callback, mailinfo,false,false);
    }

    @Override
    public void onLoadMore() {
    }
}
