/*
 * Thread that clears the activity's shouldRefresh flag, waits two seconds, sends message 1 to its
 * handler and then sets the flag again.
 */
package unnamed;

import com.synolor.pehd.activity.PeFolderListActivity;

public class FolderListRefreshThread extends Thread {

    final PeFolderListActivity activity;


    public FolderListRefreshThread(PeFolderListActivity activity){

        this.activity=activity;
    }

    public void run() {
        try {
            activity.shouldRefresh = false;
            Thread.sleep(2000L);
            activity.handler.sendEmptyMessage(1);
            activity.shouldRefresh = true;
        } catch (Exception e) {
            // If the wait is interrupted, it returns with shouldRefresh still false and sends no
            // message.
            return;
        }
        super.run();
    }
}
