/*
 * Backs up the contacts of one group to a JSON file on external storage, restores them from it,
 * and offers lookup, deduplication and save helpers for both the app's own contacts and the system
 * contacts. A single lazily created instance holds the content resolver and a ContactDbUtil.
 * writeBackupFile merges two sources into one JSON array: app contacts of type 102 in the group,
 * and system contacts that have at least one phone or email row. It writes that array in chunks of
 * 100. restoreBackup reads the same file back, sorts entries by base_type and saves them in
 * batches, reporting progress through handler messages. A second file keeps a comma-terminated log
 * of backup records that appendBackupRecord writes and readBackupRecords reads.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.synolor.pehd.PeApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactBackupModel {

    private static final Logger LOG = Logger.create("PeContactModel");
    private static final String TAG = "" == null ? "PeContactModel" : "";

    /**
     * Created on first use by getInstance under the class lock and never replaced afterwards.
     */
    private static ContactBackupModel instance;
    /**
     * Static, but assigned again by the constructor; writeBackupFile uses it for detail queries
     * and contact photos.
     */
    static Context appContext;
    private ContentResolver resolver;
    private ContactDbUtil contactDao;
    /**
     * Set by saveContact: the id returned by addContact (which may be -1) in mode 1, or the edited
     * contactId in mode 2. Read back through getLastResult.
     */
    private int lastResult;
    /**
     * Built in the constructor with a reference to this model; startBackup takes its own handler
     * parameter and does not use this field.
     */
    Handler handler;

    /**
     * Returns the phone rows of one system contact: data1 holds the number and data2 its type.
     * Ordering by _id gives a stable row position, which writeBackupFile uses both to cap the
     * count at six and as the detailorder value.
     */
    private Cursor getPhoneCursor(int contactId) {
        return resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"data1", "data2"},
                "contact_id =? ",
                new String[]{String.valueOf(contactId)},
                "_id");
    }

    /**
     * Copies rows into a MatrixCursor of columnNames, keeping only the first row for each
     * combination of the key columns. For every kept row it also appends the int value of the
     * column named by projection to editKeys. The input cursor is always closed. After an
     * exception, the rows copied so far are returned. For example, rows (contact 5, _id 10), (5,
     * 11), (7, 12) keyed on contact_id keep _id 10 and 12, and editKeys receives those two values.
     */
    public static Cursor copyDistinctRows(Cursor cursor, List editKeys, String projection, String[] columnNames, String... columns) {
        MatrixCursor matrixCursor = new MatrixCursor(columnNames);
        Object[] values = new Object[columnNames.length];
        // Duplicates are detected through StringArrayHolder's equals and hashCode, so keys count
        // as equal only as far as those methods say so.
        Set<StringArrayHolder> set = new HashSet();
        StringArrayHolder holder;
        try {
            // The first row is handled apart because moveToFirst itself positions the cursor; the
            // while loop below then continues from that row with moveToNext.
            if (cursor != null && cursor.moveToFirst()) {
                holder = new StringArrayHolder(columns.length);
                for (int k = 0; k < holder.size(); k++) {
                    holder.set(k, cursor.getString(cursor.getColumnIndex(columns[k])));
                }
                if (!set.contains(holder)) {
                    set.add(holder);
                    for (int k = 0; k < columnNames.length; k++) {
                        values[k] = cursor.getString(cursor.getColumnIndex(columnNames[k]));
                    }
                    editKeys.add(cursor.getInt(cursor.getColumnIndex(projection)));
                    matrixCursor.addRow(values);
                }
            }
            while (cursor.moveToNext()) {
                holder = new StringArrayHolder(columns.length);
                for (int k = 0; k < holder.size(); k++) {
                    holder.set(k, cursor.getString(cursor.getColumnIndex(columns[k])));
                }
                if (!set.contains(holder)) {
                    set.add(holder);
                    for (int k = 0; k < columnNames.length; k++) {
                        values[k] = cursor.getString(cursor.getColumnIndex(columnNames[k]));
                    }
                    editKeys.add(cursor.getInt(cursor.getColumnIndex(projection)));
                    matrixCursor.addRow(values);
                }
            }
        } catch (Exception e) {
            // keep the rows copied so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return matrixCursor;
    }

    /**
     * Same key-based deduplication as copyDistinctRows, without collecting keys. Callers pass
     * contact_id or pecontact_id as the key to get one row per contact, taken from the earliest
     * row in the query's sort order. The input cursor is closed in every case, so callers must use
     * only the returned MatrixCursor.
     */
    public static Cursor distinctRows(Cursor cursor, String[] columnNames, String... columns) {
        MatrixCursor matrixCursor = new MatrixCursor(columnNames);
        Object[] values = new Object[columnNames.length];
        Set<StringArrayHolder> set = new HashSet();
        StringArrayHolder holder;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                holder = new StringArrayHolder(columns.length);
                for (int k = 0; k < holder.size(); k++) {
                    holder.set(k, cursor.getString(cursor.getColumnIndex(columns[k])));
                }
                if (!set.contains(holder)) {
                    set.add(holder);
                    for (int k = 0; k < columnNames.length; k++) {
                        values[k] = cursor.getString(cursor.getColumnIndex(columnNames[k]));
                    }
                    matrixCursor.addRow(values);
                }
            }
            while (cursor.moveToNext()) {
                holder = new StringArrayHolder(columns.length);
                for (int k = 0; k < holder.size(); k++) {
                    holder.set(k, cursor.getString(cursor.getColumnIndex(columns[k])));
                }
                if (!set.contains(holder)) {
                    set.add(holder);
                    for (int k = 0; k < columnNames.length; k++) {
                        values[k] = cursor.getString(cursor.getColumnIndex(columnNames[k]));
                    }
                    matrixCursor.addRow(values);
                }
            }
        } catch (Exception e) {
            // keep the rows copied so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return matrixCursor;
    }

    /**
     * Removes duplicate rows by the key columns and ranks each kept row by how early the
     * lowercased keyword appears in the plain pinyin form of any of the search fields. It returns
     * null when the cursor is null or empty. Rows are added to the result only after sorting, so
     * an exception returns an empty MatrixCursor. The input cursor is closed by the finally block.
     */
    public static Cursor searchContacts(Cursor cursor, String[] columnNames, String[] fields, String keyword, String sortColumn, String distinctField, String mimeTypeField, String... columns) {
        MatrixCursor matrixCursor = new MatrixCursor(columnNames);
        Set<StringArrayHolder> set = new HashSet();
        List<SortableRecord> list = new ArrayList();
        // The keyword is lowercased once here and compared as it is against each toPinyinPlain
        // result.
        String query = keyword.toLowerCase();
        if (cursor != null) {
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    StringArrayHolder holder = new StringArrayHolder(columns.length);
                    for (int k = 0; k < holder.size(); k++) {
                        String value = distinctField.equals(columns[k]) ? cursor.getString(cursor.getColumnIndex(columns[k])) : cursor.getString(cursor.getColumnIndex(columns[k]));
                        if (distinctField.equals(columns[k])) {
                            // phone numbers are compared by their mailbox address
                            if (cursor.getString(cursor.getColumnIndex(mimeTypeField)).equals(String.valueOf(1))) {
                                value = value.replace("-", "") + "@139.com";
                            } else if (cursor.getString(cursor.getColumnIndex(mimeTypeField)).equals("vnd.android.cursor.item/phone_v2")) {
                                value = value.replace("-", "") + "@139.com";
                            }
                        }
                        holder.set(k, value);
                    }
                    // Only the first row for each key is ranked; later duplicates are skipped
                    // before any pinyin conversion runs for them.
                    if (!set.contains(holder)) {
                        set.add(holder);
                        SortableRecord match = new SortableRecord(columnNames, fields, sortColumn);
                        // Rows whose fields never contain the keyword keep Integer.MAX_VALUE. The
                        // smallest offset over all fields wins: offsets of 3 in the name and 0 in
                        // the detail give 0.
                        int offset = Integer.MAX_VALUE;
                        for (int i = 0; i < fields.length; i++) {
                            int found = ContactUtils.toPinyinPlain(cursor.getString(cursor.getColumnIndex(fields[i]))).indexOf(query);
                            if (found != -1 && found < offset) {
                                offset = found;
                            }
                        }
                        match.setSortOrder(offset);
                        for (int j = 0; j < columnNames.length; j++) {
                            match.setValue(j, cursor.getString(cursor.getColumnIndex(columnNames[j])));
                        }
                        list.add(match);
                    }
                    cursor.moveToNext();
                }
                // The order comes from SortableRecord's own comparison, which receives the offset
                // through setSortOrder and the sortColumn through its constructor.
                Collections.sort(list);
                for (SortableRecord match : list) {
                    matrixCursor.addRow(match.getValues());
                }
                return matrixCursor;
            } catch (Exception e) {
                e.printStackTrace();
                return matrixCursor;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Returns the email rows of one system contact, shaped and ordered like getPhoneCursor: data1
     * holds the address and data2 its type.
     */
    private Cursor getEmailCursor(int contactId) {
        return resolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{"data1", "data2"},
                "contact_id =? ",
                new String[]{String.valueOf(contactId)},
                "_id");
    }

    /**
     * Reads the structured-name rows of a system contact. Under the ContactsContract column
     * mapping, data1 is the display name, data2 the given name, data3 the family name and data5
     * the middle name.
     */
    private Cursor getNameCursor(int contactId) {
        return resolver.query(
                ContactsContract.Data.CONTENT_URI,
                new String[]{"data1", "data3", "data5", "data2"},
                "contact_id =?  AND mimetype =? ",
                new String[]{String.valueOf(contactId), "vnd.android.cursor.item/name"},
                "_id");
    }

    /**
     * Private, so getInstance is the only way to construct the model. The constructor also
     * reassigns the static appContext.
     */
    private ContactBackupModel() {
        handler = new BackupExportHandler(this);
        resolver = PeApplication.getAppContext().getContentResolver();
        contactDao = ContactDbUtil.getInstance();
        appContext = PeApplication.getAppContext();
    }

    /**
     * Exports the group's app contacts and all system contacts that have a phone or email into
     * contactbackup.txt under a per-group folder. It returns false when neither source has rows or
     * when an exception occurs, and true otherwise. The file is built as one JSON array written in
     * pieces. With 250 contacts, the output is "[" plus the first 100, "," plus the next 100, ","
     * plus the last 50, and then "]".
     */
    private synchronized boolean writeBackupFile(long groupId) {
        String path = Environment.getExternalStorageDirectory().getPath()
                + "/139ContactBackupEmailHD" + File.separator
                + groupId
                + "/contactbackup.txt";
        // mkdirs is called on the backup root folder only; the per-group subfolder in path is not
        // created here.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/139ContactBackupEmailHD");
        if (!file.exists()) {
            file.mkdirs();
        }
        // true until the opening chunk has been written
        boolean writing = true;
        Cursor cursorPeContacts = resolver.query(ContactUris.getContactsUri(), null, "type == ? AND groupId = ?", new String[]{String.valueOf(102), String.valueOf(groupId)}, null);
        Cursor cursorPhoneEmail = null;
        // The query selects every phone or email data row. distinctRows then keeps one row per
        // contact_id, so each system contact is exported once, with the display_name and status_ts
        // of its first matching row.
        cursorPhoneEmail = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{"contact_id", "display_name", "status_ts"}, " ( mimetype =?  OR mimetype =?  ) ", new String[]{"vnd.android.cursor.item/phone_v2", "vnd.android.cursor.item/email_v2"}, null);
        cursorPhoneEmail = distinctRows(cursorPhoneEmail, new String[]{"contact_id", "display_name", "status_ts"}, "contact_id");
        // A null cursor counts as zero rows. When both sources are empty, the else branch closes
        // the cursors and returns false, and no file is written.
        if ((cursorPeContacts != null ? 0 + cursorPeContacts.getCount() : 0) + (cursorPhoneEmail != null ? cursorPhoneEmail.getCount() : 0) > 0) {
            Cursor cursorPeDetail = null;
            JSONArray array = new JSONArray();
            // A 1024-byte read buffer, reused for every contact photo stream.
            byte[] buF = new byte[1024];
            try {
                if (cursorPeContacts != null) {
                    while (cursorPeContacts.moveToNext()) {
                        JSONObject jsonContact = new JSONObject();
                        int contactId = cursorPeContacts.getInt(cursorPeContacts.getColumnIndex("_id"));
                        // Detail rows of one app contact, in detailorder, so their array order
                        // matches the order restoreBackup gets back.
                        cursorPeDetail = appContext.getContentResolver().query(ContactsUris.getContactsUri(), null, "pecontact_id =? ", new String[]{String.valueOf(contactId)}, "detailorder");
                        JSONArray detailArray = new JSONArray();
                        while (cursorPeDetail != null && cursorPeDetail.moveToNext()) {
                            JSONObject jsonDetail = new JSONObject();
                            jsonDetail.put("detail", cursorPeDetail.getString(cursorPeDetail.getColumnIndex("detail")));
                            jsonDetail.put("detailtype", cursorPeDetail.getInt(cursorPeDetail.getColumnIndex("detailtype")));
                            jsonDetail.put("detailorder", cursorPeDetail.getInt(cursorPeDetail.getColumnIndex("detailorder")));
                            detailArray.put(jsonDetail);
                        }
                        if (cursorPeDetail != null) {
                            cursorPeDetail.close();
                        }
                        // App contacts store the avatar value exactly as it appears in the row.
                        // System contacts below get Base64 photo bytes under the same key.
                        String path_ = cursorPeContacts.getString(cursorPeContacts.getColumnIndex("avatar"));
                        if (path_ != null) {
                            jsonContact.put("avatar", path_);
                        }
                        // base_type 102 marks app-contact entries and 103 marks system-contact
                        // entries; restoreBackup chooses its parsing branch by this value.
                        jsonContact.put("base_type", 102);
                        jsonContact.put("detailkey", detailArray);
                        jsonContact.put("displayname", cursorPeContacts.getString(cursorPeContacts.getColumnIndex("displayname")));
                        jsonContact.put("sortkey", cursorPeContacts.getString(cursorPeContacts.getColumnIndex("sortkey")));
                        jsonContact.put("sortkey1", cursorPeContacts.getString(cursorPeContacts.getColumnIndex("sortkey1")));
                        jsonContact.put("detailcount", cursorPeContacts.getInt(cursorPeContacts.getColumnIndex("detailcount")));
                        jsonContact.put("type", 102);
                        jsonContact.put("date", cursorPeContacts.getLong(cursorPeContacts.getColumnIndex("date")));
                        jsonContact.put("groupId", cursorPeContacts.getLong(cursorPeContacts.getColumnIndex("groupId")));
                        array.put(jsonContact);
                        // contacts are written in chunks of 100
                        if (array.length() == 100) {
                            if (writing) {
                                writing = false;
                                ContactUtils.writeFile("[" + stripBrackets(array.toString()), path, false, false);
                            } else {
                                ContactUtils.writeFile("," + stripBrackets(array.toString()), path, false, true);
                            }
                            // A fresh array is started after each flush, so every piece holds at
                            // most 100 contacts.
                            array = new JSONArray();
                        }
                    }

                }
                if (cursorPhoneEmail != null) {
                    // Declared outside the loop and reassigned by the phone and email branches for
                    // each contact. It holds how many details were exported for the current
                    // contact.
                    int count2 = 0;
                    while (cursorPhoneEmail.moveToNext()) {

                        String dataText;
                        ArrayList<String> dataArray = new ArrayList();
                        JSONObject jsonContact = new JSONObject();
                        JSONArray detailArray = new JSONArray();
                        int contactId1 = cursorPhoneEmail.getInt(cursorPhoneEmail.getColumnIndex("contact_id"));
                        cursorPeDetail = getPhoneCursor(contactId1);
                        if (cursorPeDetail != null) {
                            // Caps phones at six. The loop stops when the cursor reaches position
                            // 6, so only positions 0 to 5 are written, and each phone's
                            // detailorder is its position.
                            count2 = cursorPeDetail.getCount() > 6 ? 6 : cursorPeDetail.getCount();
                            while (cursorPeDetail.moveToNext() && cursorPeDetail.getPosition() != 6) {
                                JSONObject jsonDetail = new JSONObject();
                                dataText = cursorPeDetail.getString(cursorPeDetail.getColumnIndex("data1"));
                                dataArray.add(dataText);
                                jsonDetail.put("mimetype", "vnd.android.cursor.item/phone_v2");
                                jsonDetail.put("data1", dataText);
                                jsonDetail.put("data2", cursorPeDetail.getString(cursorPeDetail.getColumnIndex("data2")));
                                jsonDetail.put("detail", dataText);
                                jsonDetail.put("detailtype", 1);
                                jsonDetail.put("detailorder", cursorPeDetail.getPosition());
                                detailArray.put(jsonDetail);
                            }
                            cursorPeDetail.close();
                        }
                        cursorPeDetail = getEmailCursor(contactId1);
                        if (cursorPeDetail != null) {
                            // at most six details per contact in total
                            int limit = 6 - count2;
                            while (cursorPeDetail.moveToNext() && cursorPeDetail.getPosition() != limit) {
                                JSONObject jsonDetail = new JSONObject();
                                dataText = cursorPeDetail.getString(cursorPeDetail.getColumnIndex("data1"));
                                dataArray.add(dataText);
                                jsonDetail.put("mimetype", "vnd.android.cursor.item/email_v2");
                                jsonDetail.put("data1", dataText);
                                jsonDetail.put("data2", cursorPeDetail.getString(cursorPeDetail.getColumnIndex("data2")));
                                jsonDetail.put("detail", dataText);
                                jsonDetail.put("detailtype", 2);
                                jsonDetail.put("detailorder", count2 + cursorPeDetail.getPosition());
                                detailArray.put(jsonDetail);
                            }
                            // With 4 phones and 3 emails, 3 > 2 gives 6. With 4 phones and 1
                            // email, count2 becomes 5. The result is the detailcount stored for
                            // the contact.
                            count2 = cursorPeDetail.getCount() > limit ? 6 : count2 + cursorPeDetail.getCount();
                            cursorPeDetail.close();
                        }
                        cursorPeDetail = getNameCursor(contactId1);
                        if (cursorPeDetail != null) {
                            // Only the first name row is used. sortkey and sortkey1 use the same
                            // two pinyin conversions that collectRecords uses for app contacts.
                            if (cursorPeDetail.moveToFirst()) {
                                String temp = cursorPeDetail.getString(cursorPeDetail.getColumnIndex("data1"));
                                if (temp != null) {
                                    jsonContact.put("data1", temp);
                                    jsonContact.put("displayname", temp);
                                    jsonContact.put("sortkey", ContactUtils.toPinyin(temp));
                                    jsonContact.put("sortkey1", ContactUtils.toPinyinPlain(temp));
                                }
                                temp = cursorPeDetail.getString(cursorPeDetail.getColumnIndex("data3"));
                                if (temp != null) {
                                    jsonContact.put("data3", temp);
                                }
                                temp = cursorPeDetail.getString(cursorPeDetail.getColumnIndex("data5"));
                                if (temp != null) {
                                    jsonContact.put("data5", temp);
                                }
                                temp = cursorPeDetail.getString(cursorPeDetail.getColumnIndex("data2"));
                                if (temp != null) {
                                    jsonContact.put("data2", temp);
                                }
                            }
                            cursorPeDetail.close();
                        }
                        // Reads the contact's photo through the system photo stream, copies it
                        // until read returns 0 or less, and stores the bytes Base64-encoded as the
                        // avatar. restoreBackup decodes it back into bytes.
                        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId1);
                        InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(appContext.getContentResolver(), uri);
                        if (stream != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int read;
                            while (true) {
                                read = stream.read(buF);
                                if (read <= 0) {
                                    break;
                                }
                                baos.write(buF, 0, read);
                            }
                            byte[] icon = Base64.encodeBase64(baos.toByteArray());
                            jsonContact.put("avatar", new String(icon));
                        }
                        jsonContact.put("detailkey", detailArray);
                        jsonContact.put("base_type", 103);
                        jsonContact.put("type", 102);
                        jsonContact.put("detailcount", count2);
                        // The date comes from status_ts of the deduplicated row chosen for this
                        // contact.
                        jsonContact.put("date", cursorPhoneEmail.getLong(cursorPhoneEmail.getColumnIndex("status_ts")));
                        array.put(jsonContact);
                        if (array.length() == 100) {
                            if (writing) {
                                ContactUtils.writeFile("[" + stripBrackets(array.toString()), path, false, false);
                                writing = false;
                            } else {
                                ContactUtils.writeFile("," + stripBrackets(array.toString()), path, false, true);
                            }
                            array = new JSONArray();
                        }
                    }
                }
                // Flushes the final partial chunk. If nothing was flushed yet, this piece opens
                // the array.
                if (array.length() > 0) {
                    if (writing) {
                        ContactUtils.writeFile("[" + stripBrackets(array.toString()), path, false, false);
                        writing = false;
                    } else {
                        ContactUtils.writeFile("," + stripBrackets(array.toString()), path, false, true);
                    }
                    array = new JSONArray();
                }
                // The closing bracket is written only after an opening piece, so the file is never
                // just "]".
                if (!writing) {
                    ContactUtils.writeFile("]", path, false, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (cursorPeContacts != null) {
                    cursorPeContacts.close();
                }
                if (cursorPhoneEmail != null) {
                    cursorPhoneEmail.close();
                }
            }
            return true;
        } else {
            if (cursorPeContacts != null) {
                cursorPeContacts.close();
            }
            if (cursorPhoneEmail != null) {
                cursorPhoneEmail.close();
            }
            return false;
        }
    }

    /**
     * Drops the outer brackets of a chunk's JSON text so chunks can be joined with commas:
     * "[{a},{b}]" becomes "{a},{b}". Text of two characters or fewer, such as "[]", is returned
     * unchanged.
     */
    private String stripBrackets(String value) {
        return value.length() > 2 ? value.substring(1, value.length() - 1) : value;
    }

    /**
     * The method is static synchronized and also locks ContactBackupModel.class inside, so both
     * hold the same lock. Only the first call constructs the instance.
     */
    public static final synchronized ContactBackupModel getInstance() {
        ContactBackupModel target;
        synchronized (ContactBackupModel.class) {
            if (instance == null) {
                instance = new ContactBackupModel();
            }
            target = instance;
        }
        return target;
    }

    /**
     * Appends every contact not already in contactIds when the call starts, keeping contactIds and
     * rowIds at the same indexes. sourceIds, when non-null, receives contact ids it lacks. Type
     * 103 reads system phone and email rows and records the lowest data _id per contact. Other
     * types read app detail rows of that type and group in detailorder. For type 101 the row id is
     * the contact id itself; for the rest it is the first detail's _id.
     */
    private void collectContactIds(List contactIds, List rowIds, List sourceIds, int activityType, long groupId) {
        Cursor cursor;
        // A copy taken before any additions, so ids appended during this call are not checked
        // against it. distinctRows already prevents repeats within a single cursor.
        List<Integer> existingIds = new ArrayList();
        for (Integer contactId : (List<Integer>) contactIds) {
            existingIds.add(contactId);
        }
        if (activityType == 103) {
            cursor = resolver.query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[]{"_id", "contact_id"},
                    " ( mimetype =?  OR mimetype =?  ) ",
                    new String[]{"vnd.android.cursor.item/phone_v2", "vnd.android.cursor.item/email_v2"},
                    "_id");
            cursor = distinctRows(cursor, new String[]{"_id", "contact_id"}, "contact_id");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Integer contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
                    Integer matchId = cursor.getInt(cursor.getColumnIndex("_id"));
                    if (!existingIds.contains(contactId)) {
                        contactIds.add(contactId);
                        rowIds.add(matchId);
                        if (sourceIds != null && !sourceIds.contains(contactId)) {
                            sourceIds.add(contactId);
                        }
                    }
                }
                cursor.close();
            }
        } else {
            cursor = resolver.query(
                    ContactsUris.getContactsJoinUri(),
                    new String[]{"pe_contacts_detail._id", "pecontact_id"},
                    "type =? AND groupId =?",
                    new String[]{String.valueOf(activityType), String.valueOf(groupId)},
                    "detailorder");
            cursor = distinctRows(cursor, new String[]{"_id", "pecontact_id"}, "pecontact_id");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Integer contactId = cursor.getInt(cursor.getColumnIndex("pecontact_id"));
                    Integer matchId = cursor.getInt(cursor.getColumnIndex("_id"));
                    if (!existingIds.contains(contactId)) {
                        contactIds.add(contactId);
                        rowIds.add(activityType == 101 ? contactId : matchId);
                        if (sourceIds != null && !sourceIds.contains(contactId)) {
                            sourceIds.add(contactId);
                        }
                    }
                }
                cursor.close();
            }
        }
    }

    /**
     * Counts the same two sources that writeBackupFile exports: app contacts of type 102 in the
     * group, plus system contacts with at least one phone or email, each counted once. A query
     * that throws contributes nothing, and the count gathered so far is kept.
     */
    public synchronized int countContacts(long groupId) {
        int count = 0;
        Cursor cursor = null;
        Cursor cursor1 = null;
        try {
            cursor = resolver.query(ContactUris.getContactsUri(), new String[]{"_id"}, "type == ? AND groupId = ?", new String[]{String.valueOf(102), String.valueOf(groupId)}, null);
            if (cursor != null) {
                count = 0 + cursor.getCount();
            }
        } catch (Exception e) {
            // counted as no contacts
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            cursor1 = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{"contact_id"}, " ( mimetype =?  OR mimetype =?  ) ", new String[]{"vnd.android.cursor.item/phone_v2", "vnd.android.cursor.item/email_v2"}, null);
            if (cursor1 != null) {
                // The reassignment lets distinctRows close the raw cursor, while the finally block
                // closes the MatrixCursor it returns.
                cursor1 = distinctRows(cursor1, new String[]{"contact_id"}, "contact_id");
                count += cursor1.getCount();
            }

        } catch (Exception e) {
            // keep the count so far
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
        }
        return count;
    }

    /**
     * Validates, then adds or updates an app contact. It returns 5 for an empty name, 6 for no
     * recipients, and 2 if any recipient is neither an email nor a mobile number. Mode 1 returns 1
     * when addContact gives an id other than -1, and 3 otherwise. Mode 2 returns 4 when the update
     * succeeds and -1 otherwise. Any other mode returns -1.
     */
    public int saveContact(Integer contactId, String contactName, String photoUrl, List recipients, int mode, long groupId) {
        if (TextUtils.isEmpty(contactName)) {
            return 5;
        } else if (recipients == null || recipients.size() == 0) {
            return 6;
        } else {
            // The name is trimmed and then passed through toHalfWidth before it is stored.
            contactName = ContactUtils.toHalfWidth(contactName.trim());

            // Every recipient is checked before anything is written, so a single invalid entry
            // blocks the whole save.
            for (int i = 0; i < recipients.size(); i++) {
                if (!TextHelper.isEmail((String) recipients.get(i)) && !TextHelper.isMobileNumber((String) recipients.get(i))) {
                    return 2;
                }
            }

            switch (mode) {
                case 1:
                    String[] phones = new String[recipients.size()];
                    lastResult = contactDao.addContact(contactName, photoUrl, 102, groupId, (String[]) recipients.toArray(phones));
                    return lastResult != -1 ? 1 : 3;
                case 2:
                    // lastResult takes the edited id even when updateContact fails afterwards.
                    lastResult = contactId;
                    return contactDao.updateContact(contactId, contactName, photoUrl, recipients) ? 4 : -1;
                default:
                    return -1;
            }
        }

    }

    /**
     * Copies the given app contacts, with their details, into the group, skipping any name and
     * detail pair that hasContactInGroup already reports. Each detail row becomes its own record
     * with one item. All collected records are passed to saveContacts in one call, and the method
     * returns how many records were collected. A null or empty id list returns 0 without any
     * query.
     */
    public int collectRecords(List ids, long groupId) {
        Cursor cursor;
        int count = 0;

        if (ids != null && ids.size() > 0) {
            List<MessageRecord> records = new ArrayList();
            String idList;
            StringBuilder idBuilder = new StringBuilder();
            idBuilder.append("(");
            for (Object id : ids) {
                // Builds a SQL IN list from each id's toString. Ids 4 and 9 give "(4,9,", and the
                // trailing comma is removed below to give "(4,9)".
                idBuilder.append(id.toString() + ",");
            }
            idBuilder.deleteCharAt(idBuilder.lastIndexOf(","));
            idList = idBuilder.append(")").toString();
            cursor = resolver.query(ContactsUris.getContactsJoinUri(), new String[]{"displayname", "detail", "avatar"}, "pe_contacts._id IN  " + idList + " AND groupId = " + groupId, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String contactName = cursor.getString(cursor.getColumnIndex("displayname"));
                String detail = cursor.getString(cursor.getColumnIndex("detail"));
                if (!contactDao.hasContactInGroup(contactName, detail, groupId)) {
                    MessageRecord record = new MessageRecord();
                    FolderItem item = new FolderItem(record);
                    record.attachments.add(item);
                    record.messageId = contactName;
                    // readFlag carries the detail count, which is one here; restoreBackup stores
                    // the capped detailcount in the same field.
                    record.readFlag = 1;
                    record.priority = 102;
                    record.timestamp = System.currentTimeMillis();
                    record.sender = ContactUtils.toPinyin(record.messageId);
                    record.recipients = ContactUtils.toPinyinPlain(record.messageId);
                    record.subject = cursor.getString(cursor.getColumnIndex("avatar"));
                    item.name = detail;
                    item.position = 0;
                    item.label = String.valueOf(ContactUtils.classifyText(item.name));
                    // Duplicate detection depends on MessageRecord's equals.
                    if (!records.contains(record)) {
                        records.add(record);
                        count++;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            contactDao.saveContacts(records, groupId);
        }

        return count;
    }

    /**
     * ids must already be a parenthesised list such as "(3,8)", because the text is placed
     * directly after IN. Only phone and email rows are returned, sorted by display name in locale
     * order. The caller must close the cursor.
     */
    public Cursor getContactsByIds(String ids) {
        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{"_id",
                        "display_name",
                        "data1",
                        "contact_id",
                        "status_ts",
                        "mimetype"
                },
                "_id IN " + ids + " AND (mimetype =?  OR mimetype =? )",
                new String[]{"vnd.android.cursor.item/phone_v2", "vnd.android.cursor.item/email_v2"},
                "display_name COLLATE LOCALIZED ASC ");
        return cursor;
    }

    /**
     * Expands a contact id into the row ids that belong to it. Type 103 returns all data row _ids
     * of the system contact, and type 102 returns the app detail row ids. Any other type returns a
     * list holding only the id itself.
     */
    public List getRelatedIds(long sourceId, int activityType) {
        List<Integer> list = new ArrayList();
        Cursor cursor;
        if (activityType == 103) {
            cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[]{"_id"},
                    "contact_id =? ",
                    new String[]{String.valueOf(sourceId)},
                    null);
            while (cursor.moveToNext()) {
                list.add(cursor.getInt(cursor.getColumnIndex("_id")));
            }
            cursor.close();
        } else if (activityType == 102) {
            cursor = resolver.query(ContactsUris.getContactsUri(),
                    new String[]{"_id"},
                    "pecontact_id =? ",
                    new String[]{String.valueOf(sourceId)},
                    null);
            while (cursor.moveToNext()) {
                list.add(cursor.getInt(cursor.getColumnIndex("_id")));
            }
            cursor.close();
        } else {
            list.add((int) sourceId);
        }
        return list;
    }

    /**
     * Loads one app contact and its details in detailorder into a MessageRecord. The row _id goes
     * to type, displayname to messageId, type to priority, date to timestamp and avatar to
     * subject. Each detail becomes an item with the detail text as its name and detailtype as its
     * label. A missing contact or an exception yields an empty record.
     */
    public MessageRecord getContact(Integer contactId) {
        Cursor cursor = null;
        Cursor subCursor = null;
        MessageRecord record = new MessageRecord();

        try {
            cursor = resolver.query(ContactUris.getContactsUri(),
                    null,
                    "_id =? ",
                    new String[]{contactId.toString()},
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                record.type = cursor.getInt(cursor.getColumnIndex("_id"));
                record.messageId = cursor.getString(cursor.getColumnIndex("displayname"));
                record.priority = cursor.getInt(cursor.getColumnIndex("type"));
                record.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                record.subject = cursor.getString(cursor.getColumnIndexOrThrow("avatar"));
                subCursor = resolver.query(ContactsUris.getContactsUri(),
                        null,
                        "pecontact_id =? ",
                        new String[]{contactId.toString()},
                        "detailorder");
                while (subCursor != null && subCursor.moveToNext()) {
                    FolderItem item = new FolderItem(record);
                    item.name = subCursor.getString(subCursor.getColumnIndexOrThrow("detail"));
                    item.label = subCursor.getString(subCursor.getColumnIndexOrThrow("detailtype"));
                    record.attachments.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (subCursor != null) {
                subCursor.close();
            }
        }
        return record;
    }

    /**
     * Queues message 2 on the given handler first, then starts a VerifyThread with this model, the
     * group id and the same handler. The handler parameter hides the field of the same name.
     */
    public void startBackup(CallbackHandler handler, long groupId) {
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);
        new VerifyThread(ContactBackupModel.this, groupId, handler).start();
    }

    /**
     * Type 103 ids are handed to deleteRawContacts; every other type goes through deleteContacts.
     */
    public void deleteContacts(List ids, int activityType) {
        if (activityType == 103) {
            contactDao.deleteRawContacts(ids);
        } else {
            contactDao.deleteContacts(ids);
        }
    }

    /**
     * With no query, delegates to collectContactIds to gather every contact. Otherwise only
     * matchIds are considered. For type 103 these are system data row _ids; for other types they
     * are app contact ids in group activityId. The append rules match collectContactIds: known ids
     * are skipped, contactIds and rowIds grow together, and type 101 stores the contact id as the
     * row id. An empty matchIds list returns without changes.
     */
    public void fetchMatches(List matchIds, List contactIds, List rowIds, List sourceIds, int activityType, String currentQuery, long activityId) {
        Cursor cursor;
        StringBuilder idBuilder;
        if (contactIds != null && rowIds != null) {
            if (TextUtils.isEmpty(currentQuery)) {
                collectContactIds(contactIds, rowIds, sourceIds, activityType, activityId);
            } else {
                List<Integer> existingIds = new ArrayList();
                for (Integer contactId : (List<Integer>) contactIds) {
                    existingIds.add(contactId);
                }
                if (matchIds.isEmpty()) {
                    return;
                }
                // Builds the parenthesised IN list the same way collectRecords does; the list is
                // known to be non-empty at this point.
                idBuilder = new StringBuilder();
                idBuilder.append("(");
                Iterator iterator = matchIds.iterator();
                while (iterator.hasNext()) {
                    idBuilder.append(iterator.next().toString() + ",");
                }
                idBuilder.deleteCharAt(idBuilder.lastIndexOf(","));
                idBuilder.append(")");
                if (activityType == 103) {
                    cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{"_id", "contact_id"},
                            "_id IN " + idBuilder.toString() + " AND (mimetype =?  OR mimetype =? )",
                            new String[]{"vnd.android.cursor.item/phone_v2", "vnd.android.cursor.item/email_v2"},
                            "_id");
                    cursor = distinctRows(cursor, new String[]{"_id", "contact_id"}, "contact_id");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            Integer contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
                            if (!existingIds.contains(contactId)) {
                                Integer matchId = cursor.getInt(cursor.getColumnIndex("_id"));
                                contactIds.add(contactId);
                                rowIds.add(matchId);
                                if (sourceIds != null && !sourceIds.contains(contactId)) {
                                    sourceIds.add(contactId);
                                }
                            }
                        }
                        cursor.close();
                    }
                } else {
                    cursor = resolver.query(ContactsUris.getContactsJoinUri(), new String[]{"pe_contacts_detail._id", "pecontact_id"},
                            "pecontact_id IN " + idBuilder.toString() + " AND " +
                                    "groupId" + " = " + activityId,
                            null,
                            "detailorder");
                    cursor = distinctRows(cursor, new String[]{"_id", "pecontact_id"}, "pecontact_id");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            Integer contactId = cursor.getInt(cursor.getColumnIndex("pecontact_id"));
                            if (!existingIds.contains(contactId)) {
                                Integer matchId = cursor.getInt(cursor.getColumnIndex("_id"));
                                contactIds.add(contactId);
                                rowIds.add(activityType == 101 ? contactId : matchId);
                                if (sourceIds != null && !sourceIds.contains(contactId)) {
                                    sourceIds.add(contactId);
                                }
                            }
                        }
                        cursor.close();
                    }
                }
            }
        }

    }

    /**
     * Appends one {type, date, state} object, taken from the ColumnInfo's columnIndex, createdTime
     * and count, to contactbackuprecord.txt in the group folder, creating the folder if needed. It
     * returns the writeFile result. A JSONException is only printed, and the object written is
     * then whatever was put before the error.
     */
    public boolean appendBackupRecord(ColumnInfo info, long groupId) {
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", info.columnIndex);
            obj.put("date", info.createdTime);
            obj.put("state", info.count);
            array.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // records are stored as comma-terminated JSON objects
        StringBuilder builder = new StringBuilder();
        // Drops the array brackets and adds a comma, producing text like
        // {"type":1,"date":5,"state":0}, with a trailing comma. readBackupRecords removes the
        // final comma and wraps the whole file in brackets.
        builder.append(array.toString().substring(1, array.toString().length() - 1) + ",");
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/139ContactBackupEmailHD" + File.separator + groupId);
        if (!file.exists()) {
            file.mkdirs();
        }
        boolean written = ContactUtils.writeFile(builder.toString(), Environment.getExternalStorageDirectory().getPath() + "/139ContactBackupEmailHD" + File.separator + groupId + "/contactbackuprecord.txt", false, true);
        return written;
    }

    /**
     * Static entry point to the private writeBackupFile for other classes in the package; its
     * result is writeBackupFile's result.
     */
    static boolean verify(ContactBackupModel model, long groupId) {
        return model.writeBackupFile(groupId);
    }

    public int getLastResult() {
        return lastResult;
    }

    /**
     * idList is a parenthesised list of app contact ids. The rows are sorted by name in locale
     * order, then by detailorder.
     */
    public Cursor queryDetailsByIds(String idList) {
        return resolver.query(
                ContactsUris.getContactsJoinUri(),
                new String[]{"displayname", "detail"},
                "pe_contacts_detail.pecontact_id IN " + idList,
                null,
                "displayname COLLATE LOCALIZED ASC ,detailorder ASC ");
    }

    /**
     * Returns the newest five backup records, newest first, or null when the record file is
     * missing or empty. Records are appended at the end of the file, so the loop walks the array
     * backwards: with 8 records it reads indexes 7, 6, 5, 4 and 3. If parsing fails, only the
     * records added before the failure are returned.
     */
    public ArrayList readBackupRecords(long groupId) {
        ArrayList recordsList = new ArrayList();
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/139ContactBackupEmailHD" + File.separator + groupId + "/contactbackuprecord.txt");
        if (!file.exists()) {
            recordsList = null;
        } else {
            String value = ContactUtils.readFile(file, "UTF-8");
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(value)) {
                // Turns the comma-terminated log into a JSON array: "{a},{b}," becomes
                // "[{a},{b}]".
                builder.append("[").append(value.substring(0, value.length() - 1)).append("]");
                value = builder.toString();
            }
            if (value == null || value.trim().equals("")) {
                recordsList = null;
            } else {
                try {
                    // newest five records, newest first
                    int i = 0;
                    JSONArray jsonArray = new JSONArray(value);
                    for (int j = jsonArray.length(); j > 0; j--) {
                        JSONObject obj = jsonArray.getJSONObject(j - 1);
                        ColumnInfo info = new ColumnInfo();
                        info.columnIndex = obj.getInt("type");
                        info.createdTime = obj.getLong("date");
                        info.count = obj.getInt("state");
                        recordsList.add(info);
                        i++;
                        if (i > 4) {
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return recordsList;
    }

    /**
     * Restores contactbackup.txt into the app's storage and the system contacts. Entries without
     * base_type are treated as 102. Message 3 is sent first. Message 7 follows when the file is
     * missing, blank or unparsable, or when a system insert fails; batches saved before a failure
     * stay saved. Message 6 is sent after everything is saved.
     */
    public synchronized void restoreBackup(CallbackHandler handler, long groupId) {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/139ContactBackupEmailHD" + File.separator + groupId + "/contactbackup.txt");
        // 3 shows the restore's progress dialog; 6 reports success, 7 a backup that can't be read
        // or contacts that can't be saved
        handler.sendEmptyMessage(3);
        if (file.exists()) {
            String value = ContactUtils.readFile(file, "UTF-8");
            if (value != null && !value.trim().equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(value);
                    List<MessageRecord> records = new ArrayList();
                    List<MessageInfo> infos = new ArrayList();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonContact = jsonArray.getJSONObject(i);
                        int baseType = 102;
                        if (jsonContact.has("base_type")) {
                            baseType = jsonContact.getInt("base_type");
                        }
                        if (baseType == 102) {
                            MessageRecord record = new MessageRecord();
                            record.messageId = jsonContact.getString("displayname");
                            record.sender = jsonContact.getString("sortkey");
                            record.recipients = jsonContact.getString("sortkey1");
                            // Both detailcount and the number of details read are capped at six,
                            // matching the limit the backup applies to system contacts.
                            record.readFlag = jsonContact.getInt("detailcount") > 6 ? 6 : jsonContact.getInt("detailcount");
                            record.priority = jsonContact.getInt("type");
                            record.timestamp = jsonContact.getLong("date");
                            // The group stored in the entry goes into size, but saving uses the
                            // groupId argument.
                            record.size = jsonContact.getLong("groupId");

                            if (jsonContact.has("avatar")) {
                                record.subject = jsonContact.getString("avatar");
                            }
                            JSONArray detailArray = jsonContact.getJSONArray("detailkey");
                            for (int j = 0; j < (detailArray.length() > 6 ? 6 : detailArray.length()); j++) {
                                JSONObject json = detailArray.getJSONObject(j);
                                FolderItem item = new FolderItem(record);
                                item.name = json.getString("detail");
                                item.position = json.getInt("detailorder");
                                item.label = json.getString("detailtype");
                                record.attachments.add(item);
                                record.toAddresses.add(item.name);
                            }
                            // Entries for which hasMatchingContact reports the same name, type and
                            // detail addresses are skipped. Others are saved in batches of 100,
                            // and the remainder is saved after the loop.
                            if (!contactDao.hasMatchingContact(record.messageId, record.priority, (String[]) record.toAddresses.toArray(new String[0]))) {
                                records.add(record);
                                if (records.size() == 100) {
                                    contactDao.saveContacts(records, groupId);
                                    records = new ArrayList();
                                }
                            }
                        } else if (baseType == 103) {
                            MessageInfo info = new MessageInfo();
                            // The name parts are read back from the keys the backup wrote: data1
                            // into account, data3 into password, data5 into serverHost and data2
                            // into serverType.
                            if (jsonContact.has("data1")) {
                                info.account = jsonContact.getString("data1");
                            }
                            if (jsonContact.has("data3")) {
                                info.password = jsonContact.getString("data3");
                            }
                            if (jsonContact.has("data5")) {
                                info.serverHost = jsonContact.getString("data5");
                            }
                            if (jsonContact.has("data2")) {
                                info.serverType = jsonContact.getString("data2");
                            }
                            if (jsonContact.has("avatar")) {
                                // The avatar of a system-contact entry is Base64 photo data,
                                // decoded here back into bytes.
                                info.data = Base64.decodeBase64(jsonContact.getString("avatar").getBytes());
                            }
                            JSONArray detailArray = jsonContact.getJSONArray("detailkey");
                            for (int j = 0; j < (detailArray.length() > 6 ? 6 : detailArray.length()); j++) {
                                JSONObject json = detailArray.getJSONObject(j);
                                RecipientKey key = new RecipientKey(info);
                                String innerValue = json.getString("mimetype");
                                // Phone details go to attachments and email details go to parts.
                                // In each, name holds data1 (the number or address) and address
                                // holds data2 (its type). Details with any other mimetype are
                                // dropped.
                                if (innerValue.equals("vnd.android.cursor.item/phone_v2")) {
                                    key.name = json.getString("data1");
                                    key.address = json.getString("data2");
                                    key.alias = innerValue;
                                    info.attachments.add(key);
                                } else if (innerValue.equals("vnd.android.cursor.item/email_v2")) {
                                    key.name = json.getString("data1");
                                    key.address = json.getString("data2");
                                    key.alias = innerValue;
                                    info.parts.add(key);
                                }
                            }

                            // When there is no data1, account is built by concatenating the other
                            // three name fields.
                            if (info.account == null) {
                                info.account = info.password + info.serverHost + info.serverType;
                            }
                            // An entry is skipped if matchesContactDetails finds it or it already
                            // appears in the pending list. Inserts run in batches of 30, and a
                            // failed batch ends the restore with message 7.
                            if (!contactDao.matchesContactDetails(info.account, info.attachments, info.parts) && !infos.contains(info)) {
                                infos.add(info);
                                if (infos.size() == 30) {
                                    if (!contactDao.insertSystemContacts(infos)) {
                                        handler.sendEmptyMessage(7);
                                        return;
                                    }
                                    infos = new ArrayList();
                                }
                            }
                        }

                    }
                    if (records.size() > 0) {
                        contactDao.saveContacts(records, groupId);
                    }
                    // Flushes the remaining app records first and then the remaining system
                    // contacts. Only a failure of the system insert is reported.
                    if (infos.size() > 0 && !contactDao.insertSystemContacts(infos)) {
                        handler.sendEmptyMessage(7);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(7);
                    return;
                }
                Message msg = new Message();
                msg.what = 6;
                handler.sendMessage(msg);
                return;
            }
        }
        handler.sendEmptyMessage(7);
    }

    /**
     * Same query as queryDetailsByIds, but idList holds detail row _ids rather than contact ids.
     */
    public Cursor queryDetailsByDetailIds(String idList) {
        return resolver.query(
                ContactsUris.getContactsJoinUri(),
                new String[]{"displayname", "detail"},
                "pe_contacts_detail._id IN " + idList,
                null,
                "displayname COLLATE LOCALIZED ASC ,detailorder ASC ");
    }
}
