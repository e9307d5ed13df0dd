package unnamed;

import android.os.AsyncTask;

import com.synolor.pehd.contact.PeContactBackupActivity;

/**
 * Starts a restore through the activity's manager in the background. The result is always an empty
 * string, and onBackupDone does nothing.
 */
public class BackupTask extends AsyncTask {

    final PeContactBackupActivity activity;

    BackupTask(PeContactBackupActivity activity) {
        super();
        this.activity = activity;
    }

    protected String doBackup(String... itemFolderArr) {
        PeContactBackupActivity.getBackupManager(this.activity).restoreBackup(this.activity.listener,
                PeContactBackupActivity.getUserId(this.activity));
        return "";
    }

    protected void onBackupDone(String a) {
    }

    @Override
    protected Object doInBackground(Object[] itemFolderArr) {
        // The cast requires execute to receive a String[]. A plain Object[] argument array throws
        // ClassCastException.
        return this.doBackup((String[]) itemFolderArr);
    }

    @Override
    protected void onPostExecute(Object a) {
        this.onBackupDone((String) a);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
