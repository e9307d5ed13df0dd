/*
 * Builds and queries folder URIs of the PeProvider ContentProvider. Templates with # placeholders
 * are completed by MailProviderUris.fillPlaceholders, and queryFolder runs a ContentResolver query
 * on the URI that getFolderUri produces.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public final class FolderUris implements FolderColumns2 {

    private static final Uri FOLDERS_ID_URI = Uri
            .parse("content://com.synolor.pehd.PeProvider/folders/#");
    private static final Uri FOLDERS_ALL_URI = Uri
    .parse("content://com.synolor.pehd.PeProvider/folders-all");

    private static final Uri FOLDER_MESSAGE_URI = Uri
            .parse("content://com.synolor.pehd.PeProvider/folders/#/#");

    /**
     * 取得一个文件夹。
     * 
     * @param resolver
     * @param folderId
     * @param selection
     * @return
     */
    public static final Cursor queryFolder(ContentResolver resolver,
            long folderId, String selection) {
        Uri uri = FolderUris.getFolderUri(folderId);
        // Null projection, selection arguments and sort order ask for all columns in the
        // provider's default order; selection may be null to match every row.
        return resolver.query(uri, null, selection, null, null);
    }

    /**
     * URI，在ContentProvider中映射到所有的文件夹。
     */
    public static final Uri getAllFoldersUri() {
        return FOLDERS_ALL_URI;
    }

    public static final Uri getFolderUri(long folderId) {
        return MailProviderUris.fillPlaceholders(FOLDERS_ID_URI,
                new String[] { String.valueOf(folderId) });
    }

	/**
	 * 文件夹中指定邮件的URI。
	 * 
	 * @param folderId
	 * @param messageId
	 * @return
	 */
	public static final Uri getFolderMessageUri(long folderId,
			long messageId) {
		// Passes folderId then messageId, in the order of the two # placeholders in the template.
		return MailProviderUris.fillPlaceholders(FOLDER_MESSAGE_URI,
				new String[] { String.valueOf(folderId), String.valueOf(messageId) });
	}

}
