/*
 * The no-argument Handler constructor binds to the creating thread's looper, so message 1 reloads
 * the folder list on that thread; every other message code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.synolor.pehd.activity.PeFolderListActivity;

public class FolderListHandler extends Handler {

    final PeFolderListActivity activity;

    public FolderListHandler(PeFolderListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                PeFolderListActivity.reloadFolders(activity);
                break;
        }
    }
}
