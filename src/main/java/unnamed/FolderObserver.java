/*
 * Content observer that runs the activity's task on each change, delivered through the given
 * handler; deliverSelfNotifications returns true, so self-change notifications also trigger a run.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.synolor.pehd.activity.PeFolderListActivity;

public class FolderObserver extends ContentObserver {

    final PeFolderListActivity activity;


    public FolderObserver(PeFolderListActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    public void onChange(boolean selfChange) {
        PeFolderListActivity.runTask(activity);
    }
}
