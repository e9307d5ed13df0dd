/*
 * Reads and writes string settings kept as rows in the settings content provider. Each row is
 * matched on key, account and mailType, and the foldersId argument fills mailType. saveSetting
 * counts the matching rows first and then updates or inserts; it is synchronized on the class, so
 * two saves in this process never check and insert at the same time. loadSetting returns the first
 * matching value, or null.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

public class SettingUtil {
    private static final Logger logger = Logger.create(SettingUtil.class.getSimpleName());

    private final static String TAG = "" == null ? "SettingUtil" : "";

    /**
     * 保存设置值
     * 
     * @param resolver
     * @param accountid
     * @param key
     * @param value
     */
    public final static synchronized int saveSetting(ContentResolver resolver, long accountid,
            int foldersId, String key, String value) {
        final String selection = "key = ? and account = ? and mailType = ? ";
        // Ends as the number of rows updated, or 2 after an insert.
        int result = 0;
        String[] selectionArgs = { key, String.valueOf(accountid) ,String.valueOf(foldersId)};
        // A null projection fetches every column, but only the row count is used.
        Cursor c = resolver.query(PeSettingsUris.getSettingsUri(),null,selection,selectionArgs,null);
        int count = c.getCount();
        c.close();
        // An existing row only has its value replaced; its key, account and mailType stay the
        // same.
        if (count > 0) {
            ContentValues values = new ContentValues();
            values.put("value", value);
            result = resolver.update(PeSettingsUris.getSettingsUri(), values, selection, selectionArgs);
        } else {
            ContentValues values = new ContentValues();
            values.put("account", accountid);
            values.put("mailType",foldersId);
            values.put("key", key);
            values.put("value", value);
            // The URI of the inserted row is discarded.
            resolver.insert(PeSettingsUris.getSettingsUri(), values);
            result = 2;
        }

        return result;
    }

    public final static String loadSetting(ContentResolver resolver, long accountid,
            int foldersId,String key) {
        final String selection = "key = ? and account = ? and mailType = ? ";
        String[] selectionArgs = { key, String.valueOf(accountid) ,String.valueOf(foldersId)};
        Cursor c = resolver.query(PeSettingsUris.getSettingsUri(),
                new String[]{"value"}, selection, selectionArgs, null);
        String mSetting = null;
        try {
            // A null cursor or no matching row returns null, just like a stored null value.
            if (c != null) {
                // If several rows match, only the first in provider order is returned.
                if (c.moveToNext()) {
                    mSetting = c.getString(0);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return mSetting;
    }
}
