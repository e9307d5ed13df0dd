package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.synolor.pehd.PeApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for reading and updating attachment part records.
 */
public final class PartProviderUtil {
	/**
	 * Unused by the methods in this class.
	 */
	private static final Logger LOG = Logger.create("PartUtil");

	private PartProviderUtil() {

	}

	/**
	 * Reads the size column of the part at the given uri.
	 * 
	 * @param contentResolver
	 * @param uri
	 * @return the size, or 0 if it cannot be read
	 */
	public static int querySize(ContentResolver contentResolver, Uri uri) {
		// A null cursor makes moveToNext throw; the catch then returns 0, the same as a missing
		// row.
		Cursor c = null;
		int size = 0;
		try {
			String[] projection = new String[] { "size" };
			c = contentResolver.query(uri, projection, null, null, null);
			if (c.moveToNext()) {
				// Only the first row is read; any further rows are ignored.
				size = c.getInt(0);
			}
		} catch (Exception e) {
			return 0;
		} finally {
			if (c != null)
				c.close();
		}
		return size;
	}

	/**
	 * Updates the size of the part at the given uri.
	 * 
	 * @param contentResolver
	 * @param uri
	 * @param size
	 */
	public static int updateSize(ContentResolver contentResolver, Uri uri,
			int size) {
		// Unlike updateStatusAndSize, exceptions from the provider reach the caller here.
		ContentValues cv = new ContentValues();
		cv.put("size", size);
		return contentResolver.update(uri, cv, null, null);
	}

	/**
	 * Updates the download status and size of the part at the given uri.
	 * 
	 * @param contentResolver
	 * @param uri
	 * @param downloadstatus
	 * @param size
	 * @return the number of updated rows, or 0 on error
	 */
	public static int updateStatusAndSize(ContentResolver contentResolver,
			Uri uri, int downloadstatus, long size) {

		Cursor c = null;
		try {
			ContentValues cv = new ContentValues();
			// Both columns go in one update call, so a single row update sets status and size
			// together.
			cv.put("download_status", downloadstatus);
			cv.put("size", size);
			return contentResolver.update(uri, cv, null, null);
		} catch (Exception e) {
			return 0;
		} finally {
			if (c != null)
				c.close();
		}

	}

	/**
	 * Updates the file path of the part at the given uri.
	 * 
	 * @param contentResolver
	 * @param uri
	 * @param fullPath
	 */
	public static int updatePath(ContentResolver contentResolver, Uri uri,
			String fullPath) {
		ContentValues cv = new ContentValues();
		cv.put("_data", fullPath);
		return contentResolver.update(uri, cv, null, null);
	}

	/**
	 * Returns the length of the file at the given path, or 0 if it is not a
	 * file.
	 * 
	 * @param filePath
	 */
	public static long getFileLength(String filePath) {
		long fileSize = 0;
		// A null or empty path, a directory or a missing file all give 0.
		if (!TextUtils.isEmpty(filePath)) {
			try {

				File file = new File(filePath);
				if (file.isFile())
					fileSize = file.length();

			} catch (Exception e) {
			}
		}
		return fileSize;

	}

	/**
	 * Looks up the file paths of the parts with the given ids.
	 * 
	 * @param contentResolver
	 * @param ids
	 *            part ids
	 * @return the paths, or null if the query returned no cursor
	 */
	public static ArrayList getPathsByIds(ContentResolver contentResolver,
			List ids) {
		ArrayList pathsList = null;
		StringBuilder params = new StringBuilder();
		// Builds a SQL list from the ids, e.g. ids [4, 7] give "(4,7)". The ids go straight into
		// the selection text, not into bound arguments.
		params.append("(");
		// Every element must be a Long. Any other type throws ClassCastException here, outside the
		// try.
		for (Long id : (List<Long>) ids) {
			params.append(id).append(",");
		}
		int lastComma = params.lastIndexOf(",");
		// The "(" sits at index 0, so a comma is found only at index 1 or later. An empty list
		// leaves "()".
		if (lastComma > 0)
			params.deleteCharAt(lastComma);
		params.append(")");
		Cursor c = null;
		try {
			String selection = "_id IN " + params.toString();
			c = contentResolver.query(PartUris.getPartsUri(),
					new String[] { "_data" }, selection, null, null);
			if (c != null) {
				// The list is created before the rows are read, so an error part way through
				// returns the paths read so far. Only a null cursor, or a failure before this
				// point, returns null.
				pathsList = new ArrayList();
				while (c.moveToNext()) {
					pathsList.add(c.getString(0));
				}
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return pathsList;
	}

	/**
	 * Loads the attachment parts with the given ids.
	 * 
	 * @param ids
	 * @return the parts found
	 */
	public static ArrayList getPartsByIds(List ids) {
		// Never null. A failed or empty query gives an empty list.
		ArrayList<MailPart> partsList = new ArrayList<MailPart>();
		StringBuilder params = new StringBuilder();
		params.append("(");
		for (Long id : (List<Long>) ids) {
			// A null id throws NullPointerException here, outside the try. The same null id
			// becomes the text "null" in getPathsByIds.
			params.append(id.longValue()).append(",");

		}
		int lastComma = params.lastIndexOf(",");
		if (lastComma > 0)
			params.deleteCharAt(lastComma);
		params.append(")");
		Cursor c = null;
		Context applicationContext = PeApplication.getAppContext();
		ContentResolver contentResolver = applicationContext
				.getContentResolver();
		try {
			String selection = "_id IN " + params.toString();
			c = contentResolver.query(ViewAttachmentUris.getViewAttUri(), null,
					selection, null, null);
			if (c != null) {
				while (c.moveToNext()) {

					// MailPart reads the row the cursor is currently on, so it must be built
					// before moveToNext advances.
					MailPart part = new MailPart(contentResolver, c);
					partsList.add(part);

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return partsList;
	}

	/**
	 * Checks whether any part of the given message carries the Bit11 flag.
	 * 
	 * @param context
	 * @param accountId
	 *            account ID
	 * @param msgId
	 *            message ID
	 * @return true if such a part exists
	 */
	public static boolean hasFlag(Context context, long accountId, long msgId) {
		Cursor c = null;
		boolean hasFlag = false;
		try {
			Uri partsUri = PartUris.getMessagePartsUriWithAccount(accountId,
					msgId);
			String[] projection = new String[] { "flags" };
			c = context.getContentResolver().query(partsUri, projection, null,
					null, null);
			// A null cursor throws inside the try and ends up as false.
			while (c.moveToNext()) {
				FlagSet fs = new FlagSet(c.getInt(c
						.getColumnIndexOrThrow("flags")));
				if (fs.hasFlag(ItemFlag.Bit11)) {
					hasFlag = true;
					// The first part with the flag is enough, so the remaining rows are skipped.
					break;
				}

			}

		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}
		return hasFlag;
	}

	/**
	 * Updates the download status of the part at the given uri.
	 * 
	 * @param contentResolver
	 * @param uri
	 * @param status
	 * @return the number of updated rows, or 0 on error
	 */
	public static int updateDownloadStatus(ContentResolver contentResolver,
			Uri uri, int status) {
		Cursor c = null;
		try {
			ContentValues cv = new ContentValues();
			cv.put("download_status", status);
			return contentResolver.update(uri, cv, null, null);
		} catch (Exception e) {
			return 0;
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * Reads the file path of the part at the given uri.
	 * 
	 * @param contentResolver
	 * @param uri
	 * @return the path, or null if it cannot be read
	 */
	public static String getDataPath(ContentResolver contentResolver, Uri uri) {
		Cursor c = null;
		String path = null;
		try {
			String[] projection = new String[] { "_data" };
			c = contentResolver.query(uri, projection, null, null, null);
			// If there is no row, the path stays null.
			if (c.moveToNext()) {
				path = c.getString(0);
			}
			return path;
		} catch (Exception e) {
			return path;
		} finally {
			if (c != null)
				c.close();
		}
	}
	
	/*
     * Returns the length of the file referenced by the part at the given uri,
     * or 0 if there is none.
     */
    public static long getFileSizeByUri(ContentResolver cr, Uri uri) {
        // Nothing here is wrapped in a try, so provider and column errors reach the caller.
        Cursor c = cr.query(uri,new String[] { "_data" }, null, null, null);
        String filePath = "";
        if (c != null) {
            if (c.moveToNext()) {
                filePath = c.getString(c.getColumnIndexOrThrow("_data"));
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        // A null cursor or an empty result leaves "", which getFileLength turns into 0.
        return getFileLength(filePath);

    }

	/**
	 * Returns the highest sort key among attachments of the current accounts
	 * with the given download status.
	 * 
	 * @param downloadStatus
	 * @return the sort key, or null if none was found
	 */
	public static Integer getMaxSortKey(int downloadStatus) {
		Integer sortKey = null;
		String maxSortKey = null;
		Cursor c = null;
		try {
			String accountIds = AccountUtil.getPrimaryAndChildIds().toString();
			ContentResolver cr = PeApplication.getAppContext()
					.getContentResolver();
			String where = "account IN " + accountIds + " AND download_status =? ";
			String limit = " LIMIT 0,1 ";
			c = cr.query(ViewAttachmentUris.getViewAttUri(),
					new String[] { "sort_key" }, where,
					new String[] { String.valueOf(downloadStatus) },
					"sort_key DESC " + limit);
			if (c != null && c.moveToFirst()) {
				maxSortKey = c.getString(0);
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		if (maxSortKey == null) {
			return null;
		}
		// This runs outside the try. A non-numeric sort key throws NumberFormatException to the
		// caller.
		sortKey = Integer.parseInt(maxSortKey);
		return sortKey;
	}

    /**
     * Queries a part by its id.
     * @param contentResolver
     * @param id id
     * @return the cursor, or null on error
     */
    public static Cursor queryById(ContentResolver contentResolver, String id) {
        // The id is pasted into the selection as given, so it must already be valid SQL text.
        String where = "_id=" + id;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ViewPartUri.getViewPartUri(), null,
                    where, null, null);
        } catch (Exception e) {
        }
        // The caller owns the returned cursor and must close it. The result is null if the query
        // threw.
        return cursor;
    }

}
