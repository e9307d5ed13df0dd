/*
 * Static helpers that address account rows of a content provider. Each per-account call appends
 * the account id to a fixed accounts URI, then updates, queries or deletes through the caller's
 * ContentResolver.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class AccountsProvider implements FolderColumns {
    private static final Uri ACCOUNTS_URI = Uri
            .parse("content://com.synolor.pehd.PeProvider/accounts/");
    private static final Uri ALL_PUBLIC_URI = Uri
            .parse("content://com.synolor.pehd.PeProvider/accounts/all_public");

    /**
     * Writes only the "flags" column of that one account row and returns the number of rows the
     * resolver reports as updated.
     */
    public static final int updateFlags(ContentResolver resolver, long accountId, int flags) {
        ContentValues values = new ContentValues(1);
        values.put("flags", Integer.valueOf(flags));
        return resolver.update(buildAccountUri(accountId), values, null, null);
    }

    /**
     * No selection arguments are passed, so every value the where clause needs must already be
     * written into the string.
     */
    public static final int updateWhere(ContentResolver resolver, Uri uri, ContentValues values, String where) {
        return resolver.update(uri, values, where, null);
    }

    public static final Cursor queryAccount(ContentResolver resolver, long accountId) {
        return resolver.query(buildAccountUri(accountId), null, null, null, null);
    }

    public static final Uri getAccountsUri() {
        return ACCOUNTS_URI;
    }

    /**
     * appendEncodedPath adds the id text as it is, so id 42 gives the accounts URI followed by 42.
     * Every per-account helper here builds its URI through this method.
     */
    public static final Uri buildAccountUri(long accountId) {
        return ACCOUNTS_URI.buildUpon().appendEncodedPath(String.valueOf(accountId)).build();
    }

    public static final int deleteAccount(ContentResolver resolver, long accountId) {
        return resolver.delete(buildAccountUri(accountId), null, null);
    }
}
