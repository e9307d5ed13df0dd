package unnamed;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;

class BackupExportHandler extends Handler
{
  final ContactBackupModel owner;

  BackupExportHandler(ContactBackupModel owner)
  {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg)
  {
    // arg1 names a subfolder and obj must be a CallbackHandler. For arg1 5 the file is
    // ".../139ContactBackupEmailHD/5/contactbackup.txt".
    long tag = msg.arg1;
    File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/139ContactBackupEmailHD");
    // Only the base directory is created here, not the per-tag subfolder.
    if (!dir.exists()) {
      dir.mkdirs();
    }
    CallbackHandler callback = (CallbackHandler)msg.obj;
    ContactBackupModel2 backupModel = new ContactBackupModel2(ContactBackupModel.appContext, callback, false);
    String url = Environment.getExternalStorageDirectory().getPath() + "/139ContactBackupEmailHD" + File.separator + tag + "/" + "contactbackup.txt";
    String contactGroup = "Contacts";
    backupModel.startBackup(url, contactGroup);
  }
}
