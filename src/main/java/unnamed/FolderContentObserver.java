/*
 * Content observer for the folder list screen. Each change notification starts a sync through the
 * activity's startSync, and the notification is delivered on the handler passed to the
 * constructor.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.synolor.pehd.activity.PeFolderListActivity;

public class FolderContentObserver extends ContentObserver {

    final PeFolderListActivity activity;

    public FolderContentObserver(PeFolderListActivity folderListActivity,
            Handler handler) {
        super(handler);
        this.activity = folderListActivity;

    }

    @Override
    public boolean deliverSelfNotifications() {
        // Keeps the ContentObserver default for self notifications.
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        PeFolderListActivity.startSync(this.activity);

    }
}
