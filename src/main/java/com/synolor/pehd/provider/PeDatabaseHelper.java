/*
 * Creates and maintains the local SQLite database "pe.db" at schema version 2, holding mail
 * accounts, folders, messages, parts, contacts, settings and user actions, all reached through one
 * shared helper from getInstance. onCreate builds the tables first, then views, triggers and
 * indexes that refer to them, then seeds ringtone data, the public server list and four default
 * folders. Both onUpgrade and onDowngrade run dropAllTables and then onCreate, so any change of
 * schema version discards all stored rows and rebuilds from scratch.
 */
package com.synolor.pehd.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

import unnamed.Logger;
import unnamed.RingtoneUtils;

public class PeDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Kept only to pass to RingtoneUtils from prepareStorage; it is the context given to the first
	 * getInstance call.
	 */
	private Context context;

	private final static Logger logger = Logger.create("PeDatabaseHelper");

	/**
	 * SQLite's internal tables, matched case-insensitively by isSystemTable so that dropAllTables
	 * leaves them in place.
	 */
	private static final String[] systemTableNames = new String[] {
			"SQLITE_MASTER", "SQLITE_SEQUENCE", "SQLITE_TEMP_MASTER" };

	/**
	 * Order matters for dropAllTables: tables go first, which also removes their indexes and
	 * triggers, so later passes mostly find views; IF EXISTS keeps any repeat harmless.
	 */
	private static final String[] schemaObjectTypes = new String[] { "TABLE",
			"INDEX", "VIEW", "TRIGGER" };

	/**
	 * The version 2 passed here decides whether SQLiteOpenHelper calls onCreate, onUpgrade or
	 * onDowngrade when the database is opened.
	 */
	private PeDatabaseHelper(Context context) {
		super(context, "pe.db", null, 2);
		this.context = context;
	}

	private static PeDatabaseHelper _instance = null;

	/**
	 * Seeds five rows; the domain column holds a comma-separated list of address suffixes, each
	 * starting with "@", and the icon numbers used are 1, 2, 3, 4 and 6.
	 */
	private void insertPublicServers(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("displayname", "新浪邮箱");
		values.put("domain",
				"@sina.com,@sina.cn,@vip.sina.com");
		values.put("icon", 1);
		db.insert("publicservers", null, values);

		values.clear();
		values.put("displayname", "雅虎邮箱");
		values.put("domain",
				"@yahoo.com.cn,@yahoo.cn,@yahoo.com");
		values.put("icon", 2);
		db.insert("publicservers", null, values);

		values.clear();
		values.put("displayname", "搜狐邮箱");
		values.put("domain", "@sohu.com");
		values.put("icon", 3);
		db.insert("publicservers", null, values);

		values.clear();
		values.put("displayname", "Gmail邮箱");
		values.put("domain", "@gmail.com");
		values.put("icon", 4);
		db.insert("publicservers", null, values);

		values.clear();
		values.put("displayname", "网易邮箱");
		values.put("domain",
				"@163.com,@126.com");
		values.put("icon", 6);
		db.insert("publicservers", null, values);
	}

	/**
	 * Linear case-insensitive scan, so "sqlite_sequence" matches "SQLITE_SEQUENCE"; a null name
	 * matches nothing and gives false.
	 */
	private boolean isSystemTable(String table) {
		boolean result = false;
		for (String tableName : systemTableNames) {
			if (tableName.equalsIgnoreCase(table)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * No IF NOT EXISTS is used, so this must run only on an empty schema, which is why onUpgrade
	 * and onDowngrade call dropAllTables before onCreate.
	 */
	private void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,flags INTEGER,userName TEXT,password TEXT,inServer TEXT,inPort INTEGER,outServer TEXT,outPort INTEGER,fromName TEXT,mailAddress TEXT,signaTure TEXT,autoDelete INTEGER,lastAutoDelete INTEGER,version TEXT,companyId TEXT,apn TEXT,proxyAddress TEXT,proxyPort INTEGER,serviceNumber TEXT,attqconvertmode INTEGER,contextmaxsize INTEGER,imagemaxsize INTEGER,mailboxName TEXT,displayName TEXT,attachstorage TEXT,parentId INTEGER,accounttype INTEGER,intervalfetch INTEGER,currentgroup INTEGER ,groupid INTEGER);");
		db.execSQL("CREATE TABLE folders (_id INTEGER PRIMARY KEY AUTOINCREMENT,account INTEGER NOT NULL,parent INTEGER,name TEXT,type INTEGER,sort INTEGER,bindaddress TEXT,delimiter TEXT,baseFolderId TEXT);");
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT,uidl TEXT,baseUidl TEXT,account INTEGER,folder INTEGER,fromAddress TEXT,fromName TEXT,toAddress TEXT,toName TEXT,ccAddress TEXT,bccAddress TEXT,replyTo TEXT,date INTEGER,subject TEXT,flags INTEGER,localSize INTEGER,bodySnippet TEXT,originalUri TEXT,folderType INTEGER,totalSize INTEGER,star INTEGER,sort_subject TEXT,xMessageId TEXT,append_server INTEGER DEFAULT 0, originalrecipients TEXT);");
		db.execSQL("CREATE TABLE parts (_id INTEGER PRIMARY KEY AUTOINCREMENT,account INTEGER NOT NULL,message INTEGER NOT NULL,cid TEXT,mimeType TEXT,charSet TEXT,encoding TEXT,dirName TEXT,fileName TEXT,size INTEGER,flags INTEGER,_data TEXT,download_type INTEGER,sort_key INTEGER,download_status INTEGER);");
		db.execSQL("CREATE TABLE tracks (_id INTEGER PRIMARY KEY AUTOINCREMENT,account INTEGER NOT NULL,uidl TEXT,delFlag INTEGER NOT NULL,ruid TEXT,accountAddress TEXT,rFolderId TEXT,hasGotFlag INTEGER,isRead TEXT,isDelete TEXT,folderNAme TEXT,hasSentEsto INTEGER);");
		db.execSQL("CREATE TABLE pushes (_id INTEGER PRIMARY KEY AUTOINCREMENT,sender TEXT NOT NULL,companyId TEXT,ssl INTEGER NOT NULL,maxInMailSize INTEGER NOT NULL,outServer TEXT NOT NULL,outPort INTEGER NOT NULL,inServer TEXT NOT NULL,inPort INTEGER NOT NULL,mailAddress TEXT NOT NULL,proxyAddress TEXT,proxyPort INTEGER,sms TEXT,fee TEXT,apn TEXT,accounttype INTEGER,parentId INTEGER);");
		db.execSQL("CREATE TABLE attachmentrule (_id INTEGER PRIMARY KEY AUTOINCREMENT,account INTEGER NOT NULL,name TEXT,convertmode INTEGER NOT NULL,targetname1 TEXT,targetname2 TEXT,targetname3 TEXT);");
		db.execSQL("CREATE TABLE filterrules (_id INTEGER PRIMARY KEY AUTOINCREMENT,filterfield INTEGER NOT NULL,filtermode INTEGER NOT NULL,FILTERTEXT TEXT);");
		db.execSQL("CREATE TABLE publicservers (_id INTEGER PRIMARY KEY AUTOINCREMENT,displayname TEXT,domain TEXT,icon INTEGER,serverid TEXT);");

		db.execSQL("CREATE TABLE pe_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,displayname TEXT,sortkey TEXT,sortkey1 TEXT,type INTEGER, date LONG, detailcount INTEGER, avatar TEXT,groupId INTEGER );");
		db.execSQL(" CREATE TABLE pe_contacts_detail ( _id INTEGER PRIMARY KEY AUTOINCREMENT, detail TEXT, detailtype INTEGER, detailorder INTEGER, pecontact_id INTEGER );");
		db.execSQL(" CREATE TABLE pe_settings ( _id INTEGER PRIMARY KEY AUTOINCREMENT, mailType INTEGER NOT NULL, account INTEGER , key TEXT , value TEXT );");
		db.execSQL(" CREATE TABLE pe_user_action ( _id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT ,folder TEXT ,base_folder TEXT , uidls TEXT ,base_uidls TEXT ,action TEXT,type TEXT );");
	}

	/**
	 * view_att keeps only parts with a non-null cid whose message has folderType 1 or 11; both
	 * views use SELECT * over two tables, so columns such as _id and account appear twice.
	 */
	private void createViews(SQLiteDatabase db) {
		db.execSQL("CREATE VIEW view_att"
				+ " AS SELECT  * "
				+ " FROM parts INNER JOIN messages ON parts.message=messages._id AND (messages.folderType="
				+ 1 + " OR messages.folderType="
				+ 11
				+ ") AND parts.cid IS NOT NULL");
		db.execSQL("CREATE VIEW view_part"
				+ " AS SELECT  * "
				+ " FROM parts INNER JOIN messages ON parts.message=messages._id");
	}

	/**
	 * Deleting an accounts row fires both triggers, removing the folders and tracks rows whose
	 * account equals the deleted _id.
	 */
	private void createTriggers(SQLiteDatabase db) {
		db.execSQL("CREATE TRIGGER folders_clear DELETE ON accounts"
				+ " BEGIN DELETE FROM folders WHERE account=old._id;END;");
		db.execSQL("CREATE TRIGGER tracks_clear DELETE ON accounts"
				+ " BEGIN DELETE FROM tracks WHERE account=old._id;END;");
	}

	/**
	 * Both indexes lead with account and folder, so per-folder listings sorted by date or subject
	 * can be served from them.
	 */
	private void createMessageIndexes(SQLiteDatabase db) {
		db.execSQL("CREATE INDEX messages_index_date ON messages (account, folder, date);");
		db.execSQL("CREATE INDEX messages_index_subject ON messages (account, folder, subject);");
	}

	private void createContactIndexes(SQLiteDatabase db) {
		db.execSQL("CREATE INDEX contact_detail_index_1 ON pe_contacts_detail (pecontact_id);");
		db.execSQL("CREATE INDEX contact_detail_index_2 ON pe_contacts_detail (detailorder);");
		db.execSQL("CREATE INDEX contacts_index_1 ON pe_contacts (sortkey);");
		db.execSQL("CREATE INDEX contacts_index_2 ON pe_contacts (type);");
	}

	/**
	 * Synchronized so concurrent first calls build only one helper; later calls ignore their
	 * context argument.
	 */
	public static synchronized PeDatabaseHelper getInstance(Context context) {
		if (_instance == null) {
			_instance = new PeDatabaseHelper(context);
		}
		return _instance;
	}

	// Drops every table, index, view and trigger except SQLite's own tables.
	private void dropAllTables(SQLiteDatabase db) {
		Cursor cursor = null;
		for (String type : schemaObjectTypes) {
			try {
				// type always comes from schemaObjectTypes, and COLLATE NOCASE lets the upper-case
				// names match the lower-case values SQLite stores in sqlite_master.
				cursor = db.query(
						"sqlite_master",
						new String[] { "name" },
						"type = '" + type + "' COLLATE NOCASE ", null,
						null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String name = cursor.getString(0);
						if (type.equalsIgnoreCase("TABLE") && isSystemTable(name))
							continue;
						db.execSQL(" DROP " + type + " IF EXISTS " + name);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * An IOException is printed and swallowed, so onCreate still goes on to seed servers and
	 * folders.
	 */
	private void prepareStorage(SQLiteDatabase db) {
		try {
			RingtoneUtils.copyNoticeSound(this.context);
			RingtoneUtils.saveDefaultRingtone(this.context, db);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inserts Inbox, Outbox, Sent and Drafts with folder types 1 to 4, all under account 0 and
	 * parent 0 with sort 4; public static so it can be run against any open database.
	 */
	public static void addAllFolder(SQLiteDatabase db) {
		ContentValues initVal = new ContentValues();
		initVal.put("account", 0);
		initVal.put("parent", 0);
		initVal.put("name", "Inbox");
		initVal.put("type", 1);
		initVal.put("sort",
				4);
		db.insert("folders", null, initVal);

		initVal.clear();
		initVal.put("account", 0);
		initVal.put("parent", 0);
		initVal.put("name", "Outbox");
		initVal.put("type", 2);
		initVal.put("sort",
				4);
		db.insert("folders", null, initVal);

		initVal.clear();
		initVal.put("account", 0);
		initVal.put("parent", 0);
		initVal.put("name", "Sent");
		initVal.put("type", 3);
		initVal.put("sort",
				4);
		db.insert("folders", null, initVal);

		initVal.clear();
		initVal.put("account", 0);
		initVal.put("parent", 0);
		initVal.put("name", "Drafts");
		initVal.put("type", 4);
		initVal.put("sort",
				4);
		db.insert("folders", null, initVal);
	}
	
	/**
	 * Adds a type 5 folder with the same account, parent and sort values as addAllFolder; onCreate
	 * does not call it.
	 */
	public static void addReckoningFolder(SQLiteDatabase db) {
		ContentValues initVal = new ContentValues();
		initVal.put("account", 0);
		initVal.put("parent", 0);
		initVal.put("name", "Reckoning");
		initVal.put("type", 5);
		initVal.put("sort",
				4);
		db.insert("folders", null, initVal);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Tables must exist before the views, triggers and indexes that name them, and before
		// prepareStorage and the seed inserts write into them.
		createTables(db);
		createViews(db);
		createTriggers(db);
		createMessageIndexes(db);
		createContactIndexes(db);
		prepareStorage(db);
		insertPublicServers(db);
		addAllFolder(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change, up or down, wipes every user table and rebuilds version 2 from
		// onCreate.
		dropAllTables(db);
		onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropAllTables(db);
		onCreate(db);
	}

}
