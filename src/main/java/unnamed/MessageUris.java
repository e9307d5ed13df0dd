/*
 * Builds content URIs for the mail provider's messages. Templates with '#' placeholders go to
 * MailProviderUris.fillPlaceholders, with account, folder, message or folder-type ids turned into
 * strings by String.valueOf. The ids are passed in the order their placeholders appear.
 * insertMessageUri first looks up a folder by type and then reuses getFolderMessageUri.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

public final class MessageUris implements MailColumns {

	/**
	 * Single placeholder, filled with a message id by getMessageUriById.
	 */
	private static final Uri ALL_MESSAGES_URI = Uri.parse("content://com.synolor.pehd.PeProvider/messages/#");

	private static final Uri MESSAGE_URI = Uri.parse("content://com.synolor.pehd.PeProvider/messages/#/#");

	private static final Uri FOLDER_MESSAGES_URI = Uri.parse("content://com.synolor.pehd.PeProvider/messages/#/folders/#");

	private static final Uri ALL_FOLDER_MESSAGES_URI = Uri.parse("content://com.synolor.pehd.PeProvider/messages-all/folders/#");

	private static final Uri FOLDER_TYPE_URI = Uri.parse("content://com.synolor.pehd.PeProvider/messages-all/folder_type/#");

	public static final Uri getAllMessagesUri() {
		return Uri.parse("content://com.synolor.pehd.PeProvider/messages-all");
	}

	public static final Uri getFolderTypeUri(int folderType) {
		return MailProviderUris.fillPlaceholders(FOLDER_TYPE_URI, new String[] { String.valueOf(folderType) });
	}

	/**
	 * Parses its template on every call instead of using a constant; the one placeholder takes the
	 * account id.
	 */
	public static final Uri getAllMessageUri(long accountId) {
		Uri uri = Uri.parse("content://com.synolor.pehd.PeProvider/messages-all/#");
		return MailProviderUris.fillPlaceholders(uri, new String[] { String.valueOf(accountId) });
	}

	public static final Uri getMessageUri(long accountId, long messageId) {
		return MailProviderUris.fillPlaceholders(MESSAGE_URI, new String[] { String.valueOf(accountId), String.valueOf(messageId) });
	}

	/**
	 * The folder of the requested type is looked up for the account. -1 means there is none and
	 * yields null, so callers must check the result. Example: account 5 whose folder of that type
	 * has id 12 gives messages/#/folders/# filled with 5 and 12.
	 */
	public static final Uri insertMessageUri(ContentResolver resolver, long accountId, int folderType) {
		long folderId = MailFolders.getFolderIdByType(resolver, accountId, folderType);
		if (folderId != -1L) {
			return getFolderMessageUri(accountId, folderId);
		}
		return null;
	}

	public static final Uri getMessageUriById(long messageId) {
		return MailProviderUris.fillPlaceholders(ALL_MESSAGES_URI, new String[] { String.valueOf(messageId) });
	}

	/**
	 * Account id first and folder id second, matching the two placeholders of
	 * messages/#/folders/#.
	 */
	public static final Uri getFolderMessageUri(long accountId, long folderId) {
		return MailProviderUris.fillPlaceholders(FOLDER_MESSAGES_URI, new String[] { String.valueOf(accountId), String.valueOf(folderId) });
	}
}
