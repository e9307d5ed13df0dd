/*
 * Background thread that restores messages, parts and app parts from a backup path and reports the
 * outcome to the activity's message handler. It sends what 2 on success, and what 5 with the path
 * under the key error_back on any failure.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.os.Process;

import com.synolor.pehd.activity.PeMailBackupActivity;

public class BackupCheckThread extends Thread
{
    final PeMailBackupActivity activity;
    final String path;
    
    public BackupCheckThread(PeMailBackupActivity activity,String path){
        this.activity = activity;
        this.path = path;
    }
    
    @Override
    public void run()
    { 
        // Background priority keeps the restore from competing with the UI thread for CPU.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        boolean mb = PeMailBackupActivity.restoreMessages(activity, path);
        boolean ap = PeMailBackupActivity.restoreParts(activity, path); 
        boolean pp = PeMailBackupActivity.restoreAppParts(activity, path);
        // All three restores have already run whatever their results; success needs every one of
        // them to be true.
        if (mb & ap & pp){
            Message m = new Message();
            m.what = 2;
            PeMailBackupActivity.getMessageHandler(activity).sendMessage(m); 
        }else{
            Message m = new Message();
            m.what = 5;
            Bundle data = new Bundle();
            data.putString("error_back", this.path);
            m.setData(data);
            PeMailBackupActivity.getMessageHandler(activity).sendMessage(m); 
        }
       
    }

}
