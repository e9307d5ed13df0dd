/*
 * Static helpers for attachment parts stored through a content provider. They cover icon lookup,
 * finding a message's folder, deleting a downloaded file and resetting its download_status to 0,
 * opening a part's file with an ACTION_VIEW intent, launching the mail home screen, and formatting
 * sizes and dates. Part rows are read by _id from PartUris and updated through the per-message
 * part uri built from the row's account and message columns. In several helpers a failed query is
 * caught and turned into a default result: 0, false, or no change.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMailHome;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AttachmentUtil {
	private static final Logger logger = Logger.create("AttDownloadUtil");
    private static final String logTag = "" == null ? "AttDownloadUtil" : "";
    
    /**
     * With a file name, the icon comes from the name's extension. Otherwise it comes from an
     * extension derived from the MIME type.
     */
    public static final int getMimeCategory(String mimeType, String fileName) {
        if (fileName != null) {
           return FileIconResolver.getIconResId(fileName);
        } else {
           String av = FileIconResolver.getExtension(mimeType);
           return FileIconResolver.getIconResId(av);
        }
    }
    
    /**
     * Reads the folder column of the message row. It returns 0 when the row is missing or the
     * query throws, so callers cannot tell that case apart from folder id 0.
     */
    public static final long getFolderIdOfMessage(long messageId) {
        Uri url = MessageUris.getAllMessagesUri();
        Cursor c = PeApplication.appContext.getContentResolver().query(url, new String[] {
            "folder"
        }, "_id =? ", new String[] {
            String.valueOf(messageId)
        }, null);
        try {
            c.moveToFirst();
            long folderId = c.getLong(c.getColumnIndexOrThrow("folder"));
            return folderId;
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }
    
    /**
     * Returns the builder rather than a dialog, so callers can still change it before showing it.
     * The positive button has no listener and only dismisses.
     */
    public static final AlertDialog.Builder createErrorDialog(Context context) {
        return new AlertDialog.Builder(context).setTitle("\u9519\u8bef")
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setMessage("\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u5df2\u7ecf\u88ab\u5220\u9664\uff01")
        .setCancelable(true)
        .setPositiveButton("\u786e\u5b9a", null);
    }
    

    /**
     * Creates a new SimpleDateFormat on each call, using the default locale and time zone. The
     * date is in epoch milliseconds.
     */
    public static String formatDate(String format, long date) {
        String value = null;
        Date time = new Date(date);
        value = new SimpleDateFormat(format).format(time);
        return value;
    }
    
    
    
	/**         
	 * 取消下载：删除文件并重置下载状态
	 */
    public static final void cancelDownload(ContentResolver resolver, long partId) {
        // Deletes the part's file if it exists and sets download_status to 0, whatever the current
        // status is. If no row has this id, nothing happens, and any exception is swallowed.
        Uri uri = PartUris.getPartsUri();
        Cursor cur = null;
        try {
            String select = "_id=" + partId;
            cur = resolver.query(uri, new String[] {
                "_data", "message", "account"
            }, select, null, null);
            if (cur.moveToNext()) {
                String path = cur.getString(cur.getColumnIndexOrThrow("_data"));
                
                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                
                // The update goes to the message-scoped part uri, so the account and message ids
                // are taken from the row itself.
                long accountId = cur.getLong(cur.getColumnIndex("account"));
                long messageId = cur.getLong(cur.getColumnIndex("message"));
                
                ContentValues cv = new ContentValues();
                cv.put("download_status", 0);
                resolver.update(PartUris.getMessagePartUri(accountId, messageId, partId), cv, null, null);
                
            }
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    
    }
	
	/**         
	 * 取消处于指定下载状态的附件的下载：删除文件并重置下载状态
	 */
    public static final void cancelDownloadWithStatus(ContentResolver resolver, long partId, int status) {

        // Like cancelDownload, except the selection also requires download_status to equal status.
        // For example, passing 1 leaves a part whose status is 2 untouched.
        Uri uri = PartUris.getPartsUri();
        Cursor cur = null;
        try {
            
            cur = resolver.query(uri, new String[] {
                "_data", "message", "account"
            }, "_id =?  AND download_status =? ", new String[] {
                String.valueOf(partId), String.valueOf(status)
            }, null);
            
            if (cur != null && cur.moveToNext()) {
                String path = cur.getString(cur.getColumnIndexOrThrow("_data"));
                if (path != null) {
                    File file = new File(path);
                    
                    if (file.exists()) {
                        file.delete();
                    }
                }
                long accountId = cur.getLong(cur.getColumnIndex("account"));
                long messageId = cur.getLong(cur.getColumnIndex("message"));
                ContentValues cv = new ContentValues();
                cv.put("download_status", 0);
                resolver.update(PartUris.getMessagePartUri(accountId, messageId, partId), cv, null, null);
            }
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    
    }
    
	/**
	 * 打开附件
	 */
    public static final void openAttachment(Context context, long partId,  long accountId,long messageKey) {

        // The file name decides the MIME type. A null name opens the stored path with no type.
        Uri url = PartUris.getMessagePartUri(accountId,messageKey, partId);
        Cursor mCursor = context.getContentResolver().query(url,
                new String[] {
                        "fileName",
                        "mimeType",
                        "_data"
                }, null, null, null);
        if (!mCursor.moveToFirst()) {
            mCursor.close();
            NotifyCenter.getInstance(context).showToast(R.string.error_failed_to_open_attachment);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);

        String AttfileName = mCursor.getString(mCursor
                .getColumnIndexOrThrow("fileName"));
        String filePath = mCursor.getString(mCursor
                .getColumnIndexOrThrow("_data"));

        // The values are read out first so the cursor is closed before any activity starts.
        if (!mCursor.isClosed()) {
            mCursor.close();
        }
        if (AttfileName != null) {
            String type = FileIconResolver.getMimeType(AttfileName);
            if (type != null) {


                Uri uri;

                // An APK is copied to the external storage root under its own name, and that copy
                // is opened. If the name resolves outside that directory (for example through
                // "../") or the copy fails, the stored path is opened instead.
                if (AttfileName.endsWith(".apk")) {
                    File storageDir = Environment.getExternalStorageDirectory();
                    File apkFile = new File(storageDir, AttfileName);
                    uri = Uri.fromFile(apkFile);

                    if (isInsideFolder(storageDir, apkFile) && copyAttachmentToFile(url, uri, AttfileName)) {
                        intent.setDataAndType(uri, type);
                    } else {
                        uri = Uri.fromFile(new File(filePath));
                        intent.setDataAndType(uri, type);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                } else {
                    uri = Uri.fromFile(new File(filePath));
                    intent.setDataAndType(uri, type);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // A failed launch falls through to the error toast at the end.
                try {
                    context.startActivity(intent);
                    return;
                } catch(Exception ee) {

                }
            }

        }else {
            intent.setData(Uri.fromFile(new File(filePath)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intent);
                return;
            } catch(Exception ee) {
                ee.printStackTrace();
            }
        }
        // Reached when the name has no known MIME type or startActivity throws.
        NotifyCenter.getInstance(context).showToast(R.string.error_failed_to_open_attachment);
    }
    
    
    /**
     * Clears the account's notifications, then starts PeMailHome in a new task. The intent carries
     * the account, folder, message, folder type and the sort order for that folder type.
     */
    public static void openMailHome(Context ctx, long accountId, long messageKey, long folderId, int folderType) {
        NotifyCenter.getInstance(ctx).clearAccountNotifications(accountId);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(ctx, PeMailHome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("account_id", accountId);
        intent.putExtra("folder_id", folderId);
        intent.putExtra("message_id", messageKey);
        intent.putExtra("folder_type", folderType);
        
        String sortOrder = MessageUtil.getSortOrder(folderType, 1);
        
        intent.putExtra("message_sort_type", sortOrder);
        
        ctx.startActivity(intent);
    }
    
    /**
     * SD是否可用
     */
    public static boolean isStorageReady(Activity activity) {
        // Returns true only when both DialogUtils checks pass. The network check runs only after
        // the card check has passed.
        if (!DialogUtils.checkSdCardAvailable(activity)) {
            return false;
        }
        return DialogUtils.checkNetworkWithToast(activity);
    }
    
    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. A trailing
     * separator is added so that "/sdcard2/x" does not count as inside "/sdcard". An IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * For a file uri, getSchemeSpecificPart is its path, which becomes the save target. An
     * IOException maps to false.
     */
    public static final boolean copyAttachmentToFile(Uri contentUri, Uri file, String filename) {
        try {
            FileHelper.saveAttachmentToFile(filename, PeApplication.appContext.getContentResolver(), contentUri, file.getSchemeSpecificPart());
            return true;
        } catch (IOException ioe) {
            return false;
        }
    }
    
    /**
     * Moves to the next unit once the value reaches 900 of the current one. So 900 bytes prints as
     * "0.88KB" and 1,000,000 bytes as "0.95MB". String.format uses the default locale's decimal
     * separator.
     */
    public static final String formatFileSize(long fileSize) {
        float size = Float.valueOf(fileSize);
        String unit = null;
        StringBuilder sb = new StringBuilder();
        if (size < 900f) {
            unit = "B";
        } else if (size / 1024f < 900f) {
            size = size / 1024f;
            unit = "KB";
        } else if (size / (1024f * 1024f) < 900f) {
            size = size / (1024f * 1024f);
            unit = "MB";
        } else {
            size = size / (1024f * 1024f * 1024f);
            unit = "GB";
        }
        
        // Exactly zero prints "0B" instead of "0.00B".
        if (size == 0) {
            sb.append("0");
        } else {
            sb.append(String.format("%.2f", size));
        }
        sb.append(unit);
        return sb.toString();
    }
    
    /**
     * True when the part row's _data path exists on disk. A missing row or a null path throws
     * inside the try and yields false.
     */
    public static final boolean attachmentFileExists(long _id) {
        Cursor c = null;
        
        try {
            Uri url = null;
            String filePath = null;
            url = PartUris.getPartsUri();
            c = PeApplication.appContext.getContentResolver().query( url, new String[] {
                "_data"
            }, "_id" + "=" + _id, null, null);
            c.moveToFirst();
            filePath = c.getString(c.getColumnIndexOrThrow("_data"));
            return new File(filePath).exists();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        return false;
    }
    
    
    
}
