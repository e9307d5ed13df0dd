/*
 * Supplies search suggestions: query takes the typed text from selectionArgs[0], and
 * querySuggestions picks a message scope from the shared SyncStatus, runs a LIKE search through
 * the content resolver and copies the hits into a MatrixCursor with suggestion columns. The
 * matched message ids are also written back to SyncStatus through setItems for other code to read.
 * Insert, update and delete throw UnsupportedOperationException.
 */
package com.synolor.pehd.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;
import unnamed.MailFolders;
import unnamed.MessageUris;
import unnamed.SyncStatus;

public class SearchSuggestionProvider extends ContentProvider{

	private static final Logger logger = Logger.create("SearchSuggestionProvider");
	
	public static String dictionaryPath = "dictionary";
	/**
	 * Every addRow call must follow this order: row id, first text line, second text line, intent
	 * data.
	 */
	private static final String[] suggestionColumns = new String[] {
			BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
			SearchManager.SUGGEST_COLUMN_TEXT_2,
			SearchManager.SUGGEST_COLUMN_INTENT_DATA };

	// Searches the messages of the current scope for the keyword and builds suggestion rows.
	private Cursor querySuggestions(String userInput) {
		Uri searchURI = null;
		// SyncStatus supplies the scope: count 1 searches a folder (one message when the first id
		// is positive, else every message of the folder type looked up from the last id), count 2
		// searches all messages or one message by id.
		long msg_id = SyncStatus.getInstance().getFirstId();
		long folder_id = SyncStatus.getInstance().getLastId();
		int searchTarget = SyncStatus.getInstance().getCount();
		ContentResolver resolver = getContext().getContentResolver();
		switch (searchTarget) {
			case 1:
				searchURI = msg_id > 0 ? MessageUris.getFolderMessageUri(msg_id, folder_id) : MessageUris.getFolderTypeUri((int) MailFolders.getFolderTypeValue(resolver, folder_id));
				break;
			case 2:
				searchURI = msg_id > 0 ? MessageUris.getMessageUriById(msg_id) : MessageUris.getAllMessagesUri();
				break;
			default:
				break;
		}
		String where = "" + "(" + "fromAddress"
				+ " like ? or " + "toAddress"
				+ " like ? or " + "ccAddress"
				+ " like ? or " + "subject" + " like ?)";
		where += "";
		// For input "abc" the pattern is "%abc%", bound to all four placeholders; any % or _ typed
		// by the user also acts as a LIKE wildcard.
		String arg = "%" + userInput + "%";
		String[] args = new String[] { arg, arg, arg, arg };
		MatrixCursor result_cursor = new MatrixCursor(
				suggestionColumns);
		String[] projection = new String[] {
				"_id",
				"fromName",
				"toName",
				"subject",
				"date", "flags",
				"bodySnippet",
				"account" };
		ArrayList<Integer> items = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			cursor = resolver.query(
					searchURI, projection, where, args, null);
			while (cursor.moveToNext()) {
				String _id = cursor.getString(cursor
						.getColumnIndex("_id"));
				// The message _id fills both the row id and the intent data, so picking a
				// suggestion hands that id on; fromName and subject become the two text lines.
				result_cursor
						.addRow(new String[] {
								_id,
								cursor.getString(cursor
										.getColumnIndex("fromName")),
								cursor.getString(cursor
										.getColumnIndex("subject")),
								_id
								});
				// items mirrors the suggestion rows in cursor order.
				items.add(Integer.valueOf(_id));
			}
			// 结果为空时
			if(result_cursor.getCount() <= 0){
				// The placeholder uses -1 for both id and intent data so it can be told apart from
				// real message ids.
				result_cursor.addRow(new String[] {"-1","无匹配邮件","","-1"});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Runs even after a failed query, in which case the stored list holds only the ids read
		// before the failure, possibly none.
		SyncStatus.getInstance().setItems(items);

		return result_cursor;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public String getType(Uri uri) {
		// The same suggestion MIME type is returned for every URI.
		return SearchManager.SUGGEST_MIME_TYPE;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public boolean onCreate() {
		return true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
	    // Null, rather than an empty cursor, is returned when no search text is supplied.
	    if(selectionArgs == null || selectionArgs.length == 0 || TextUtils.isEmpty(selectionArgs[0])) {
	        return null;
	    }
	    return querySuggestions(selectionArgs[0]);
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
