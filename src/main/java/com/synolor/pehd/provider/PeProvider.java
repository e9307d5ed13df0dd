/*
 * Exposes the app's SQLite tables for accounts, folders, messages, parts, tracks, pushes, rules,
 * servers, contacts, settings and user actions, plus two views, through a ContentProvider
 * addressed by URI patterns. A static UriMatcher maps each path to an integer code. query, insert,
 * update, delete, getType and openFile each switch on that code to pick a table and add id filters
 * taken from path segments. Deleting accounts, folders, messages or parts cascades in code: part
 * rows are read first so their backing files and directories under the private "parts" directory
 * can be removed, then the part rows, then the messages. Writes notify the changed URI and related
 * list URIs so cursors watching them can refresh, and applyBatch runs a list of operations in one
 * transaction.
 */
package com.synolor.pehd.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.synolor.pehd.PeApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import unnamed.ContactUris;
import unnamed.FlagSet;
import unnamed.ItemFlag;
import unnamed.Logger;
import unnamed.MailFolders;
import unnamed.MessageUris;
import unnamed.PartUris;
import unnamed.ViewAttachmentUris;

public class PeProvider extends ContentProvider {

    private static final Logger LOG = Logger.create("PeProvider");

    private static final String TAG = "";

    /**
     * Built once in the static block and shared by every instance. match returns NO_MATCH for an
     * unregistered path, and a registered code that a method has no case for also reaches that
     * method's default branch, which throws.
     */
    private static final UriMatcher uriMatcher;

    // The DB helper for accessing the data
    private SQLiteOpenHelper dbHelper;

    static {
        // '#' matches one segment made only of digits, so the id segments that the methods below
        // concatenate into where clauses are digit strings.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // Codes do not follow path order. The same integer names the same pattern in query,
        // insert, update, delete and getType, so a new pattern needs its own case in each method
        // that should accept it.
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "accounts", 0);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "accounts/#", 1);

        // "all_public" is not a digit string, so the "accounts/#" pattern cannot take it. query
        // limits this code to accounts whose companyId is NULL.
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "accounts/all_public", 16);

        // Code 13 is handled only by query, which reads the folders of every account.
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "folders-all", 13);
        // For "folders/#" segment 1 is the account id. For "folders/#/#" the folder id follows at
        // segment 2.
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "folders/#", 2);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "folders/#/#", 3);

        // In every "messages/..." pattern segment 1 is the account id. Code 5 puts the message id
        // at segment 2, and code 6 puts the folder id at segment 3.
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "messages/#/", 4);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "messages/#/#", 5);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "messages/#/folders/#", 6);

        // Code 12 reads the message id from segment 1 and is used only by query.
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "/messages/#/parts/#", 12);

        // Codes 7 and 8 carry account (1), message (2), the literal "parts" (3) and, for code 8,
        // the part id (4).
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "messages/#/#/parts", 7);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "messages/#/#/parts/#", 8);

        // Code 15, like code 12, filters parts by the message id at segment 1.
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "messages/#/parts/", 15);

        // Code 10 is an account's tracks, code 11 one track of an account, and code 14 every
        // track.
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "tracks/#", 10);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "tracks/#/#", 11);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "tracks", 14);

        uriMatcher.addURI("com.synolor.pehd.PeProvider", "pushes", 20);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "pushes/#", 21);

        // The "messages-all" codes address messages without an account segment: 31 by id, 32 by
        // folder and 9 by folderType, each read from the last segment.
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "messages-all", 30);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "messages-all/#", 31);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "messages-all/folders/#", 32);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "messages-all/folder_type/#", 9);

        // Attachment rules are grouped by account at segment 1, with the rule id at segment 2 for
        // code 41.
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "attachmentrule/#", 40);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "attachmentrule/#/#", 41);

        // Code 42 is the whole parts table and code 43 a part by id, with no account or message in
        // the path.
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "parts/", 42);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "parts/#", 43);

        uriMatcher.addURI("com.synolor.pehd.PeProvider", "filterrules", 50);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "filterrules/#", 51);

        uriMatcher.addURI("com.synolor.pehd.PeProvider", "publicservers", 60);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "publicservers/#", 61);

        uriMatcher.addURI("com.synolor.pehd.PeProvider", "recentcontacts", 62);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "recentcontacts/#", 63);

        // Code 82 is served by query as a GROUP BY over the contact type.
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "contacts", 80);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "contacts/#", 81);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "contacts/all-type", 82);

        // Code 92 is read-only: query joins each contact with its detail rows.
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "contacts_detail", 91);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "contacts_detail_join", 92);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "contacts_detail/#", 93);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "contacts_detail/all-type", 94);

        // For "settings/#" segment 1 is an account id, not a row id, in query, update and delete.
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "settings", 95);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "settings/#", 96);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "useraction", 97);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "useraction/#", 98);

        // Code 100 reads the view_att view and code 102 the view_part view, both only through
        // query.
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "viewatt", 100);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "viewatt/#", 101);
        uriMatcher.addURI("com.synolor.pehd.PeProvider", "viewpart", 102);
    }

    /**
     * synchronized, so batches sent to this provider instance run one after another. Each
     * operation's apply calls back into this provider's insert, update or delete. Those fetch the
     * writable database from the same helper, so their writes join the transaction opened here.
     * The results array is passed to apply so later operations can use back-references to the
     * results of earlier ones.
     */
    @Override
    public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final int numOperations = operations.size();
        final ContentProviderResult[] results = new ContentProviderResult[numOperations];
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // If any operation throws, setTransactionSuccessful is never reached and endTransaction
        // rolls back every write made earlier in the batch.
        db.beginTransaction();
        try {
            for (int i = 0; i < numOperations; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            // Runs on both success and failure, so the transaction is always closed.
            db.endTransaction();
        }
    }

    /**
     * 删除持久数据
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // Holds the number of rows deleted, or the count returned by a cascading helper. It stays
        // 0 when nothing matched, and then the notify at the end is skipped.
        int result = 0;
        String where;

        // Segment 0 is the collection name, so ids start at index 1.
        final List<String> pathSegments = uri.getPathSegments();
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {

            // Whole-table codes pass the caller's selection through unchanged, and a null
            // selection deletes every row of the table.
            case 80:
                result = db.delete("pe_contacts", selection, selectionArgs);
                break;

            case 91:
                result = db.delete("pe_contacts_detail", selection, selectionArgs);
                break;

            case 95:
                result = db.delete("pe_settings", selection, selectionArgs);
            break;
            case 96:
                // Example: "settings/3" with selection "k=?" deletes from pe_settings where "k=?
                // AND account=3".
                String id = pathSegments.get(1);
                where = (selection != null ? selection + " AND " : "") + "account=" + id;
                result = db.delete("pe_settings", where, selectionArgs);
            break;
            case 97:
                result = db.delete("pe_user_action", selection, selectionArgs);
            break;


            // The account row is deleted first. Its parts, messages and attachment rules are
            // removed only when that delete hit a row, so an unknown id deletes nothing else.
            case 1:
                String accountId = pathSegments.get(1);

                // The selection is joined to the id clause with AND
                where = "_id=" + accountId;

                if (selection != null) {
                    where += " AND " + selection;
                }
                result = db.delete("accounts", where, selectionArgs);
                // Delete all data associated with the account
                if (result > 0) {
                    // The caller's selection and args go on to the parts and messages deletes,
                    // where they are ANDed after "account=<id>".
                    deleteAccountData(accountId, selection, selectionArgs);
                    deleteAttachmentRules(accountId);
                }

                // Sent whether or not the account existed.
                notifyUriChanged(MessageUris.getAllMessagesUri());
                break;

            // Only folder rows are deleted for this code. Their messages and parts are left in
            // place, unlike code 3, which empties the folder first.
            case 2:
                String folderAccountId = pathSegments.get(1);

                where = (selection != null ? selection + " AND " : "") + "account=" + folderAccountId;
                result = db.delete("folders", where, selectionArgs);
            break;
            case 3:

                String folderAccount = pathSegments.get(1);
                String folderStringId = pathSegments.get(2);

                result = deleteFolder(uri, folderAccount, folderStringId);
            // Returns directly because deleteFolder has already notified uri when it deleted a
            // row. The shared notify at the end is skipped on purpose.
            return result;

            case 4:

                String messageAccountId = pathSegments.get(1);
                // Removes every part (with its files) and every message of the account at segment
                // 1, but keeps the account row. The count returned is the number of messages
                // removed.
                result = deleteAccountData(messageAccountId, selection, selectionArgs);

                if (result > 0) {
                    notifyUriChanged(MessageUris.getAllMessagesUri());
                }
            break;

            case 5:
                String messageId = pathSegments.get(2);
                // Must run before the delete. buildFolderUri queries this same URI for the
                // message's folder column, and after deletion that row would be gone.
                Uri folderAllUri = buildFolderUri(uri);

                // The delete filters on the message id and the selection only. The account segment
                // is used just to build the folder URI.
                result = deleteMessagesById(messageId, selection, selectionArgs);
                if (result > 0) {
                    if (folderAllUri != null) {
                        notifyUriChanged(folderAllUri);
                    }
                    notifyUriChanged(MessageUris.getAllMessagesUri());
                }
            break;

            // Example: "messages/2/15/parts" with no selection deletes part rows where "account=2
            // AND message=15". Files are not touched in this case, whereas code 8 goes through
            // deletePartsByFilter.
            case 7:
                String partAccountId = pathSegments.get(1);
                String partMessageId = pathSegments.get(2);
                where = new StringBuilder(50).append("account").append("=").append(partAccountId)
                        .append(" AND ").append("message").append("=").append(partMessageId)
                        .toString();

                result = db.delete("parts", (selection != null ? selection + " AND " : "") + where, selectionArgs);
                if (result > 0) {
                    notifyUriChanged(PartUris.getPartsUri());
                    notifyUriChanged(ViewAttachmentUris.getViewAttUri());
                }
            break;

            case 8:
                // Arguments follow deletePartsByFilter's order: part id (segment 4), message id
                // (segment 2), account id (segment 1).
                result = deletePartsByFilter(pathSegments.get(4), pathSegments.get(2), pathSegments.get(1), selection,
                        selectionArgs);
                if (result > 0) {
                    notifyUriChanged(PartUris.getPartsUri());
                    notifyUriChanged(ViewAttachmentUris.getViewAttUri());
                }
            break;

            case 14:
                result = db.delete("tracks", selection, selectionArgs);
            break;

            case 11:
                final String trackAccountId = pathSegments.get(1);
                final String trackId = pathSegments.get(2);
                where = new StringBuilder(50).append("account").append("=")
                        .append(trackAccountId).append(" AND ").append("_id").append("=")
                        .append(trackId).toString();
                // selection is reassigned so the combined clause, e.g. "account=4 AND _id=9" for
                // "tracks/4/9", is what db.delete receives.
                selection = (selection != null ? selection + " AND " : "") + where;
                result = db.delete("tracks", selection, selectionArgs);

            break;

            case 20:
                result = db.delete("pushes", selection, selectionArgs);
            break;

            case 21:
                // Deletes by the path id alone. The caller's selection and args are ignored for
                // this code.
                result = db.delete("pushes", "_id=" + pathSegments.get(1), null);
            break;

            case 30:
                // Deletes one message at a time so each message's parts and files go too. The
                // all-messages URI is notified even when nothing matched.
                result = deleteMessagesMatching(selection, selectionArgs);
                notifyUriChanged(MessageUris.getAllMessagesUri());
            break;

            case 31:
                result = deleteMessagesById(pathSegments.get(1), selection, selectionArgs);
                notifyUriChanged(MessageUris.getAllMessagesUri());
            break;
            case 32:
                // The folder id is segment 2 of "messages-all/folders/#".
                result = deleteMessagesInFolder(pathSegments.get(2), selection, selectionArgs);
                notifyUriChanged(MessageUris.getAllMessagesUri());
            break;

            case 40:
                selection = (selection != null ? selection + " AND " : "") + "account=" + pathSegments.get(1);
                result = db.delete("attachmentrule", selection, selectionArgs);
            break;
            case 41:
                String attAccountId = pathSegments.get(1);
                String attStringId = pathSegments.get(2);
                String filter = (selection != null ? selection + " AND " : "") + "account=" + attAccountId;
                // filter is never null here, so the id clause is always appended. Example:
                // "attachmentrule/2/9" with no selection gives "account=2 AND _id=9".
                selection = (filter != null ? filter + " AND " : "") + "_id=" + attStringId;
                result = db.delete("attachmentrule", selection, selectionArgs);
            break;

            case 42:
                result = db.delete("parts", selection, selectionArgs);
            break;

            case 50:
                result = db.delete("filterrules", selection, selectionArgs);
            break;

            case 51:
                String filterId = pathSegments.get(1);
                where = (selection != null ? selection + " AND " : "") + "_id=" + filterId;
                result = db.delete("filterrules", where, selectionArgs);
            break;

            case 60:
                result = db.delete("publicservers", selection, selectionArgs);
            break;

            case 61:
                final String serverId = pathSegments.get(1);
                where = "_id=" + serverId;

                selection = (selection != null ? selection + " AND " : "") + where;
                result = db.delete("publicservers", selection, selectionArgs);
            break;
            case 62:
                result = db.delete("recentcontacts", selection, selectionArgs);
            break;

            case 63:
                final String contactId = pathSegments.get(1);
                where = "_id=" + contactId;
                selection = (selection != null ? selection + " AND " : "") + where;
                result = db.delete("recentcontacts", selection, selectionArgs);
            break;

            default:
                throw new UnsupportedOperationException("DELETE not supported for " + uri);
        }

        // Notifies the exact URI that was passed in. Cases that also changed other collections
        // have already notified those URIs above.
        if (result > 0) {
            // Notify all interested parties
            notifyUriChanged(uri);
        }

        return result;
    }

    @Override
    public final String getType(Uri uri) {
        // Collection codes return a dir MIME type and single-row codes an item type. Any code
        // without a case here, including several that query accepts, throws
        // IllegalArgumentException.
        switch (uriMatcher.match(uri)) {
            case 0:
                return "vnd.com.synolor.pehd.PeProvider.dir/account";
            case 50:
                return "vnd.com.synolor.pehd.PeProvider.dir/filterrules";
            case 51:
                return "vnd.com.synolor.pehd.PeProvider.item/filterrules";
            case 1:
                return "vnd.com.synolor.pehd.PeProvider.item/account";
            case 16:
                return "vnd.com.synolor.pehd.PeProvider.dir/account";
            case 2:
                return "vnd.com.synolor.pehd.PeProvider.dir/folder";
            case 3:
                return "vnd.com.synolor.pehd.PeProvider.item/folder";
            // Messages of a folder (6) and of an account (4) share one dir type.
            case 6:
            case 4:
                return "vnd.com.synolor.pehd.PeProvider.dir/mail";
            case 5:
                return "vnd.com.synolor.pehd.PeProvider.item/mail";
            case 7:
            case 15:
                return "vnd.com.synolor.pehd.PeProvider.dir/part";
            case 43:
            case 8:
                return "vnd.com.synolor.pehd.PeProvider.item/part";
            case 60:
                return "vnd.com.synolor.pehd.PeProvider.dir/publicservers";
            case 61:
                return "vnd.com.synolor.pehd.PeProvider.item/publicservers";
            case 40:
                return "vnd.com.synolor.pehd.PeProvider.dir/attachmentrule";
            case 41:
                return "vnd.com.synolor.pehd.PeProvider.item/attachmentrule";
            // The plain parts table gets the same dir type as the per-message part lists (7 and
            // 15).
            case 42:
                return "vnd.com.synolor.pehd.PeProvider.dir/part";
            case 62:
                return "vnd.com.synolor.pehd.PeProvider.dir/recentcontacts";
            case 63:
                return "vnd.com.synolor.pehd.PeProvider.item/recentcontacts";
            case 95:
                return "vnd.com.synolor.pehd.PeProvider.dir/settings";
            case 96:
                return "vnd.com.synolor.pehd.PeProvider.item/settings";
            case 100:
                return "vnd.com.synolor.pehd.PeProvider.dir/viewatt";
            case 101:
                return "vnd.com.synolor.pehd.PeProvider.item/viewatt";
            case 20:
                return "vnd.com.synolor.pehd.PeProvider.dir/push";
            case 21:
                return "vnd.com.synolor.pehd.PeProvider.item/push";
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
    }// getType

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Each case hands off to a helper that returns the new row's URI, or null when the insert
        // failed. Most helpers append the new id to uri, while the message inserts build their own
        // URIs.
        Uri insertedUri = null;

        switch (uriMatcher.match(uri)) {
            case 0:
                insertedUri = insertAccount(uri, values);
            break;
            case 2:
                insertedUri = insertFolder(uri, values);
            break;
            case 6:
                insertedUri = insertMessageInFolder(uri, values);
            break;

            case 7:
                insertedUri = insertPart(uri, values);
            break;

            // Both "tracks" and "tracks/#" insert a track. Example: inserting at "tracks/4" with
            // new id 17 returns "tracks/4/17", the shape code 11 reads as account then track id.
            case 14:
            case 10:
                insertedUri = insertTrack(uri, values);
            break;

            case 20:
                insertedUri = insertPush(uri, values);
                break;

            case 30:
                insertedUri = insertMessage(uri, values);
                break;
            case 40:
                insertedUri = insertAttachmentRule(uri, values);
                break;
            case 42:
                insertedUri = insertPartRecord(uri, values);
                break;
            case 50:
                insertedUri = insertFilterRule(uri, values);
                break;
            case 60:
                insertedUri = insertPublicServer(uri, values);
                break;
            case 62:
                insertedUri = insertRecentContact(uri, values);
                break;
            case 80:
                insertedUri = insertContact(uri, values);
                break;
            case 91:
                insertedUri = insertContactDetail(uri, values);
                break;
            case 95:
                insertedUri = insertSetting(uri, values);
                break;
            case 97:
                insertedUri = insertUserAction(uri, values);
                break;
            default:
                String s = "Invalid request: " + uri;
                throw new IllegalArgumentException(s);
        }

        return insertedUri;
    }

    @Override
    public final boolean onCreate() {
        // Takes the helper shared through PeDatabaseHelper.getInstance. Returning false when it is
        // null tells the platform that the provider failed to start.
        dbHelper = PeDatabaseHelper.getInstance(getContext());
        return dbHelper != null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Find the entry in the database and return its file
        Cursor c = query(uri, new String[] {
                "_data"
        }, null, null, null);
        // Both zero and several matching rows close the cursor and fail with
        // FileNotFoundException, with different messages. Exactly one row is required.
        int count = (c != null) ? c.getCount() : 0;
        if (count != 1) {
            if (c != null) {
                c.close();
            }

            if (count == 0) {
                throw new FileNotFoundException("No entry for " + uri);
            }
            throw new FileNotFoundException("Multiple items at " + uri);
        }

        c.moveToNext();
        int columnIndex = c.getColumnIndexOrThrow("_data");
        String filename = (columnIndex >= 0) ? c.getString(columnIndex) : null;
        c.close();
        // A row whose _data is null fails the same way as a missing entry.
        if (filename == null) {
            throw new FileNotFoundException("Column _data not found.");
        }

        // Mode strings map to ParcelFileDescriptor flags. "r" is read-only. "wa" is read-write
        // plus append. "rw" and "w" are read-write with create and truncate, so an existing file
        // opened that way is emptied first. Any other string, such as "rwt", is rejected.
        int modeBits;
        if ("r".equals(mode)) {
            modeBits = ParcelFileDescriptor.MODE_READ_ONLY;
        } else if ("wa".equals(mode)) {
            modeBits = or(ParcelFileDescriptor.MODE_READ_WRITE, ParcelFileDescriptor.MODE_APPEND);
        } else if ("rw".equals(mode) || "w".equals(mode)) {
            modeBits = or(ParcelFileDescriptor.MODE_READ_WRITE, ParcelFileDescriptor.MODE_CREATE,
                    ParcelFileDescriptor.MODE_TRUNCATE);
        } else {
            String desc = "Bad mode for " + uri + ": " + mode;
            throw new FileNotFoundException(desc);
        }

        File file = new File(filename);
        // A path that does not exist on disk returns null rather than throwing, so callers need to
        // check for null.
        return file.exists() ? ParcelFileDescriptor.open(file, modeBits) : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Most cases only set the table and an id filter and then fall through to the shared sort
        // and query at the end. Code 82 builds and returns its own cursor early.
        Cursor c = null;

        final List<String> pathSegments = uri.getPathSegments();
        // SQLiteQueryBuilder ANDs the text added with appendWhere to the caller's selection, each
        // in its own parentheses, so path filters cannot be widened by the selection.
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String defaultSort = null;
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        switch (uriMatcher.match(uri)) {
            case 80:
                queryBuilder.setTables("pe_contacts");
            break;

            case 82:
                queryBuilder.setTables("pe_contacts");
                // Groups contacts by type and also orders by type. The projection and sortOrder
                // are not used, and the cursor watches the all-contacts URI instead of the one
                // requested.
                c = queryBuilder.query(db, null, selection, selectionArgs, "type",
                        null, "type");
                c.setNotificationUri(getContext().getContentResolver(), ContactUris.getAllContactsUri());
                return c;
            case 91:
                queryBuilder.setTables("pe_contacts_detail");
            break;
            case 98:
                queryBuilder.setTables("pe_user_action");
                // Segment 1 is the user action's _id.
                queryBuilder.appendWhere("_id" + "=" + pathSegments.get(1));
            break;
            case 97:
                queryBuilder.setTables("pe_user_action");
            break;

            case 95:
                queryBuilder.setTables("pe_settings");
            break;
            case 96:
                queryBuilder.setTables("pe_settings");
                // As in update and delete, segment 1 is the account, so every settings row of that
                // account is returned.
                queryBuilder.appendWhere("account" + "=" + pathSegments.get(1));
            break;
            case 32:
                queryBuilder.setTables("messages");
                queryBuilder.appendWhere("folder" + "=" + pathSegments.get(2));
            break;
            case 9:
                queryBuilder.setTables("messages");
                queryBuilder.appendWhere("folderType" + "=" + pathSegments.get(2));
            break;
            case 0:
                queryBuilder.setTables("accounts");
            break;
            case 16:
                queryBuilder.setTables("accounts");
                // Restricts to accounts with no companyId.
                queryBuilder.appendWhere("companyId" + " IS NULL");
            break;
            case 1:
                queryBuilder.setTables("accounts");
                queryBuilder.appendWhere("_id" + "=" + pathSegments.get(1));
            break;
            case 4:
                queryBuilder.setTables("messages");
                queryBuilder.appendWhere("account" + "=" + pathSegments.get(1));
            break;
            case 30:
                queryBuilder.setTables("messages");
            break;

            case 5:
                queryBuilder.setTables("messages");
                queryBuilder.appendWhere("_id" + "=" + pathSegments.get(2));
                // appendWhere concatenates raw text, so the second fragment carries its own " AND
                // ". Example: "messages/2/15" gives "_id=15 AND account=2".
                queryBuilder.appendWhere(" AND " + "account" + "=" + pathSegments.get(1));
            break;

            case 7:
                queryBuilder.setTables("parts");
                queryBuilder.appendWhere("account" + "=" + pathSegments.get(1));
                queryBuilder.appendWhere(" AND " + "message" + "=" + pathSegments.get(2));
            break;
            // Codes 12 and 15 build the same query: parts of the message at segment 1.
            case 12:
                queryBuilder.setTables("parts");
                queryBuilder.appendWhere("message" + "=" + pathSegments.get(1));
            break;
            case 15:
                queryBuilder.setTables("parts");
                queryBuilder.appendWhere("message" + "=" + pathSegments.get(1));
            break;
            case 43:
                queryBuilder.setTables("parts");
                queryBuilder.appendWhere("_id" + "=" + pathSegments.get(1));
            break;
            case 42:
                queryBuilder.setTables("parts");
            break;
            case 8:
                queryBuilder.setTables("parts");
                queryBuilder.appendWhere("account" + "=" + pathSegments.get(1));
                // The part id comes from segment 4, after the "parts" literal. The message segment
                // is not part of the filter.
                queryBuilder.appendWhere(" AND " + "_id" + "=" + pathSegments.get(4));
            break;
            case 102:
                // view_part is not in the default-sort list below, so without a sortOrder its rows
                // come back unordered.
                queryBuilder.setTables("view_part");
                break;
            case 6:
                queryBuilder.setTables("messages");
                queryBuilder.appendWhere("account" + "=" + pathSegments.get(1));
                queryBuilder.appendWhere(" AND " + "folder" + "=" + pathSegments.get(3));
            break;

            case 2:
                queryBuilder.setTables("folders");
                queryBuilder.appendWhere("account" + "=" + pathSegments.get(1));
            break;
            case 3:
                queryBuilder.setTables("folders");
                queryBuilder.appendWhere("account" + "=" + pathSegments.get(1));
                queryBuilder.appendWhere(" AND " + "_id" + "=" + pathSegments.get(2));
            break;

            case 20:
                queryBuilder.setTables("pushes");
            break;

            case 13:
                queryBuilder.setTables("folders");
            break;
            case 100:
                queryBuilder.setTables("view_att");
            break;

            case 21:
                queryBuilder.setTables("pushes");
                queryBuilder.appendWhere("_id" + "=" + pathSegments.get(1));
            break;
            case 10:
                queryBuilder.setTables("tracks");
                queryBuilder.appendWhere("account" + "=" + pathSegments.get(1));
            break;

            case 14:
                queryBuilder.setTables("tracks");
            break;

            case 11:
                queryBuilder.setTables("tracks");
                queryBuilder.appendWhere("account" + "=" + pathSegments.get(1));
                queryBuilder.appendWhere(" AND " + "_id" + "=" + pathSegments.get(2));
            break;

            case 62:
                queryBuilder.setTables("recentcontacts");
            break;

            case 63:
                queryBuilder.setTables("recentcontacts");
                queryBuilder.appendWhere("_id" + "=" + pathSegments.get(1));
            break;
            case 92:
                // An INNER JOIN, so contacts without any detail row do not appear, and a contact
                // with several details appears once per detail.
                queryBuilder.setTables("pe_contacts INNER JOIN pe_contacts_detail ON (pe_contacts._id="
                        + "pe_contacts_detail.pecontact_id)");
            break;

            case 40:
                queryBuilder.setTables("attachmentrule");
                queryBuilder.appendWhere("account" + "=" + pathSegments.get(1));
            break;
            case 41:
                queryBuilder.setTables("attachmentrule");
                queryBuilder.appendWhere("account" + "=" + pathSegments.get(1));
                queryBuilder.appendWhere(" AND " + "_id" + "=" + pathSegments.get(2));
            break;
            case 60:
                queryBuilder.setTables("publicservers");
            break;
            case 61:
                queryBuilder.setTables("publicservers");
                queryBuilder.appendWhere("_id" + "=" + pathSegments.get(1));
            break;

            case 50:
                queryBuilder.setTables("filterrules");
            break;

            case 51:
                queryBuilder.setTables("filterrules");
                queryBuilder.appendWhere("_id" + "=" + pathSegments.get(1));
            break;

            case 31:
                queryBuilder.setTables("messages");
                queryBuilder.appendWhere("_id" + "=" + pathSegments.get(1));
            break;

            default: {
                // Every unregistered path, and any registered code with no case above, ends here.
                throw new IllegalStateException("Unrecognized URI:" + uri);
            }
        }

        // An explicit sortOrder wins. Otherwise the default is picked by exact table name:
        // messages and recentcontacts sort by date, newest first, and the other listed tables by
        // _id. The contacts, settings, user action and tracks tables, the views and the join get
        // no ORDER BY.
        if (!TextUtils.isEmpty(sortOrder)) {
            defaultSort = sortOrder;
        }
        else if (queryBuilder.getTables().equals("messages")) {
            defaultSort = "date" + " DESC";
        }
        else if (queryBuilder.getTables().equals("pushes")) {
            defaultSort = "_id";
        }
        else if (queryBuilder.getTables().equals("parts")) {
            defaultSort = "_id";
        }
        else if (queryBuilder.getTables().equals("accounts")) {
            defaultSort = "_id";
        }
        else if (queryBuilder.getTables().equals("attachmentrule")) {
            defaultSort = "_id";
        }
        else if (queryBuilder.getTables().equals("recentcontacts")) {
            defaultSort = "date" + " DESC";
        }
        else if (queryBuilder.getTables().equals("filterrules")) {
            defaultSort = "_id";
        }
        else if (queryBuilder.getTables().equals("publicservers")) {
            defaultSort = "_id";
        } else if (queryBuilder.getTables().equals("folders")) {
            defaultSort = "_id";
        }
        else {
            defaultSort = null;
        }

        // No GROUP BY or HAVING. The path filters and the selection together form the WHERE
        // clause.
        c = queryBuilder.query(db, projection, selection, selectionArgs, null, null, defaultSort);
        // The cursor registers for uri and its descendants, so a notify on a child URI, such as a
        // newly inserted row, also reaches it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String where;

        final List<String> pathSegments = uri.getPathSegments();
        final int match = uriMatcher.match(uri);

        // Stays 0 when nothing matched, which skips the notify at the end.
        int result = 0;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (match) {
            case 1:
                String accountId = pathSegments.get(1);
                // Updates by the path id alone, and the caller's selection and args are ignored.
                result = db.update("accounts", values, "_id" + "="
                        + accountId, null);
            break;

            case 0:
                result = db.update("accounts", values, selection, selectionArgs);
            break;
            case 8:
                String partStringId = pathSegments.get(4);
                // Filters on the part id at segment 4 only. The account and message segments are
                // not used, and neither is the selection.
                result = db.update("parts", values, "_id" + "="
                        + partStringId, null);
                if (result > 0) {
                    notifyUriChanged(PartUris.getPartsUri());
                    notifyUriChanged(ViewAttachmentUris.getViewAttUri());
                }
            break;

            case 7:
                // Uses a lower-case " and ", which SQL reads the same way. Example:
                // "messages/2/15/parts" updates parts where "account=2 and message=15", ignoring
                // the selection.
                String predelAccount = "account" + "=" + pathSegments.get(1) + " and "
                        + "message" + "=" + pathSegments.get(2);
                result = db.update("parts", values, predelAccount, null);
                if (result > 0) {
                    notifyUriChanged(PartUris.getPartsUri());
                    notifyUriChanged(ViewAttachmentUris.getViewAttUri());
                }
            break;

            case 21:
                result = db.update("pushes", values, "_id" + "="
                        + pathSegments.get(1), null);
            break;

            case 10:
                where = (selection != null ? selection + " AND " : "") + "account" + "=" + pathSegments.get(1);

                result = db.update("tracks", values, where, selectionArgs);
            break;

            case 14: {
                result = db.update("tracks", values, selection, selectionArgs);
            }
            break;

            case 3: {
                final String folderAccountId = pathSegments.get(1);
                final String folderId = pathSegments.get(2);
                where = new StringBuilder(50).append("account").append("=").append(folderAccountId)
                        .append(" AND ").append("_id").append("=").append(folderId).toString();

                // The caller's selection goes first, e.g. "x=? AND account=2 AND _id=7" for
                // "folders/2/7".
                result = db.update("folders", values, (selection != null ? selection + " AND " : "") + where,
                        selectionArgs);
            }
            break;

            case 5: {
                String messageStringId = pathSegments.get(2);

                // Inspect folders
                Uri oldFolderUri = buildFolderUri(uri);
                Uri newFolderUri = null;
                if (values.containsKey("folder")) {
                    // getAsLong returns null when the value is null or cannot be converted, and
                    // unboxing that into a long throws. So a "folder" value given here must be a
                    // number.
                    final long newFolderId = values.getAsLong("folder");
                    newFolderUri = MessageUris.getFolderMessageUri(Long.valueOf(pathSegments.get(1)), newFolderId);
                }

                // Update
                result = db.update("messages", values, "_id" + "="
                        + messageStringId, null);

                // Notify the old folder and, after a move, the new one too
                if (oldFolderUri != null) {
                    notifyUriChanged(oldFolderUri);
                    if (newFolderUri != null) {
                        // After a move, both the old and the new folder lists are told. The new
                        // folder is notified only when it differs from the old one, and neither is
                        // notified when the message was not found before the update.
                        if (!oldFolderUri.equals(newFolderUri)) {
                            notifyUriChanged(newFolderUri);
                        }
                    }
                }

                // Sent whether or not any row changed.
                notifyUriChanged(MessageUris.getAllMessagesUri());
            }
            break;
            case 31:
                // Unlike code 5, the caller's selection is kept and placed before the id clause.
                result = db.update("messages", values, (selection == null ? "" : selection
                        + " AND ") + "_id" + "=" + pathSegments.get(1), selectionArgs);
                notifyUriChanged(MessageUris.getAllMessagesUri());
            break;
            case 30:
                result = db.update("messages", values, selection, selectionArgs);
                notifyUriChanged(MessageUris.getAllMessagesUri());
            break;

            case 62:
                result = db.update("recentcontacts", values, selection, selectionArgs);
            break;

            case 63:
                final String contactId = pathSegments.get(1);
                result = db.update("recentcontacts", values, "_id=" + contactId, null);
            break;

            case 80:
                result = db.update("pe_contacts", values, selection, selectionArgs);
            break;

            case 91:
                result = db.update("pe_contacts_detail", values, selection, selectionArgs);
            break;

            case 40:
                selection = (selection == null ? "" : selection + " AND ");
                // Example: "attachmentrule/2" with a null selection updates where "account=2".
                selection += "account" + "=" + pathSegments.get(1);
                result = db.update("attachmentrule", values, selection, selectionArgs);
            break;
            case 41: {
                final String attAccountId = pathSegments.get(1);
                final String attRuleId = pathSegments.get(2);
                where = new StringBuilder(50).append("account").append("=").append(attAccountId)
                        .append(" AND ").append("_id").append("=").append(attRuleId).toString();
                // Example: "attachmentrule/2/9" with selection "x=?" updates where "x=? AND
                // account=2 AND _id=9".
                selection = (selection != null ? selection + " AND " : "") + where;
                result = db.update("attachmentrule", values, selection, selectionArgs);
            }
            break;
            case 42:
                result = db.update("parts", values, selection, selectionArgs);
            break;

            case 50:
                result = db.update("filterrules", values, selection, selectionArgs);
            break;

            case 51:
                final String filterId = pathSegments.get(1);
                result = db.update("filterrules", values, "_id" + "="
                        + filterId, null);
            break;
            case 60:
                result = db.update("publicservers", values, selection, selectionArgs);
            break;

            case 61:
                final String serverId = pathSegments.get(1);
                result = db.update("publicservers", values,
                        "_id" + "=" + serverId, null);
            break;
            case 95:
                result = db.update("pe_settings", values, selection, selectionArgs);
            break;

            case 96: {
                final String settingsAccountId = pathSegments.get(1);
                // Updates every settings row of the account at segment 1, and the selection is
                // ignored.
                result = db.update("pe_settings", values, "account" + "="
                        + settingsAccountId, null);
            }
            break;

            default: {
                throw new UnsupportedOperationException("UPDATE not supported for " + uri);
            }
        }

        if (result > 0) {
            // Notify all interested parties
            notifyUriChanged(uri);
        }

        return result;
    }

    /**
     * ORs each flag into initial. Example: or(MODE_READ_WRITE, MODE_APPEND) gives one int with
     * both bits set, and with no flags it returns initial unchanged.
     */
    private static int or(final int initial, final int... flags) {
        int v = initial;
        for (final int flag : flags) {
            v |= flag;
        }
        return v;
    }

    private int deleteFolder(Uri uri, String accountId, String folderStringId) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The folder's messages and parts, with their files, are deleted before the folder row.
        // Both deletes select by the folder id.
        deleteFolderContents(db, accountId, folderStringId);
        int result = db.delete("folders", "_id" + "=" + folderStringId,
                null);

        // This is the only notify for code 3, because delete returns this result without its own
        // notify.
        if (result > 0) {
            // Notify all interested parties
            notifyUriChanged(uri);
        }

        return result;
    }

    private int deletePartsByFilter(String partId, String messageId, String accountId, String filter,
            String[] filterArgs) {
        // A missing id returns 0 without touching the database or the disk.
        if (TextUtils.isEmpty(partId) || TextUtils.isEmpty(messageId) || TextUtils.isEmpty(accountId)) {
            return 0;
        }

        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Build filter
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("_id").append("=").append(partId).append(" AND ")
                .append("message").append("=").append(messageId).append(" AND ")
                .append("account").append("=").append(accountId);
        // The caller's filter goes after the id clauses. filterArgs bind only the placeholders in
        // that filter, and the same clause and args go to both the query and the delete, so both
        // see the same rows.
        final String realFilter = joinWhereClauses(stringBuilder.toString(), filter);

        // Remove backing files
        Cursor cursor = null;
        final String[] requestedColumns = new String[] {
                "_data",
                "dirName",
                "flags"
        };
        // Files are removed before the rows because the rows hold the file and directory names.
        cursor = db.query("parts", requestedColumns, realFilter, filterArgs, null, null,
                null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Only parts whose flags lack Bit11 have their _data file deleted. Column 0 is
                    // _data because of the order of requestedColumns.
                    final FlagSet partFlags = new FlagSet(
                            cursor.getInt(cursor.getColumnIndexOrThrow("flags")));
                    if (!partFlags.hasFlag(ItemFlag.Bit11)) { // not buffered
                        deleteFileIfExists(cursor.getString(0));
                    }

                    final String dirName = cursor.getString(cursor.getColumnIndex("dirName"));
                    if (!TextUtils.isEmpty(dirName)) {
                        final String partsDir = getContext().getDir("parts", Context.MODE_PRIVATE).getPath();
                        final String dirPath = partsDir + "/direct/" + dirName;
                        // The directory is deleted only when its canonical path lies strictly
                        // inside "<parts>/direct". A dirName of "..", which resolves to the parts
                        // directory itself, fails the check and is skipped.
                        if (isInsideDirectory(new File(partsDir, "direct"), new File(dirPath))) {
                            try {
                                // An IOException is swallowed, so the row is still deleted even if
                                // its directory could not be removed.
                                FileUtils.deleteDirectory(new File(dirPath));
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Remove from database
        return db.delete("parts", realFilter, filterArgs);
    }

    private int deleteMessagesInFolder(String folderStringId, String filter, String[] filterArgs) {
        // Example: folder 7 with filter "read=1" gives "folder=7 AND read=1". filterArgs bind only
        // the placeholders in the filter.
        final String realFilter = joinWhereClauses("folder" + "=" + folderStringId, filter);
        // Each matching message is deleted on its own, together with its parts
        String[] playbackColumns = new String[] {
                "_id"
        };
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int total = 0;
        Cursor messages = db.query("messages", playbackColumns, realFilter,
                filterArgs, null, null, null);
        try {
            if (messages != null) {
                while (messages.moveToNext()) {
                    // Each id found is deleted through deleteMessagesById with no extra filter, so
                    // its parts and files go too. The returned count is the sum of those deletes.
                    total += deleteMessagesById(messages.getString(0), null, null);
                }
            }
        } finally {
            if (messages != null) {
                messages.close();
            }
        }

        return total;
    }

    /**
     * A null filter matches every message, so every message and all parts linked to them are
     * removed, one message at a time.
     */
    private int deleteMessagesMatching(String filter, String[] filterArgs) {
        String[] playbackColumns = new String[] {
                "_id"
        };
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor messages = db.query("messages", playbackColumns, filter, filterArgs,
                null, null, null);
        int total = 0;
        try {
            if (messages != null) {
                while (messages.moveToNext()) {
                    total += deleteMessagesById(messages.getString(0), null, null);
                }
            }
        } finally {
            if (messages != null) {
                messages.close();
            }
        }
        return total;
    }

    /**
     * Inserts a new account row into the DB.
     * 
     * @param uri The URI identifying the account
     * @param values The values to use for the new account row
     * @return A URI that can be used to access this new account
     */
    private Uri insertAccount(Uri uri, ContentValues values) {
        return insertRow("accounts", uri, values);
    }

    /**
     * Shared by the single-table inserts. db.insert returns -1 on failure, so only a positive id
     * builds a URI. Example: base "accounts" and id 5 give "accounts/5", which is notified.
     * Observers of the base collection are reached because the new URI is its child.
     */
    private Uri insertRow(String table, Uri baseUri, ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id = db.insert(table, null, values);

        Uri newUri = null;
        if (id > 0) {
            newUri = ContentUris.withAppendedId(baseUri, id);
            notifyUriChanged(newUri);
        }
        return newUri;
    }

    /**
     * Given strings containing portions of a SQL "where" clause, construct a combined where clause.
     * Empty sections will be omitted.
     * 
     * @param where1 The first part
     * @param where2 The second part
     * @return The combined where clause string
     */
    private static String joinWhereClauses(String where1, String where2) {
        // Example: ("_id=4", null) returns "_id=4". When both parts are empty, where2 is returned
        // as is, and a null result means no filter.
        if (TextUtils.isEmpty(where1)) {
            return where2;
        }
        else if (TextUtils.isEmpty(where2)) {
            return where1;
        }
        else {
            return where1 + " AND " + where2;
        }
    }

    private void removeIdValue(ContentValues contentValues) {
        // Removes _id so that SQLite assigns the row id. This changes the caller's ContentValues
        // object itself.
        contentValues.remove(BaseColumns._ID);
    }

    private void deleteFolderContents(SQLiteDatabase db, String folderAccountId, String folderStringId) {
        // The messages of the folder are queried and their parts removed one by one
        final String[] messageColumns = new String[] {
                "_id"
        };
        final String[] partColumns = new String[] {
                "_data",
                "dirName",
                "flags"
        };
        // Messages are chosen by folder id only. folderAccountId plays no part in either this
        // query or the final delete.
        final String messageSelection = "folder" + "=" + folderStringId;
        final Cursor messages = db.query("messages", messageColumns, messageSelection,
                null, null, null, null);
        if (messages != null) {
            try {
                while (messages.moveToNext()) {

                    // Operate on all matching messages.
                    final String messageId = messages.getString(messages.getColumnIndexOrThrow("_id"));

                    // Remove the files
                    final String selection = "message" + "=" + messageId;
                    // For each message, its parts are read to remove their files, and then its
                    // part rows are deleted by message id. All messages of the folder are deleted
                    // in one statement after the loop.
                    final Cursor parts = db.query("parts", partColumns, selection,
                            null, null, null, null);
                    if (parts != null) {
                        while (parts.moveToNext()) {
                            final FlagSet partFlags = new FlagSet(
                                    parts.getInt(parts.getColumnIndexOrThrow("flags")));
                            // Same rule as in deletePartsByFilter: only parts without Bit11 have
                            // their _data file (column 0) deleted.
                            if (!partFlags.hasFlag(ItemFlag.Bit11)) { // not
                                                                      // buffered
                                deleteFileIfExists(parts.getString(0));
                            }

                            final String dirName = parts.getString(parts.getColumnIndex("dirName"));
                            if (!TextUtils.isEmpty(dirName)) {
                                final String partsDir = getContext().getDir("parts", Context.MODE_PRIVATE).getPath();
                                final String dirPath = partsDir + "/direct/" + dirName;
                                // The directory is deleted only when it resolves strictly inside
                                // "<parts>/direct", and IOExceptions are ignored.
                                if (isInsideDirectory(new File(partsDir, "direct"), new File(dirPath))) {
                                    try {
                                        FileUtils.deleteDirectory(new File(dirPath));
                                    } catch (IOException e) {
                                    }
                                }
                            }
                        }
                        parts.close();
                    }
                    // Remove the part records
                    db.delete("parts", selection, null);
                }
            } finally {
                messages.close();
            }
        }
        // Remove any messages that are in the folder
        db.delete("messages", messageSelection, null);
    }

    private void notifyUriChanged(Uri uri) {
        // A null observer means no observer is skipped, so every registered observer of uri, and
        // of its ancestors that watch descendants, is told.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. Appending the separator
     * means base itself and siblings sharing its prefix fail. Example: base /p/direct with file
     * /p/direct2/x returns false. Any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File base, File file) {
        try {
            final String basePath = base.getCanonicalPath();
            return file.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates any missing parent directories and then the file, and leaves an existing file as it
     * is. If createNewFile throws or returns false, IllegalStateException is raised, so a failed
     * mkdirs also surfaces at that point.
     */
    private static final void ensureFileExists(String file) {
        final File partTempFile = new File(file);
        if (!partTempFile.exists()) {
            final File tempDir = partTempFile.getParentFile();
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            boolean result = false;
            try {
                result = partTempFile.createNewFile();
            } catch (final IOException e) {
            }
            if (!result) {
                throw new IllegalStateException("Unable to create new partFile: " + file);
            }
        }
    }

    /**
     * Unlike the other cascades, the message row is deleted first. Part files and rows are removed
     * only when that delete hit a row, and they are chosen by message id alone, without the
     * filter.
     */
    private int deleteMessagesById(String messageStringId, String filter, String[] filterArgs) {
        if (TextUtils.isEmpty(messageStringId)) {
            return 0;
        }

        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Example: id "15" with filter "read=1" deletes messages where "_id=15 AND read=1".
        final String finalFilter = joinWhereClauses("_id" + "=" + messageStringId, filter);
        final int result = db.delete("messages", finalFilter, filterArgs);
        if (result > 0) {
            // Remove the backing files of the message's parts
            final String[] partFilesColumns = new String[] {
                    "_data",
                    "dirName",
                    "flags"
            };
            final String selection = "message" + "=" + messageStringId;
            Cursor deletedParts = db.query("parts", partFilesColumns, selection, null,
                    null, null, null);
            if (deletedParts != null) {
                try {
                    while (deletedParts.moveToNext()) {
                        final FlagSet partFlags = new FlagSet(
                                deletedParts.getInt(deletedParts.getColumnIndexOrThrow("flags")));
                        // Parts lacking Bit11 have their _data file deleted. Column 0 is _data
                        // because of the order of partFilesColumns.
                        if (!partFlags.hasFlag(ItemFlag.Bit11)) { // not
                                                                  // buffered
                            deleteFileIfExists(deletedParts.getString(0));
                        }

                        final String dirName = deletedParts.getString(deletedParts.getColumnIndex("dirName"));
                        if (!TextUtils.isEmpty(dirName)) {
                            final String partsDir = getContext().getDir("parts", Context.MODE_PRIVATE).getPath();
                            final String dirPath = partsDir + "/direct/" + dirName;
                            // The directory is deleted only when it resolves strictly inside
                            // "<parts>/direct", and IOExceptions are ignored.
                            if (isInsideDirectory(new File(partsDir, "direct"), new File(dirPath))) {
                                try {
                                    FileUtils.deleteDirectory(new File(dirPath));
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                } finally {
                    deletedParts.close();
                }
            }
            // Runs after the files are gone, because the part rows are the only record of the file
            // paths.
            db.delete("parts", selection, null);
        }
        return result;
    }

    /**
     * Both callers pass a code 5 URI. query reads that message's folder column, and the result
     * pairs the account at segment 1 with that folder id. When the message does not exist, the
     * result is null and callers skip the folder notify.
     */
    private Uri buildFolderUri(Uri fullUri) {
        Uri folderUri = null;
        // This should contain a folder id
        Cursor messageCursor = query(fullUri, new String[] {
                "folder"
        }, null, null, null);
        if (messageCursor != null) {
            try {
                if (messageCursor.moveToFirst()) {
                    long folderId = messageCursor.getLong(0);
                    folderUri = MessageUris.getFolderMessageUri(Long.valueOf(fullUri.getPathSegments().get(1)),
                            folderId);
                }
            } finally {
                messageCursor.close();
            }
        }
        return folderUri;
    }

    private Uri insertFolder(Uri uri, ContentValues values) {
        return insertRow("folders", uri, values);
    }

    /**
     * A null or empty name, or a file that does not exist, returns false. All callers in this
     * class ignore the result.
     */
    private static boolean deleteFileIfExists(String filename) {
        boolean result = false;
        if (!TextUtils.isEmpty(filename)) {
            final File tempFile = new File(filename);
            if (tempFile.exists()) {
                result = tempFile.delete();
            }
        }
        return result;
    }

    /**
     * Removes every attachment rule of the account. Called only after the account row itself was
     * deleted.
     */
    private int deleteAttachmentRules(String accountId) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int result = db.delete("attachmentrule", "account" + "="
                + accountId, null);

        return result;
    }

    private int deleteAccountData(String deleteAccountId, String selection, String[] selectionArgs) {
        String where;

        if (TextUtils.isEmpty(deleteAccountId)) {
            return 0;
        }

        int messageResult = 0;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Both clauses are built the same way. Example: account 3 with a null selection gives
        // "account=3" for both the parts and the messages.
        String mResult = joinWhereClauses("account" + "=" + deleteAccountId, selection);
        String pResult = joinWhereClauses("account" + "=" + deleteAccountId, selection);

        where = mResult;
        String partSelection = pResult;

        // Remove backing files
        Cursor cursor = null;
        String[] filesColumn = new String[] {
                "_data",
                "dirName",
                "flags"
        };
        // The parts are read first so their files and directories can be removed while the rows
        // still hold the paths.
        cursor = db.query("parts", filesColumn, partSelection, selectionArgs, null,
                null, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    // Part files first
                    final FlagSet partFlags = new FlagSet(
                            cursor.getInt(cursor.getColumnIndexOrThrow("flags")));
                    // Parts lacking Bit11 have their _data file deleted, and column 0 is _data.
                    if (!partFlags.hasFlag(ItemFlag.Bit11)) { // not buffered
                        deleteFileIfExists(cursor.getString(0));
                    }

                    final String dirName = cursor.getString(cursor.getColumnIndex("dirName"));
                    if (!TextUtils.isEmpty(dirName)) {
                        final String partsDir = getContext().getDir("parts", Context.MODE_PRIVATE).getPath();
                        final String dirPath = partsDir + "/direct/" + dirName;
                        // The directory is deleted only when it resolves strictly inside
                        // "<parts>/direct", and IOExceptions are ignored.
                        if (isInsideDirectory(new File(partsDir, "direct"), new File(dirPath))) {
                            try {
                                FileUtils.deleteDirectory(new File(dirPath));
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // delete actual part records
        db.delete("parts", partSelection, selectionArgs);

        // delete actual message records
        messageResult = db.delete("messages", where, selectionArgs);

        // Only the number of messages deleted is returned. Part deletions are not counted.
        return messageResult;
    }

    private Uri insertPush(Uri uri, ContentValues values) {
        Uri ur = null;
        ur = insertRow("pushes", uri, values);
        return ur;
    }

    private Uri insertTrack(Uri uri, ContentValues values) {
        // Gives delFlag a default of 0 when absent. The default is written into the caller's
        // values object.
        if (!values.containsKey("delFlag")) {
            values.put("delFlag", 0);
        }
        return insertRow("tracks", uri, values);
    }

    /**
     * Creates a message under the specified folder. Trigger appropriate callbacks.
     * 
     * @param folderUri The folder to receive the message
     * @param contentValues The values to use in creating the message
     * @return A URI for this newly-created message
     */
    private Uri insertMessageInFolder(Uri folderUri, ContentValues contentValues) {
        // Make sure there's no _id field in the provided values
        removeIdValue(contentValues);

        // Make a copy of supplied values.
        ContentValues cv = new ContentValues(contentValues);

        // Supply a default date if necessary

        if (!contentValues.containsKey("date")) {
            // The defaults go into the copy cv, while the checks read the original. Both hold the
            // same keys because _id was removed before copying.
            cv.put("date", System.currentTimeMillis());
        }

        final List<String> pathSegments = folderUri.getPathSegments();

        if (!contentValues.containsKey("folder")) {
            // When no folder is given, the folder id comes from segment 3 and folderType is looked
            // up through MailFolders with the application's resolver. A caller that supplies
            // folder must supply folderType itself.
            cv.put("folder", Long.valueOf(pathSegments.get(3)));
            ContentResolver cr = PeApplication.appContext.getContentResolver();
            cv.put("folderType", Long.valueOf(MailFolders.getFolderTypeInAccount(cr,
                    Long.valueOf(pathSegments.get(1)), Long.valueOf(pathSegments.get(3)))));
        }
        if (!contentValues.containsKey("account")) {
            // The account defaults to segment 1, stored as the segment's text.
            cv.put("account", pathSegments.get(1));
        }

        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        long id = db.insert("messages", "", cv);

        Uri insertedMessage = null;

        // On success, the folder list, the new message's URI and the all-messages URI are
        // notified. On failure the method returns null without notifying.
        if (id > 0) {
            // Report the insertion upstream
            notifyUriChanged(folderUri);
            notifyUriChanged(insertedMessage = MessageUris.getMessageUri(Long.valueOf(pathSegments.get(1)), id));
            notifyUriChanged(MessageUris.getAllMessagesUri());
        }

        return insertedMessage;

    }

    private Uri insertMessage(Uri uri, ContentValues contentValues) {
        // Make sure there's no _id field in the provided values
        removeIdValue(contentValues);

        // Make a copy of supplied values.
        ContentValues cv = new ContentValues(contentValues);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        long id = db.insert("messages", "", cv);

        Uri insertedMessage = null;

        if (id > 0) {
            // Report the insertion upstream
            notifyUriChanged(uri);
            // The new URI is the all-messages URI with the row id appended as a final segment.
            notifyUriChanged(insertedMessage = Uri.parse(MessageUris.getAllMessagesUri().toString() + "/" + id));
            notifyUriChanged(MessageUris.getAllMessagesUri());
        }

        return insertedMessage;
    }

    /**
     * Handles inserting a part record into the database. Apply appropriate callbacks for this new
     * part. Text parts and parts with a directory name get a backing file created.
     * 
     * @param carrierUri The URI the new part's id is appended to.
     * @param contentValues May contain the following keys:
     *            <ul>
     *            <li>account</li>
     *            <li>message</li>
     *            <li>mimeType</li>
     *            <li>dirName</li>
     *            <li>fileName</li>
     *            </ul>
     * @return A URI for the new part, or null if the insert failed
     */
    private Uri insertPart(Uri carrierUri, ContentValues contentValues) {
        // Make a copy of supplied values.
        final ContentValues cv = new ContentValues(contentValues);

        // Supply default values if required
        if (!contentValues.containsKey("account")) {
            // account and message default to segments 1 and 2 of a "messages/#/#/parts" URI.
            cv.put("account", carrierUri.getPathSegments().get(1));
        }
        if (!contentValues.containsKey("message")) {
            cv.put("message", carrierUri.getPathSegments().get(2));
        }

        String mimeType = contentValues.getAsString("mimeType");
        if (mimeType == null) {
            mimeType = "";
        }
        // A missing mimeType becomes "", which contains no "text/", so such a part gets no file
        // when dirName is also absent.
        mimeType = mimeType.toLowerCase();

        final String dirName = contentValues.getAsString("dirName");
        if (dirName == null) {
            // No directory name: text parts get a file in the parts directory.
            if (mimeType.contains("text/html") || mimeType.contains("text/")) {
                final String partsDir = getContext().getDir("parts", Context.MODE_PRIVATE).getPath();
                final long stamp = System.currentTimeMillis();
                String filePath = partsDir + "/part-" + stamp;
                try {
                    // createNewFile returns false for a name that already exists, so a counter is
                    // appended: part-<stamp>, then part-<stamp>-1, part-<stamp>-2 and so on until
                    // a new file is made.
                    for (int n = 1; !new File(filePath).createNewFile(); n++) {
                        filePath = partsDir + "/part-" + stamp + "-" + n;
                    }
                } catch (IOException e) {
                }
                // If an IOException stopped the loop, filePath holds the last name tried. This
                // call then either finds or creates that file, or throws IllegalStateException.
                ensureFileExists(filePath);
                if (!contentValues.containsKey("_data")) {
                    cv.put("_data", filePath);
                }
            }
        }
        else {
            // With a directory name: the file goes into that directory
            // below the "direct" subdirectory.
            String disposition = contentValues.getAsString("fileName");
            if (disposition == null) {
                // A part with no fileName is stored as "content-<millis>".
                disposition = "content-" + System.currentTimeMillis();
            }
            final String partsDir = getContext().getDir("parts", Context.MODE_PRIVATE).getPath();
            final String dirCon = "direct";
            final String filePath = partsDir + "/" + dirCon + "/" + dirName + "/" + disposition;
            // Example: dirName "a" and fileName "b.pdf" give "<parts>/direct/a/b.pdf". Names whose
            // ".." or separators resolve outside "direct" throw IllegalArgumentException before
            // any file is made.
            if (!isInsideDirectory(new File(partsDir, dirCon), new File(filePath))) {
                throw new IllegalArgumentException("Invalid part location: " + dirName + "/" + disposition);
            }
            // A file already at that path is reused as it is, not emptied.
            ensureFileExists(filePath);
            if (!contentValues.containsKey("_data")) {
                cv.put("_data", filePath);
            }
        }

        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        long id = db.insert("parts", null, cv);
        Uri insertedPart = null;

        if (id > 0) {
            // The new id is appended to the carrier URI. For "messages/2/15/parts" and id 8 this
            // gives "messages/2/15/parts/8", the shape code 8 reads.
            insertedPart = ContentUris.withAppendedId(carrierUri, id);
            // Report the insertion upstream
            notifyUriChanged(PartUris.getPartsUri());
            notifyUriChanged(ViewAttachmentUris.getViewAttUri());
            notifyUriChanged(insertedPart);

        }

        return insertedPart;
    }

    /**
     * Inserts the values as given, with no defaults and no file creation. On success, the new id
     * is appended to uri. The parts and attachment-view URIs are notified, but the new part's own
     * URI is not.
     */
    private Uri insertPartRecord(Uri uri, ContentValues values) {
        // Make a copy of supplied values.
        final ContentValues cv = new ContentValues(values);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        Uri partUri = null;
        long id = db.insert("parts", null, cv);
        if (id <= 0) {
            return partUri;
        }

        // Report the insertion upstream
        partUri = ContentUris.withAppendedId(uri, id);
        notifyUriChanged(PartUris.getPartsUri());
        notifyUriChanged(ViewAttachmentUris.getViewAttUri());

        return partUri;
    }

    /**
     * This and the following insert helpers are thin wrappers over insertRow that differ only in
     * the table name, so they share its null-on-failure result and its notify of the new row's
     * URI.
     */
    private Uri insertAttachmentRule(Uri uri, ContentValues values) {
        Uri ur = null;
        ur = insertRow("attachmentrule", uri, values);
        return ur;
    }

    private Uri insertFilterRule(Uri uri, ContentValues values) {
        Uri ur = null;
        ur = insertRow("filterrules", uri, values);
        return ur;
    }

    private Uri insertPublicServer(Uri uri, ContentValues values) {
        Uri ur = null;
        ur = insertRow("publicservers", uri, values);
        return ur;
    }

    private Uri insertRecentContact(Uri uri, ContentValues values) {
        Uri ur = null;
        ur = insertRow("recentcontacts", uri, values);
        return ur;
    }

    private Uri insertContact(Uri uri, ContentValues values) {
        Uri ur = null;
        ur = insertRow("pe_contacts", uri, values);
        return ur;
    }

    private Uri insertContactDetail(Uri uri, ContentValues values) {
        Uri ur = null;
        ur = insertRow("pe_contacts_detail", uri, values);
        return ur;
    }

    private Uri insertSetting(Uri uri, ContentValues values) {
        Uri ur = null;
        ur = insertRow("pe_settings", uri, values);
        return ur;
    }

    private Uri insertUserAction(Uri uri, ContentValues values) {
        Uri ur = null;
        ur = insertRow("pe_user_action", uri, values);
        return ur;
    }

}
