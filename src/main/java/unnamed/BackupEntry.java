package unnamed;

import com.synolor.pehd.activity.PeMailBackupActivity;

/**
 * One mail backup directory as listed on the backup screen.
 */
public class BackupEntry {
    public String fileDate;
    public String fileName;
    public String fileTime;
    public String filePath;
    public long lastModified;
    final PeMailBackupActivity activity;

    public BackupEntry(PeMailBackupActivity activity, String fileDate, String fileName, String fileTime,
            String filePath, long lastModified) {
        this.activity = activity;
        this.fileDate = fileDate;
        this.fileName = fileName;
        this.fileTime = fileTime;
        this.filePath = filePath;
        this.lastModified = lastModified;
    }
}
