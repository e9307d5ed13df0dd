package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.robolectric.Robolectric;

/**
 * Stands in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * does not have: contacts, raw contacts and data rows in an in-memory database, answered through
 * the ContactsContract URIs (data, data/phones, data/emails, contacts, contacts/#/photo,
 * raw_contacts). One raw contact makes one contact; a contact's display name is its structured
 * name, else its first phone number or e-mail address, and its sort key leads each Chinese
 * character with its pinyin, as on a Chinese-locale device.
 */
public class ContactsProviderStandIn extends ContentProvider {

    private static final String AUTHORITY = ContactsContract.AUTHORITY;
    private static final int DATA = 1, DATA_ID = 2, PHONES = 3, EMAILS = 4, CONTACTS = 5, CONTACT_ID = 6,
            CONTACT_PHOTO = 7, RAW = 8, RAW_ID = 9;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "data", DATA);
        MATCHER.addURI(AUTHORITY, "data/#", DATA_ID);
        MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(AUTHORITY, "data/emails", EMAILS);
        MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(AUTHORITY, "contacts/#", CONTACT_ID);
        MATCHER.addURI(AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(AUTHORITY, "raw_contacts", RAW);
        MATCHER.addURI(AUTHORITY, "raw_contacts/#", RAW_ID);
    }

    private SQLiteOpenHelper helper;

    /** Registers a fresh, empty provider for the app under test. */
    public static ContactsProviderStandIn install() {
        return Robolectric.setupContentProvider(ContactsProviderStandIn.class, AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_name TEXT, account_type TEXT, deleted INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, sort_key TEXT,"
                        + " photo_id INTEGER, has_phone_number INTEGER DEFAULT 0)");
                StringBuilder cols = new StringBuilder();
                for (int i = 1; i <= 14; i++) {
                    cols.append(", data").append(i).append(" TEXT");
                }
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " mimetype TEXT" + cols + ", data15 BLOB, is_primary INTEGER DEFAULT 0,"
                        + " is_super_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0)");
                db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id AS contact_id,"
                        + " contacts.display_name AS display_name, contacts.sort_key AS sort_key,"
                        + " contacts.photo_id AS photo_id, NULL AS status, NULL AS status_ts,"
                        + " raw_contacts.account_name AS account_name, raw_contacts.account_type AS account_type"
                        + " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id"
                        + " JOIN contacts ON raw_contacts.contact_id = contacts._id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        switch (MATCHER.match(uri)) {
            case DATA:
                return db.query("view_data", projection, selection, selectionArgs, null, null, sortOrder);
            case DATA_ID:
                return db.query("view_data", projection, and("_id = " + ContentUris.parseId(uri), selection),
                        selectionArgs, null, null, sortOrder);
            case PHONES:
                return db.query("view_data", projection,
                        and("mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'", selection),
                        selectionArgs, null, null, sortOrder);
            case EMAILS:
                return db.query("view_data", projection,
                        and("mimetype = '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'", selection),
                        selectionArgs, null, null, sortOrder);
            case CONTACTS:
                return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case CONTACT_ID:
                return db.query("contacts", projection, and("_id = " + ContentUris.parseId(uri), selection),
                        selectionArgs, null, null, sortOrder);
            case CONTACT_PHOTO:
                return db.query("view_data", projection, and("contact_id = " + uri.getPathSegments().get(1)
                        + " AND mimetype = '" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'", selection),
                        selectionArgs, null, null, sortOrder);
            case RAW:
                return db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case RAW_ID:
                return db.query("raw_contacts", projection, and("_id = " + ContentUris.parseId(uri), selection),
                        selectionArgs, null, null, sortOrder);
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues(values);
        switch (MATCHER.match(uri)) {
            case RAW: {
                long id = db.insert("raw_contacts", "account_name", v);
                ContentValues link = new ContentValues();
                link.put("contact_id", id);
                db.update("raw_contacts", link, "_id = " + id, null);
                ContentValues contact = new ContentValues();
                contact.put("_id", id);
                db.insert("contacts", null, contact);
                changed();
                return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
            }
            case DATA: {
                long id = db.insert("data", null, v);
                refresh(db, "SELECT contact_id FROM raw_contacts WHERE _id = " + v.getAsLong("raw_contact_id"));
                changed();
                return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
            }
            default:
                return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count;
        switch (MATCHER.match(uri)) {
            case DATA:
                count = db.update("data", values, "_id IN (SELECT _id FROM view_data" + where(selection) + ")", selectionArgs);
                break;
            case DATA_ID:
                count = db.update("data", values, and("_id = " + ContentUris.parseId(uri), selection), selectionArgs);
                break;
            default:
                return 0;
        }
        refresh(db, "SELECT _id FROM contacts");
        changed();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String contacts;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                contacts = "SELECT _id FROM contacts" + where(selection);
                break;
            case CONTACT_ID:
                contacts = "SELECT _id FROM contacts WHERE " + and("_id = " + ContentUris.parseId(uri), selection);
                break;
            case RAW:
                contacts = null;
                db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts" + where(selection) + ")", selectionArgs);
                int raws = db.delete("raw_contacts", selection, selectionArgs);
                refresh(db, "SELECT _id FROM contacts");
                changed();
                return raws;
            case DATA:
                int rows = db.delete("data", "_id IN (SELECT _id FROM view_data" + where(selection) + ")", selectionArgs);
                refresh(db, "SELECT _id FROM contacts");
                changed();
                return rows;
            case DATA_ID:
                int row = db.delete("data", and("_id = " + ContentUris.parseId(uri), selection), selectionArgs);
                refresh(db, "SELECT _id FROM contacts");
                changed();
                return row;
            default:
                return 0;
        }
        db.execSQL("CREATE TEMP TABLE IF NOT EXISTS doomed (_id INTEGER)");
        db.execSQL("DELETE FROM doomed");
        db.execSQL("INSERT INTO doomed " + contacts, selectionArgs == null ? new Object[0] : selectionArgs);
        db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id IN (SELECT _id FROM doomed))");
        db.execSQL("DELETE FROM raw_contacts WHERE contact_id IN (SELECT _id FROM doomed)");
        int count = db.delete("contacts", "_id IN (SELECT _id FROM doomed)", null);
        changed();
        return count;
    }

    /** Recomputes name, sort key, photo and phone flag of the contacts the query names. */
    private void refresh(SQLiteDatabase db, String contactIds) {
        db.execSQL("DELETE FROM contacts WHERE _id NOT IN (SELECT contact_id FROM raw_contacts)");
        String of = " FROM view_data v WHERE v.contact_id = contacts._id AND v.mimetype = ";
        db.execSQL("UPDATE contacts SET display_name = COALESCE("
                + "(SELECT COALESCE(v.data1, TRIM(COALESCE(v.data3, '') || ' ' || COALESCE(v.data2, '')))" + of
                + "'" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY v._id LIMIT 1),"
                + "(SELECT v.data1" + of + "'" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' ORDER BY v._id LIMIT 1),"
                + "(SELECT v.data1" + of + "'" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "' ORDER BY v._id LIMIT 1)),"
                + " photo_id = (SELECT v._id" + of + "'" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "' ORDER BY v._id LIMIT 1),"
                + " has_phone_number = EXISTS (SELECT 1" + of + "'" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "')"
                + " WHERE _id IN (" + contactIds + ")");
        Cursor names = db.rawQuery("SELECT _id, display_name FROM contacts WHERE _id IN (" + contactIds + ")", null);
        while (names.moveToNext()) {
            ContentValues v = new ContentValues();
            v.put("sort_key", sortKey(names.getString(1)));
            db.update("contacts", v, "_id = " + names.getLong(0), null);
        }
        names.close();
    }

    /** The sort key a Chinese-locale device gives a name: each Chinese character led by its pinyin. */
    private static String sortKey(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder key = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyin != null && pinyin.length > 0) {
                key.append(pinyin[0].replaceAll("[0-9]", "").toUpperCase()).append(' ').append(c).append(' ');
            } else {
                key.append(c);
            }
        }
        return key.toString().trim();
    }

    private void changed() {
        Context context = getContext();
        context.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        context.getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
    }

    private static String and(String clause, String selection) {
        return selection == null || selection.trim().isEmpty() ? clause : clause + " AND (" + selection + ")";
    }

    private static String where(String selection) {
        return selection == null || selection.trim().isEmpty() ? "" : " WHERE " + selection;
    }
}
