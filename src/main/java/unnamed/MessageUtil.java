/*
 * Static helpers over the app's message, part and track tables, used through a ContentResolver or
 * directly through the writable SQLite database from PeDatabaseHelper. Message rows are keyed by
 * _id and carry a server uidl. The track table stores per-account uidls with isDelete and isRead
 * markers, which saveRecord and saveRecordWithFlags write and getDeletedUids, getReadUids and
 * getUnreadUids read back as long arrays. deleteMessages ties these together: it resolves uidls
 * through resolveUidls and getUidlById, then either passes them to MailTaskDispatcher or writes
 * track rows. After that it removes part files, part rows and message rows and notifies observers
 * itself.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.provider.PeDatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.james.mime4j.field.datetime.DateTime;

public final class MessageUtil {
    private static final String tag = "";
    private static final Logger logger = Logger.create(tag);

    /**
     * The private constructor keeps this class static-only; every member is reached as
     * MessageUtil.method.
     */
    private MessageUtil() {

    }

    /**
     * Deletes the message rows whose _id is in mids, plus their parts, and returns how many
     * message rows went away. With isSync, the uidls go to MailTaskDispatcher.syncReadStatus
     * unless the folder type is 4 or 2. Without isSync, each uidl is written to the track table
     * through saveRecord with isDelete=1, so getDeletedUids can return it later.
     */
    public static int deleteMessages(long aid, Long[] mids, String folderName, boolean isSync) {
        // This must run before the deletes below, because getUidlById reads uidl from the very
        // message rows that are removed further down. A mid whose uidl is empty or not numeric is
        // dropped, so uidls can be shorter than mids.
        long[] uidls = resolveUidls(mids);

        if (isSync) {
            int folderType = MailFolders.getFolderTypeByName(folderName);
            // For folder types 4 and 2 nothing is sent to the server from here; those messages are
            // only removed locally.
            boolean needSave = !(folderType == 4 || folderType == 2);
            if (needSave && uidls != null && uidls.length > 0) {
                // 立即同步到服务器
                MailTaskDispatcher.getInstance(PeApplication.getAppContext()).syncReadStatus(null, aid, false, false, true, uidls, folderName);
            }
        } else {
            // 保存到缓存表
            for (long uidl : uidls) {
                // Appending "" turns the long back into text for the uidl column. saveRecord
                // updates this account's existing row for the uidl or inserts a new one.
                saveRecord(aid, uidl + "", folderName);
            }
        }

        // Builds an SQL IN list from mids. Example: {5, 9} first gives "(5,9," and becomes "(5,9)"
        // once the last comma is removed. An empty mids array yields "()".
        StringBuilder inSeq = new StringBuilder();
        inSeq.append("(");
        for(Long mid :mids){
            inSeq.append(mid);
            inSeq.append(",");
        }
        // With at least one mid, the last comma follows "(" and a digit, so its index is at least
        // 2. With no mids, lastIndexOf returns -1 and nothing is removed.
        int index=inSeq.lastIndexOf(",");
        if(index>0){
            inSeq.deleteCharAt(index);
        }
        inSeq.append(")");

        SQLiteDatabase db = PeDatabaseHelper.getInstance(PeApplication.getAppContext()).getWritableDatabase();

        // The part rows are read before they are deleted, so the _data file paths are still
        // available for removing files from disk.
        Cursor c = db.query("parts", new String[]{"_data", "flags"}, "message IN " + inSeq, null, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    FlagSet flags = new FlagSet(c.getInt(c.getColumnIndex("flags")));
                    // A part whose flags have ItemFlag.Bit11 set keeps its file on disk. Its row
                    // is still deleted below.
                    if (!flags.hasFlag(ItemFlag.Bit11)) {
                        deleteFile(c.getString(c.getColumnIndex("_data")));
                    }
                }
            } finally {
                c.close();
            }
        }
        // Part rows are deleted whatever deleteFile returned. Its result is not checked.
        db.delete("parts", "message IN " + inSeq, null);
        // Writes made through SQLiteDatabase do not reach content observers by themselves, so the
        // parts URI and later the messages URI are notified explicitly.
        PeApplication.getAppContext().getContentResolver().notifyChange(PartUris.getPartsUri(), null);

        // This count is what the caller receives. It is smaller than mids.length when some ids had
        // no message row.
        int count = db.delete("messages", "_id IN " + inSeq, null);
        PeApplication.getAppContext().getContentResolver().notifyChange(MessageUris.getAllMessagesUri(), null);
        return count;
    }

    /**
     * Returns true only when the path is non-empty, the file exists and File.delete succeeds. A
     * missing file gives false.
     */
    private static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 获取邮件flag
     *
     * @param resolver
     * @param aid
     * @param mid
     * @return
     */
    public static final int getFlags(ContentResolver resolver, long aid, long mid) {
        // Returns the flags column of one message. It also returns 0 when the cursor is null or
        // has no row, so 0 cannot tell a missing message from one with no bits set.
        Cursor c = null;
        try {
            Uri uri = MessageUris.getMessageUri(aid, mid);
            c = resolver.query(uri, new String[]{"flags"}, null, null, null);
            if (c != null && c.moveToNext()) {
                // Index 0 is "flags", the only column in the projection.
                return c.getInt(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * 更新邮件状态
     *
     * @param resolver
     * @param aid                邮件所属账号
     * @param mid                邮件id
     * @param flags              状态位域
     * @param changeAccountState
     * @return
     */
    public static final int setFlags(ContentResolver resolver, long aid, long mid, int flags, boolean changeAccountState) {
        // The whole flags value is replaced, not ORed in. Callers pass the complete bit field, for
        // example the result of getFlags with one bit changed.
        Uri uri = MessageUris.getMessageUri(aid, mid);
        return updateFlags(resolver, uri, flags, changeAccountState);
    }
    /**
     * 设置邮件uidl
     */
    public static int setUidl(ContentResolver resolver, long aid, long mid, String uidl) {
        // Writes the uidl as given and returns the provider's count of updated rows.
        Uri uri = MessageUris.getMessageUri(aid, mid);
        ContentValues values = new ContentValues();
        values.put("uidl", uidl);
        return resolver.update(uri, values, null, null);
    }
    /**
     * 设置邮件star
     */
    public static int setStar(ContentResolver resolver, long aid, boolean star) {
        // Writes star as 1 or 0 on the rows addressed by the URI built from aid, and returns the
        // provider's row count.
        Uri uri = MessageUris.getAllMessageUri(aid);
        ContentValues values = new ContentValues();
        if (star) {
            values.put("star", 1);
        } else {
            values.put("star", 0);
        }
        return resolver.update(uri, values, null, null);
    }

    /**
     * Writes only the flags column, through a ContentValues of capacity 1, and returns the number
     * of rows the provider reports as updated.
     */
    public static final int updateFlags(ContentResolver resolver, Uri uri, int flags, boolean changeAccountState) {
        int result = 0;

        ContentValues values = new ContentValues(1);
        values.put("flags", flags);
        result = resolver.update(uri, values, null, null);

        return result;
    }

    /**
     * 获取消息存放的排序语句
     *
     * @param tplFolder
     * @param sort
     * @return order by clause
     */
    public static String getSortOrder(int tplFolder, int sort) {
        // Maps a sort code to an ORDER BY clause. Every case except the plain date order ends with
        // "date DESC", so rows that tie come out newest first. Codes other than 1 to 6 fall back
        // to the same clause as code 1.
        String sortOrder = null;
        switch (sort) {
            case 1:
                sortOrder = "date DESC";
                break;
            case 2:
                sortOrder = "fromAddress DESC,date DESC";
                break;
            case 3:
                // Rows where flags & Bit0 evaluates to zero sort ahead of rows where the bit is
                // set, then newest first.
                sortOrder = "flags & " + ItemFlag.Bit0 + " ASC ,date DESC";
                break;
            case 4:
                sortOrder = "subject ASC,date DESC";
                break;
            case 5:
                // The opposite direction to case 3: rows with the Bit4 bit set come first.
                sortOrder = "flags & " + ItemFlag.Bit4 + " DESC ,date DESC";
                break;
            case 6:
                sortOrder = "star DESC,date DESC";
                break;

            default:
                sortOrder = "date DESC";
                break;
        }

        return sortOrder;
    }

    /**
     * 获取指定邮件的收件人、抄送人、密送人信息;如果存在多人，则分隔符为","
     *
     * @param mids
     * @return
     */
    public static String getRecipients(long mids) {
        // Despite its name, mids is a single message _id. The result joins toName, ccAddress and
        // bccAddress with commas, skipping pieces that are null, and returns null when no row
        // matches.
        Cursor cursor = PeApplication.appContext.getContentResolver().query(MessageUris.getAllMessagesUri(), new String[]{
                "toName", "ccAddress", "bccAddress"
        }, "_id=" + mids, null, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return null;
        } else {
            // Only the first row is read; the selection is on _id, so at most one row is expected.
            cursor.moveToFirst();

            String ccAddress = cursor.getString(cursor.
                    getColumnIndexOrThrow("ccAddress"));
            String bccAddress = cursor.getString(cursor.
                    getColumnIndexOrThrow("bccAddress"));
            String toName = cursor.getString(cursor.
                    getColumnIndexOrThrow("toName"));
            // toName starts the result; if it is null, ccAddress takes its place. Example: toName
            // "a", cc "b", bcc "c" gives "a,b,c". toName null, cc null, bcc "c" gives "c".
            String strReceive = toName;
            if (strReceive != null) {
                // An empty ccAddress is not appended, which avoids a dangling comma.
                if (ccAddress != null && ccAddress.length() > 0) {
                    strReceive = strReceive + "," + ccAddress;
                }
            } else {
                strReceive = ccAddress;
            }

            if (strReceive != null) {
                if (bccAddress != null && bccAddress.length() > 0) {
                    strReceive = strReceive + "," + bccAddress;
                }
            } else {
                strReceive = bccAddress;
            }

            String recipients = strReceive;

            // The Java literal "\\\"" is the two characters backslash and double quote. Every such
            // pair is removed, literally and not as a regex. Example: \"Ann\" becomes Ann.
            recipients = replaceAll(recipients, "\\\"", "");
            if (recipients != null) {
                recipients = recipients.toString();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
            return recipients;
        }
    }

    // 字符串全部替换
    public static String replaceAll(String source, String oldString,
                                    String newString) {
        // Literal, non-regex replacement of every occurrence of oldString. A null source gives
        // null, and a source without oldString is returned unchanged.
        if (source == null) {
            return null;
        }
        int i = 0;
        // i holds the first match. Everything before it is copied, then the replacement is added.
        if ((i = source.indexOf(oldString, i)) >= 0) {
            char[] line2 = source.toCharArray();
            char[] newString2 = newString.toCharArray();
            int oLength = oldString.length();
            StringBuffer buf = new StringBuffer(line2.length);
            buf.append(line2, 0, i).append(newString2);
            // j marks where the next unreplaced stretch starts. Example: "a--b--c" with "--"→"+"
            // gives "a+", then "b+" at index 4, then the tail "c", for "a+b+c".
            i += oLength;
            int j = i;
            // 替换全部串
            while ((i = source.indexOf(oldString, i)) > 0) {
                buf.append(line2, j, i - j).append(newString2);
                i += oLength;
                j = i;
            }
            // This copies the tail after the last match; when there was only one match it is
            // everything after it.
            buf.append(line2, j, line2.length - j);
            return buf.toString();
        }
        return source;
    }

    /**
     * 获取uidl邮件字串的base uidl 最小uidl
     *
     * @param aid
     * @param mid
     * @return
     */
    public static String getBaseUidl(long aid, long mid) {
        // Returns the numerically smallest non-null baseUidl among the rows of this URI. The
        // result is null when there are no rows or when anything throws.
        String baseUuidl = null;
        Uri uri = MessageUris.getFolderMessageUri(aid, mid);
        Cursor cursor = null;
        try {
            cursor = PeApplication.appContext.getContentResolver().query(uri, null, "baseUidl is not null", null,
                    "CAST(baseUidl as INTEGER) asc ");
            if (cursor != null && cursor.moveToFirst()) {
                baseUuidl = cursor.getString(cursor.getColumnIndexOrThrow("baseUidl"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return baseUuidl;
    }

    /**
     * 获取指定uri邮件的uidl值
     *
     * @param resolver
     * @param uri
     * @return
     */
    public static String getUidl(ContentResolver resolver, Uri uri) {
        // Returns "" when the cursor is null, has no row or the query throws. It returns null only
        // if the stored uidl itself is null.
        String uidl = "";

        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{"uidl"},
                    null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                uidl = cursor.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uidl;
    }

    /**
     * 获取全部邮件uidl
     *
     * @param sort
     * @param aid
     * @param folderName
     * @return
     */
    public static List getUidls(String sort, long aid, String folderName) {
        // A null or empty folderName falls back to "Inbox". The raw List holds Long values ordered
        // by uidl, with sort appended as the direction, for example "ASC" or "DESC".
        if (folderName == null || folderName.equals("")) {
            folderName = "Inbox";
        }
        ContentResolver resolver = PeApplication.appContext.getContentResolver();
        List uidlList = new ArrayList();
        // The folder id is looked up by name, so the selection combines the account and that
        // single folder.
        String selection = "account=" + aid + " AND folder=" +
                MailFolders.getFolderIdByName(resolver, aid, folderName);

        Cursor cursor = null;
        try {
            cursor = resolver.query(MessageUris.getAllMessagesUri(), new String[]{
                    "uidl"
            }, selection, null, "uidl " + sort);

            while (cursor.moveToNext()) {
                // Rows with a null or empty uidl are skipped, so the list can be shorter than the
                // cursor.
                if (!TextUtils.isEmpty(cursor.getString(0))) {
                    uidlList.add(Long.valueOf(cursor.getLong(0)));
                }
            }
        } catch (Exception e) {
            // Any exception, including a null cursor at moveToNext, returns the values collected
            // so far. The finally block still closes the cursor.
            return uidlList;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return uidlList;
    }

    /**
     * 将邮件相关信息保存（更新）到缓存表
     *
     * @param aid
     * @param uidl
     * @param folderName
     */
    public static void saveRecord(long aid, String uidl, String folderName) {
        // Upsert into the track table keyed by account and uidl. It always writes isDelete=1 and
        // leaves isRead untouched on an existing row. The column is spelled "folderNAme", the same
        // spelling the getDeletedUids, getReadUids and getUnreadUids selections filter on.
        ContentValues values = new ContentValues();
        values.put("account", aid);
        values.put("uidl", uidl);
        values.put("folderNAme", folderName);
        // Callers delete the mail locally: getDeletedUids sends it to the server at the next receive.
        values.put("isDelete", 1);
        // 已存在历史记录，则更新
        if (hasRecordFor(uidl, aid)) {
            // The update goes through the per-account track URI with uidl=?, so only this
            // account's row changes. The insert uses the collection URI and carries account in the
            // values.
            PeApplication.appContext.getContentResolver().update(TrackUris.getTrackUri(aid), values, "uidl=?", new String[]{String.valueOf(uidl)});
        } else {
            PeApplication.appContext.getContentResolver().insert(TrackUris.getTracksUri(), values);
        }
    }
    /**
     * 将邮件相关信息保存（更新）到缓存表
     *
     * @param aid
     * @param uidl
     * @param folderName
     */
    public static void saveRecordWithFlags(long aid, String uidl, String folderName,boolean isRead,boolean isDelete) {
        // Same upsert as saveRecord, but both markers are written from the booleans. getReadUids
        // and getUnreadUids only return rows whose isDelete is not 1, so isDelete=true hides the
        // row from both and makes it appear in getDeletedUids.
        ContentValues values = new ContentValues();
        values.put("account", aid);
        values.put("uidl", uidl);
        values.put("folderNAme", folderName);
        values.put("isDelete",isDelete?1:0);
        values.put("isRead",isRead?1:0);
        // 已存在历史记录，则更新
        if (hasRecordFor(uidl, aid)) {
            PeApplication.appContext.getContentResolver().update(TrackUris.getTrackUri(aid), values, "uidl=?", new String[]{String.valueOf(uidl)});
        } else {
            PeApplication.appContext.getContentResolver().insert(TrackUris.getTracksUri(), values);
        }
    }

    /**
     * 删除本地存在但不在uidls中的邮件及其缓存记录
     */
    public static void deleteStaleUidls(long aid, String folderName, List uidls) {

        // Removes this folder's messages whose uidl is not in uidls, plus their track rows.
        // contains compares by equals against the cursor's String, so the list must hold String
        // uidls; a list of Long would match nothing and every message with a uidl would be
        // removed.
        ContentResolver resolver = PeApplication.appContext.getContentResolver();
        long folderId = MailFolders.getFolderIdByName(resolver, aid, folderName);

        // A folderId of 0 or below means the name was not resolved, and nothing is deleted.
        if (folderId > 0) {
            Cursor cursor = resolver.query(MessageUris.getFolderMessageUri(aid, folderId), null,
                    "uidl IS NOT NULL", null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String uidl = cursor.getString(cursor.getColumnIndexOrThrow("uidl"));
                        //需要主动清除的邮件
                        if (!uidls.contains(uidl)) {
                            // IMAP uids are per folder, so the delete is limited to this folder.
                            resolver.delete(MessageUris.getAllMessagesUri(), "uidl=? AND folder=?", new String[]{String.valueOf(uidl), String.valueOf(folderId)});
                            // Long.valueOf needs a numeric uidl. A non-numeric one throws
                            // NumberFormatException out of this method after finally has closed
                            // the cursor.
                            if (hasUidlRecord(Long.valueOf(uidl))) {
                                deleteRecord(uidl);
                            }
                        }
                    }
                } finally {
                    if (!cursor.isClosed()) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }
        }
    }

    /**
     * 删除邮件，并更新缓存表中对应uidl的删除标记
     */
    public static final void markDeletedMessages(ContentResolver resolver, long aid, long[] mids) {
        // A null or empty mids array does nothing. Otherwise, for each message, the uidl is read,
        // the matching track row of this account gets delFlag, and the message row is deleted. One
        // ReloadAttachmentsThread is started at the end.
        if (mids != null && mids.length != 0) {

            String uidl = null;
            String selection;

            // Starting from 0, the TrackUris helpers set both bit 0 and bit 1. This single value
            // is reused for every track update in the loop.
            int flags = TrackUris.updateFlagBit1(TrackUris.updateFlagBit0(0, true), true);
            ContentValues values = new ContentValues(1);
            values.put("delFlag", flags);

            String[] projection = new String[]{"uidl", "flags"};
            Uri uri = MessageUris.getAllMessagesUri();
            Uri uriTrack = TrackUris.getTrackUri(aid);
            // Walking backwards only changes the order of provider calls. Each mid is handled on
            // its own.
            for (int i = mids.length - 1; i >= 0; i--) {
                selection = "_id=" + mids[i];
                Cursor c = resolver.query(uri, projection, selection, null, null);

                if (c != null) {
                    try {
                        if (c.moveToNext()) {
                            uidl = c.getString(0);
                        }
                    } finally {
                        c.close();
                    }
                }

                // A message without a uidl has no track row to mark, so only its message row is
                // deleted.
                if (!TextUtils.isEmpty(uidl))
                    resolver.update(uriTrack, values, "uidl=?", new String[]{uidl});

                resolver.delete(uri, selection, null);
            }

            // The thread is started once per call, after all deletes, not once per message.
            ReloadAttachmentsThread reload = new ReloadAttachmentsThread();
            reload.start();
        }
    }

    /**
     * 删除缓存表中的邮件相关信息
     *
     * @param uidl
     */
    public static void deleteRecord(String uidl) {
        // The collection URI with only uidl=? removes matching track rows of every account.
        PeApplication.appContext.getContentResolver().delete(TrackUris.getTracksUri(), "uidl=?", new String[]{String.valueOf(uidl)});
    }

    /**
     * Sets (isAdd) or clears ItemFlag.Bit0 on all listed messages with one raw UPDATE. If the mask
     * is m, flags f becomes f|m or f&~m, and other bits stay unchanged. The IN list is built the
     * same way as in deleteMessages.
     */
    public static void setMessageFlag(boolean isAdd, Long[] mids) {

        //将id合并成in数据格式
        StringBuilder inSeq = new StringBuilder();
        inSeq.append("(");
        for (Long mid : mids) {
            inSeq.append(mid);
            inSeq.append(",");
        }
        int index = inSeq.lastIndexOf(",");
        if (index > 0) {
            inSeq.deleteCharAt(index);
        }
        inSeq.append(")");

        if (isAdd) {
            String delete = " UPDATE messages SET flags = flags|" + ItemFlag.Bit0 + " WHERE _id IN " + inSeq;

            PeDatabaseHelper.getInstance(PeApplication.getAppContext()).getWritableDatabase()
                    .execSQL(delete);

        } else {
            String delete = " UPDATE messages SET flags = flags&" + ~ItemFlag.Bit0.getValue() + " WHERE _id IN " + inSeq;
            PeDatabaseHelper.getInstance(PeApplication.getAppContext()).getWritableDatabase()
                    .execSQL(delete);
        }
        // execSQL bypasses the provider, so the messages URI is notified here for observers to
        // refresh.
        PeApplication.getAppContext().getContentResolver().notifyChange(
                MessageUris.getAllMessagesUri(), null);
    }

    /**
     * 缓存表中是否存在该账户的uidl记录
     *
     * @param aid
     * @param tplFolder
     * @param uidl
     * @return
     */
    public synchronized static boolean existsUidlRecord(long aid, String tplFolder, long uidl) {
        // Synchronized on the class. Returns true when at least one track row exists for this
        // account and numeric uidl, and false when the cursor is null.
        boolean isExists = false;
        String selection = "account=" + aid + " and uidl=" + uidl;
        Cursor cursor = PeApplication.appContext.getContentResolver().query(TrackUris.getTracksUri(), null, selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                isExists = true;
            }
            if (!cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }

        }

        return isExists;
    }

    /**
     * 指定文件夹中是否存在该uidl的邮件
     *
     * @param aid
     * @param folder
     * @param uidl
     * @return
     */
    public synchronized static boolean existsMessage(long aid, long folder, String uidl) {
        // Returns true when the folder URI has a row with this uidl. A null cursor throws at
        // moveToFirst; the catch turns that, and any other exception, into false.
        boolean isExists = false;
        Cursor cursor = null;

        try {
            Uri uri = MessageUris.getFolderMessageUri(aid, folder);
            cursor = PeApplication.appContext.getContentResolver().query(uri, null,
                    "uidl=?", new String[]{String.valueOf(uidl)}, null);
            if (cursor.moveToFirst()) {
                isExists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isExists;
    }

    /**
     * 指定类型文件夹中是否存在邮件
     */
    public static final boolean hasFolderMessages(ContentResolver resolver, long aid) {
        // Looks up this account's folder of type 2 and reports whether any message row points at
        // it. A null cursor gives false.
        long folderId = MailFolders.getFolderIdByType(resolver, aid, 2);
        Cursor cursor = resolver.query(MessageUris.getMessageUriById(aid), new String[]{"_id"},
                "folder=" + folderId, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 将邮件移动到指定文件夹，并清除其uidl
     */
    public static final boolean moveToFolder(ContentResolver resolver, Uri uri, long folderId, int folderType) {
        // Moves one message by writing folder and folderType, and nulls uidl so uidl lookups such
        // as existsMessage and getUidls no longer return it. It returns true only when exactly one
        // row was updated; a null uri gives false.
        if (uri == null) {
            return false;
        }
        ContentValues values = new ContentValues(1);
        values.put("folder", folderId);
        values.put("folderType", folderType);
        values.putNull("uidl");
        List<String> pathSegments = uri.getPathSegments();
        // get(1) is the second path segment, written as the account. A URI with fewer than two
        // segments makes get(1) throw IndexOutOfBoundsException.
        if (pathSegments != null && !TextUtils.isEmpty(pathSegments.get(1))) {
            values.put("account", pathSegments.get(1));
        }
        return resolver.update(uri, values, null, null) == 1;
    }

    /**
     * 根据messageId判断邮件是否存在
     */
    public static boolean existsByMessageId(String messageId, long aid) {
        // Only rows whose uidl is still null count, so a message that already got a server uidl
        // through setUidlByMessageId is not reported.
        String selection = "xMessageId=? AND uidl IS NULL ";
        Cursor cursor = PeApplication.appContext.getContentResolver()
                .query(MessageUris.getMessageUriById(aid), new String[]{"uidl"}, selection,
                        new String[]{String.valueOf(messageId)}, null);
        boolean isExists = false;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                logger.warn("tester", "已经存在------>" + messageId);
                isExists = true;
            }
            if (!cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return isExists;
    }

    /**
     * 查询本地需要同步删除的uidl
     *
     * @param aid
     * @param tpPFolder
     * @return
     */
    public static long[] getDeletedUids(long aid, String tpPFolder) {
        // Returns the uidls of this account's track rows in the named folder that have isDelete=1.
        // The array is empty when nothing matches and null only when the cursor is null.
        String selection;
        long[] uids = null;

        selection = "account=" + aid + " and folderNAme=? and isDelete=1";

        Cursor c = PeApplication.appContext.getContentResolver().query(TrackUris.getTracksUri(), null, selection, new String[]{String.valueOf(tpPFolder)}, null);
        if (c != null) {
            int i = 0;
            // The array is sized from getCount, so each row fills exactly one slot.
            uids = new long[c.getCount()];

            while (c.moveToNext()) {
                uids[i] = c.getLong(c.getColumnIndexOrThrow("uidl"));
                i = i + 1;
            }

            if (!c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return uids;
    }

    /**
     * 从给定的uidl集合中找出本地指定文件夹类型中已存在的uidl
     *
     * @param uuids
     * @param aid
     * @param folder
     */
    public static long[] findUidsIn(long[] uuids, long aid, String folder) {
        // Returns which of the given uidls exist locally in folders of the type named by folder.
        // Null or empty input gives null, and so does a query with no matching rows.
        long[] ids2 = null;
        if (uuids == null || uuids.length <= 0) {
            return ids2;
        }

        StringBuffer uuid = new StringBuffer();
        for (long uid : uuids) {
            uuid.append(uid).append(",");
        }
        // Example: {3, 8} builds "3,8," and the substring drops the last comma to give "3,8". The
        // input is non-empty here, so length - 1 is never negative.
        String uuids_str = uuid.toString().substring(0, uuid.toString().length() - 1);

        ContentResolver resolver = PeApplication.appContext.getContentResolver();

        //邮件过滤条件
        String selection;
        // The filter uses the folder type, not a folder id, so matches can come from any folder of
        // that type in the account.
        int folderType = MailFolders.getFolderTypeByName(folder);
        selection = "folderType=" + folderType + " AND uidl IN (" + uuids_str + ")";
        Uri uri = MessageUris.getMessageUriById(aid);
        Cursor cursor = resolver.query(uri, null, selection, null, null);
        if (cursor != null) {

            if (cursor.getCount() > 0) {
                ids2 = new long[cursor.getCount()];
            }

            int i = 0;
            while (cursor.moveToNext()) {
                ids2[i] = cursor.getLong(cursor.getColumnIndexOrThrow("uidl"));
                i = i + 1;
            }
            if (!cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return ids2;
    }

    /**
     * 根据mid的数组获取对应的uidl的数组
     *
     * @param mids
     */
    private static long[] resolveUidls(Long[] mids) {

        // Each mid's uidl is read through getUidlById. "", null or non-numeric text makes
        // Long.valueOf throw, and that mid is skipped without error. The order of the remaining
        // uidls follows mids.
        List<Long> uidlList = new ArrayList<Long>();
        for (int i = 0; i < mids.length; i++) {
            String uidl = getUidlById(PeApplication.getAppContext().getContentResolver(), mids[i]);
            try {
                uidlList.add(Long.valueOf(Long.valueOf(uidl)));
            } catch (Exception e) {
            }


        }

        long[] uidls = new long[uidlList.size()];
        for (int i = 0; i < uidlList.size(); i++) {
            uidls[i] = uidlList.get(i);
        }
        return uidls;
    }

    /**
     * 根据mid获取邮件所属帐号id
     *
     * @param resolver
     * @param mid
     * @return
     */
    public static long getAccountId(ContentResolver resolver, long mid) {
        // Returns the message's account column, or -1 when there is no row or the query throws,
        // including on a null cursor.
        Uri uri = MessageUris.getAllMessageUri(mid);
        Cursor c = null;
        try {
            c = resolver.query(uri, null, null, null, null);
            if (c.moveToNext()) {
                return c.getLong(c.getColumnIndexOrThrow("account"));
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return -1;
    }

    /**
     * 根据 messageId 更新uidl
     */
    public static void setUidlByMessageId(long aid, long uidl, String messageId) {
        // Every message of the account with this xMessageId gets the uidl, one update per row
        // through its own message URI. existsByMessageId looks for such rows while their uidl is
        // still null.
        Cursor cursor = PeApplication.appContext.getContentResolver()
                .query(MessageUris.getMessageUriById(aid), new String[]{"_id"}, "xMessageId=?",
                        new String[]{String.valueOf(messageId)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long mid = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                ContentValues values = new ContentValues();
                values.put("uidl", uidl);
                PeApplication.appContext.getContentResolver().update(MessageUris.getMessageUri(aid, mid), values, null, null);
            }
            if (!cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * 缓存表中是否存在该账户的uidl记录
     *
     * @param uidl
     * @param aid  账户id
     */
    private static boolean hasRecordFor(String uidl, long aid) {
        // Counts this account's track rows with the uidl through the per-account URI. A null
        // cursor gives false.
        Cursor cursor = PeApplication.appContext.getContentResolver().query(TrackUris.getTrackUri(aid), null, "uidl=?", new String[]{String.valueOf(uidl)}, null);

        boolean isExist = false;
        if (cursor != null) {
            isExist = (cursor.getCount() > 0);
            if (!cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return isExist;
    }

    /**
     * 缓存表中是否存在该uidl的记录
     *
     * @param uidl
     */
    public static boolean hasUidlRecord(long uidl) {
        // Unlike hasRecordFor, this checks the collection URI without an account filter, so a row
        // of any account counts.
        Cursor cursor = PeApplication.appContext.getContentResolver().query(TrackUris.getTracksUri(), null, "uidl=" + uidl, null, null);

        boolean isExist = false;
        if (cursor != null) {
            isExist = (cursor.getCount() > 0);
            if (!cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return isExist;
    }

    /**
     * 查询本地需要标记为已读的uidl
     */
    public static long[] getReadUids(long aid, String folderName) {
        // Rows with isRead=1 and isDelete not 1. In SQL, NULL<>1 is not true, so a row whose
        // isDelete is NULL is not returned.
        String selection = "account=" + aid
                + " and folderNAme=? and isDelete"
                + "<>" + 1 + " and isRead=" + 1;
        Cursor cursor = PeApplication.appContext.getContentResolver().query(TrackUris.getTracksUri(), null, selection, new String[]{String.valueOf(folderName)}, null);
        long[] ids2 = null;
        if (cursor != null) {
            int m = 0;
            ids2 = new long[cursor.getCount()];
            while (cursor.moveToNext()) {
                ids2[m++] = cursor.getLong(cursor.getColumnIndexOrThrow("uidl"));
            }

            if (!cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return ids2;
    }

    /**
     * Sets isDelete=1 on the track rows with this uidl across all accounts. Writing uidl back
     * stores the same value it is matched on.
     */
    public static void markDeletedRecord(long uidl) {
        ContentValues values = new ContentValues();
        values.put("uidl", uidl);
        values.put("isDelete", 1);
        PeApplication.appContext.getContentResolver().update(TrackUris.getTracksUri(), values,
                "uidl=" + uidl, null);
    }

    /**
     * When auto-delete is enabled for this account (setting queried with 4), messages older than
     * the cutoff are passed to markDeletedMessages. A days value of 0 or less skips everything.
     */
    public static final void purgeOldMessages(ContentResolver contentResolver, long aid) {
        if (MailSettings.isAutoDel(contentResolver, aid, 4)) {
            int days = MailSettings.getAutoDelDays(contentResolver, aid, 4);
            if (days > 0) {
                Calendar calendar = Calendar.getInstance();
                // Going back days-1 keeps that many calendar days including today. Example: on the
                // 10th with days=3, the calendar lands on the 8th, and only messages dated before
                // the 8th are purged.
                calendar.add(Calendar.DAY_OF_MONTH, -(days - 1));
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, hence the +1. Calendar.DATE is the same field as
                // DAY_OF_MONTH.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);
                Date date = DateTime.convertToDate(year, month, day, 0, 0, 0, 800);
                long time = date.getTime();
                Cursor cursor = null;
                List<Long> mids = new ArrayList<Long>();

                // The cutoff is compared as epoch milliseconds, so the date column is compared as
                // millis.
                String selection = (new StringBuilder("account=")).append(aid).append(" AND date<").append(time).toString();
                try {
                    cursor = contentResolver.query(MessageUris.getAllMessagesUri(), new String[]{
                            "_id"
                    }, selection, null, null);
                    // This reads like a while(moveToNext) loop. A null cursor throws here; the
                    // catch leaves mids empty, and nothing is purged.
                    do {
                        if (!cursor.moveToNext())
                            break;
                        mids.add(cursor.getLong(0));
                    } while (true);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }

                int len = mids.size();
                if (len > 0) {
                    long newMids[] = new long[len];
                    // The backwards loop fills each index with the matching list element, so
                    // newMids keeps the query order.
                    for (int i = len - 1; i >= 0; i--) {
                        newMids[i] = mids.get(i).longValue();
                    }

                    markDeletedMessages(contentResolver, aid, newMids);
                }
            }
        }
    }

    /**
     * 查询本地需要标记为未读的uidl
     *
     * @param aid
     * @param folderName
     * @return
     */
    public static long[] getUnreadUids(long aid, String folderName) {
        // Mirrors getReadUids but with isRead=0. Rows with isDelete=1 or NULL are excluded, and
        // the array is null only when the cursor is null.
        String selection;
        long[] uids = null;

        selection = "account=" + aid + " and "
                + "folderNAme=? and "
                + "isDelete<>" + 1 + " and "
                + "isRead=" + 0;

        Cursor c = PeApplication.appContext.getContentResolver().query(TrackUris.getTracksUri(), null, selection, new String[]{String.valueOf(folderName)}, null);
        if (c != null) {
            int i = 0;
            uids = new long[c.getCount()];

            while (c.moveToNext()) {
                uids[i] = c.getLong(c.getColumnIndexOrThrow("uidl"));
                i = i + 1;
            }

            if (!c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return uids;
    }


    /**
     * 获取邮件的uidl
     *
     * @param resolver
     * @param id
     * @return
     */
    public static String getUidlOfMessage(ContentResolver resolver, long id) {
        // Returns null when there is no row or the query throws. getUidl and getUidlById return ""
        // for a missing row instead.
        Cursor cursor = null;
        String uidl = null;
        try {
            Uri uri = MessageUris.getAllMessageUri(id);
            cursor = resolver.query(uri, new String[]{"uidl"}, null, null, null);
            if (cursor.moveToNext()) {
                uidl = cursor.getString(0);
            }
        } catch (Exception e) {
            uidl = null;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return uidl;
    }

    /**
     * 标记邮件已追加到服务器
     *
     * @param mid
     */
    public static void markAppendServer(long mid) {

        // Setting append_server=1 removes the message from the results of getUnsyncedMessageIds.
        ContentResolver contentResolver = PeApplication.appContext.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("append_server", 1);
        contentResolver.update(MessageUris.getAllMessageUri(mid), contentValues, null, null);
    }

    /**
     * 获取指定类型文件夹中的邮件id集合
     *
     * @param resolver
     * @return
     */
    public static long[] getFolderMessageIds(ContentResolver resolver, long aid) {
        // Collects the _ids of messages in this account's type-2 folder. The result is null when
        // the query throws (a null cursor included), and otherwise an array that may be empty.
        long uuid = MailFolders.getFolderIdByType(resolver, aid, 2);
        Cursor cursor = null;
        long[] mids = null;
        try {
            String selection = "folder=" + uuid;
            cursor = resolver.query(MessageUris.getMessageUriById(aid), new String[]{
                    "_id"
            }, selection, null, null);
            mids = new long[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                mids[i] = cursor.getLong(0);
                i++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            cursor = null;
        }

        return mids;
    }

    /**
     * 获取文件夹中没有uidl且未追加到服务器的邮件id集合
     *
     * @param resolver
     * @return
     */
    public static long[] getUnsyncedMessageIds(ContentResolver resolver, long aid) {
        // Messages in the type-3 folder that have no uidl and append_server=0, which means
        // markAppendServer has not run for them. The result is null on any exception.
        long outBoxId = MailFolders.getFolderIdByType(resolver, aid, 3);
        Cursor cursor = null;
        long[] mids = null;
        try {
            String selection = "folder =?  AND uidl IS NULL  AND append_server =? ";
            String[] selectionArgs = new String[]{String.valueOf(outBoxId), String.valueOf(0)};
            cursor = resolver.query(MessageUris.getMessageUriById(aid), new String[]{
                    "_id"
            }, selection, selectionArgs, null);
            mids = new long[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                mids[i] = cursor.getLong(0);
                i++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mids;
    }

    /**
     * 根据id获取uidl
     *
     * @param resolver
     * @param id
     * @return
     */
    public static String getUidlById(ContentResolver resolver, long id) {
        // Returns "" when no row matches, and null if the uidl column is null. resolveUidls relies
        // on both cases making Long.valueOf throw, so such mids are dropped there.
        String uidl = "";
        Cursor c = null;
        try {
            c = resolver.query(MessageUris.getAllMessagesUri(), null, "_id='" + id + "'", null, null);
            if (c != null && c.moveToFirst()) {
                uidl = c.getString(c.getColumnIndexOrThrow("uidl"));
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return uidl;
    }

}
