package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Ringtone utils. Provide functions for the ring, as well as utility class.
 */
public final class RingtoneUtils {

	/** logger */
	private static final Logger logger = Logger.create("Utils");

	private static final String logTag = "" == null ? "Utils" : "";

    /**
     * Copy the default ring to the data directory of the mail.
     * 
     * @throws IOException
     *             IOException
     */
    public static final void copyNoticeSound(Context context) throws IOException {
        // copy notice sound from assets folder to mail folder
        InputStream inputStream = context.getAssets().open("notice.mp3");
        try {
            FileOutputStream outputStream = context.openFileOutput("notice.mp3", Context.MODE_WORLD_READABLE);
            try {
                byte[] buffer = new byte[1024];
                int bytesRead = 0;

                // A return of -1 at end of stream ends the copy.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
    }

    /**
     * Save the default ring to database.
     * 
     * @param context
     *            context
     * @param database
     *            database object
     */
    public static void saveDefaultRingtone(Context context, SQLiteDatabase database) {
        // default notice sound uri
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        File file = context.getFileStreamPath("notice.mp3");
        if (file.exists()) {
            uri = Uri.fromFile(file);
        }
        // insert data to database
        ContentValues values = new ContentValues();
        // Stored as the settings row with account -1, mailType "1" and key "ring".
        values.put("account", Long.valueOf(-1));
        values.put("mailType", String.valueOf(1));
        values.put("key", "ring");
        values.put("value", uri.toString());
        database.insert("pe_settings", null, values);

    }
}
