/*
 * Static helpers over the folder and message content provider: they look up folder ids, names and
 * types by account, name, type or id, create, rename and delete folder rows, and keep an in-memory
 * two-level id cache. Most lookups open a cursor, read the first row and close it, and return -1,
 * an empty string or null when the query fails or matches nothing. ensureSystemFolder maps a
 * folder name to a type and checks folderExists. It may first create the outbox through
 * ensureOutboxFolder, and after inserting it asks MailTaskDispatcher to fetch the folder. The
 * cache methods are synchronized on the class, so their reads and writes of the shared map do not
 * interleave.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MailFolders {
  /**
   * Read once when the class is first loaded, so PeApplication.appContext must already be set by
   * then; the resolver below is taken from it at the same moment.
   */
  private static Context appContext = PeApplication.appContext;
  private static ContentResolver contentResolver = appContext.getContentResolver();
  /**
   * Values of the folder rows' type column; the methods below write and compare the same numbers
   * as literals, such as 1, 2, 4 and 11.
   */
  public static int FOLDER_TYPE_INBOX = 1;
  public static int FOLDER_TYPE_OUTBOX = 2;
  public static int FOLDER_TYPE_SENT = 3;
  public static int FOLDER_TYPE_DRAFTS = 4;
  public static int FOLDER_TYPE_RECKONING = 5;
  public static int FOLDER_TYPE_6 = 6;
  public static int FOLDER_TYPE_7 = 7;
  public static int FOLDER_TYPE_8 = 8;
  public static int FOLDER_TYPE_9 = 9;
  public static int FOLDER_TYPE_10 = 10;
  public static int FOLDER_TYPE_PERSONAL = 11;
  public static String INBOX_NAME = "INBOX";
  public static String FOLDER_NAME_1 = "&U9FO9nux-";
  public static String FOLDER_NAME_2 = "&YhF2hF4QU1U-";
  public static String FOLDER_NAME_3 = "&YhF2hIuilgU-";
  public static String FOLDER_NAME_4 = "&g0l6P3ux-";
  public static String FOLDER_NAME_5 = "&XfJT0ZAB-";
  public static String FOLDER_NAME_6 = "&V4NXPpCuTvY-";
  public static String PATH_SEPARATOR = ".";
  /**
   * The outer map is keyed by the first argument of the cache methods; the inner map goes from the
   * second argument to the stored id. It is only touched inside synchronized methods.
   */
  private static final Map folderIdCache = new HashMap();

  private MailFolders() {}

  /**
   * Looks up a message row by its uidl (the second argument) and returns that row's folder column.
   * It returns -1 when the query throws, the cursor is null or no message matches.
   */
  public static int getFolderIdByUidl(ContentResolver paramContentResolver, long paramLong1, long paramLong2) {
    int i = -1;
    Cursor localCursor;
    try {
      localCursor = paramContentResolver.query(MessageUris.getAllMessagesUri(), new String[]{"folder"}, "uidl=" + paramLong2, null, null);
    } catch (Exception localException) {
      return i;
    }
    if (localCursor != null)
      try {
        if (localCursor.moveToNext())
          return localCursor.getInt(0);
      } finally {
        localCursor.close();
      }
    return -1;
  }

  /**
   * Searches the folders of every account for an exact name and returns the type of the first
   * match. Exceptions are printed and give -1, and the cursor is closed on every path.
   */
  public static int getFolderTypeByName(String paramString) {
    int i = -1;
    Cursor localCursor = null;
    try {
      localCursor = contentResolver.query(FolderUris.getAllFoldersUri(), null, "name=?", new String[]{paramString}, null);
      if ((localCursor != null) && (localCursor.moveToFirst()))
        i = localCursor.getInt(localCursor.getColumnIndexOrThrow("type"));
      return i;
    } catch (Exception localException) {
      localException.printStackTrace();
      return i;
    } finally {
      if (localCursor != null)
        localCursor.close();
    }
  }

  /**
   * Returns 0, not -1, when either key is missing, so a stored id of 0 cannot be told apart from a
   * miss.
   */
  public static final synchronized long getCachedFolderId(long paramLong1, long paramLong2) {
    Map localMap = (Map) folderIdCache.get(paramLong1);
    Long localLong = null;
    if (localMap != null)
      localLong = (Long) localMap.get(paramLong2);
    if (localLong == null)
      return 0L;
    return localLong.longValue();
  }

  /**
   * Finds a folder of the given account whose baseFolderId equals the string and returns its _id,
   * read as an int. It returns -1 when nothing matches or the query throws.
   */
  public static long getFolderIdByBaseFolder(long paramLong, String paramString) {
    long l = -1;
    Uri localUri = FolderUris.getFolderUri(paramLong);
    Cursor localCursor = null;
    try {
      ContentResolver localContentResolver = PeApplication.appContext.getContentResolver();
      localCursor = localContentResolver.query(localUri, null, "baseFolderId =?", new String[]{paramString}, null);
      if ((localCursor != null) && (localCursor.moveToFirst()))
        l = localCursor.getInt(localCursor.getColumnIndexOrThrow("_id"));
      return l;
    } catch (Exception localException) {
      localException.printStackTrace();
      return l;
    } finally {
      if (localCursor != null)
        localCursor.close();
    }
  }

  /**
   * Returns the _id of the first folder of the account with the given type, or -1 on an exception,
   * a null cursor or no match.
   */
  public static long getFolderIdByType(ContentResolver paramContentResolver, long paramLong, int paramInt) {
    long l = -1L;
    Cursor localCursor;
    try {
      localCursor = paramContentResolver.query(FolderUris.getFolderUri(paramLong), new String[]{"_id"}, "type=" + paramInt, null, null);
    } catch (Exception localException) {
      return l;
    }
    if (localCursor != null)
      try {
        if (localCursor.moveToNext())
          return localCursor.getLong(0);
      } finally {
        localCursor.close();
      }
    return -1L;
  }

  /**
   * Creates a top-level folder (parent 0) with type 11 and sort 4 and returns the URI the provider
   * gives for the new row. Unlike ensureSystemFolder, it makes no existence check.
   */
  public static Uri insertFolder(ContentResolver paramContentResolver, long paramLong, String paramString) {
    Uri localUri = FolderUris.getFolderUri(paramLong);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("account", Long.valueOf(paramLong));
    localContentValues.put("name", paramString);
    localContentValues.put("type", Integer.valueOf(11));
    localContentValues.put("parent", Long.valueOf(0L));
    localContentValues.put("sort", Integer.valueOf(4));
    return paramContentResolver.insert(localUri, localContentValues);
  }

  /**
   * Reads every type 1 folder of the account. The loop overwrites the result on each row, so with
   * several such folders the last row's name wins; no row gives an empty string.
   */
  public static String getInboxFolderName(long paramLong) {
    Uri localUri = FolderUris.getFolderUri(paramLong);
    ContentResolver localContentResolver = PeApplication.appContext.getContentResolver();
    Cursor localCursor = localContentResolver.query(localUri, new String[]{"name"}, "type=1", null, null);
    String str = "";
    if (localCursor != null) {
      while (localCursor.moveToNext())
        str = localCursor.getString(localCursor.getColumnIndexOrThrow("name"));
      localCursor.close();
    }
    return str;
  }

  /**
   * Loads the folders of all accounts and compares _id in Java rather than in the query. It
   * returns the first matching row's name, or else an empty string.
   */
  public static String getFolderName(ContentResolver paramContentResolver, long paramLong) {
    Cursor localCursor = paramContentResolver.query(FolderUris.getAllFoldersUri(), null, null, null, null);
    String str = "";
    while (localCursor.moveToNext())
      if (localCursor.getLong(localCursor.getColumnIndexOrThrow("_id")) == paramLong) {
        str = localCursor.getString(localCursor.getColumnIndexOrThrow("name"));
        break;
      }
    if (!localCursor.isClosed())
      localCursor.close();
    return str;
  }

  /**
   * Maps a type number to its display string; for example, 12 gives folder_type_deleted. Types 6
   * to 10 have constants above but no case here, so they and any unknown value throw
   * IllegalArgumentException.
   */
  public static final String getFolderTypeLabel(Context paramContext, int paramInt) {
    String str = null;
    switch (paramInt) {
      case 1:
        str = paramContext.getString(R.string.folder_type_inbox);
        break;
      case 2:
        str = paramContext.getString(R.string.folder_type_outbox);
        break;
      case 3:
        str = paramContext.getString(R.string.folder_type_sent);
        break;
      case 4:
        str = paramContext.getString(R.string.folder_type_drafts);
        break;
      case 5:
        str = paramContext.getString(R.string.folder_type_reckoning);
        break;
      case 11:
        str = paramContext.getString(R.string.folder_type_personal);
        break;
      case 12:
        str = paramContext.getString(R.string.folder_type_deleted);
        break;
      case 13:
        str = paramContext.getString(R.string.folder_type_junk);
        break;
      case 14:
        str = paramContext.getString(R.string.folder_type_subscription);
        break;
      case 15:
        str = paramContext.getString(R.string.folder_type_ad);
        break;
      case 16:
        str = paramContext.getString(R.string.folder_type_virus);
        break;
      default:
        throw new IllegalArgumentException("Invalid Folder type: " + paramInt);
    }
    return str;
  }

  public static final synchronized void clearFolderIdCache() {
    folderIdCache.clear();
  }

  /**
   * The inner map is created with the first id cached under a given outer key; a later call with
   * the same two keys replaces the earlier id.
   */
  public static final synchronized void cacheFolderId(long paramLong1, long paramLong2, long paramLong3) {
    Map localMap = (Map) folderIdCache.get(paramLong1);
    if (localMap == null) {
      localMap = new HashMap();
      folderIdCache.put(paramLong1, localMap);
    }
    localMap.put(paramLong2, paramLong3);
  }

  /**
   * Works out a type for the folder name, then inserts the folder only when folderExists reports
   * no match. Type 11 folders are matched by name and every other type by type alone. So if the
   * account already has a type 3 folder, a second sent-style name is not inserted.
   */
  public static void ensureSystemFolder(String paramString, long paramLong) {
    boolean bool = AccountUtil.isMail139Account(paramLong);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("name", paramString);
    localContentValues.put("account", Long.valueOf(paramLong));
    localContentValues.put("parent", Long.valueOf(0L));
    localContentValues.put("sort", Integer.valueOf(4));
    int i = 0;
    // The inbox test passes for the fixed local name or for any letter case of inbox, such as
    // Inbox or INBOX.
    if ((TextUtils.equals(paramString, "收件箱")) || (TextUtils.equals(paramString.toLowerCase(), "inbox"))) {
      // For accounts where AccountUtil.isMail139Account is true, only the exact name INBOX becomes
      // type 1; Inbox or inbox become a personal folder of type 11.
      if (bool) {
        if (TextUtils.equals(paramString, "INBOX")) {
          localContentValues.put("type", Integer.valueOf(1));
          i = 1;
        } else {
          localContentValues.put("type", Integer.valueOf(11));
          i = 11;
        }
      } else {
        localContentValues.put("type", Integer.valueOf(1));
        i = 1;
      }
    } else if ((!paramString.contains("草稿")) && (!TextUtils.equals(paramString, "Drafts"))) {
      if (paramString.contains("已发送")) {
        i = 3;
        localContentValues.put("type", Integer.valueOf(3));
      } else if ((TextUtils.equals(paramString, "已删除")) || (TextUtils.equals(paramString, "Deleted Messages"))) {
        i = 0;
      } else if (TextUtils.equals(paramString, "Deleted Items")) {
        i = 0;
      } else if (TextUtils.equals(paramString, "垃圾邮件")) {
        i = 11;
        localContentValues.put("type", Integer.valueOf(i));
      } else if (TextUtils.equals(paramString, "病毒文件夹")) {
        i = 11;
        localContentValues.put("type", Integer.valueOf(i));
      } else if (TextUtils.equals(paramString, "我的帐单")) {
        i = 5;
        localContentValues.put("type", Integer.valueOf(i));
      } else {
        // Any name not matched above becomes a personal folder, which is then checked by name.
        i = 11;
        localContentValues.put("type", Integer.valueOf(i));
      }
    } else {
      localContentValues.put("type", Integer.valueOf(4));
      // An outbox with a fixed name is created first if the account has none, before the drafts
      // row itself is inserted.
      ensureOutboxFolder("发件箱", paramLong);
      i = 4;
    }
    if (!folderExists(contentResolver, paramLong, paramString, i)) {
      contentResolver.insert(FolderUris.getFolderUri(paramLong), localContentValues);
      // The fetch is skipped only for the two exact drafts names. The drafts branch above also
      // matches names that merely contain the literal, so those folders are still fetched.
      if ((!TextUtils.equals(paramString, "草稿箱")) && (!TextUtils.equals(paramString, "Drafts")))
        MailTaskDispatcher.getInstance(appContext).fetchFolderWithHistory(null, paramLong, false, null, paramString, false);
    }
  }

  /**
   * Deletes every folder row of the account whose name is not in the list, but keeps type 2 rows
   * whatever their name. Deletion is by name, so all rows sharing that name go at once; a null
   * cursor deletes nothing.
   */
  public static void deleteFoldersExcept(List paramList, long paramLong) {
    Cursor localCursor = contentResolver.query(FolderUris.getFolderUri(paramLong), null, null, null, null);
    if (localCursor != null) {
      while (localCursor.moveToNext()) {
        String str = localCursor.getString(localCursor.getColumnIndexOrThrow("name"));
        int i = localCursor.getInt(localCursor.getColumnIndexOrThrow("type"));
        if ((paramList.contains(str)) || (i == 2))
          continue;
        String where = "name=?";
        contentResolver.delete(FolderUris.getFolderUri(paramLong), where, new String[]{str});
      }
      if (!localCursor.isClosed())
        localCursor.close();
    }
  }

  /**
   * Returns true when at least one folder of the account has the given type.
   */
  public static boolean hasFolderOfType(long paramLong, int paramInt) {
    Uri localUri = FolderUris.getFolderUri(paramLong);
    ContentResolver localContentResolver = PeApplication.appContext.getContentResolver();
    Cursor localCursor = localContentResolver.query(localUri, null, "type=" + paramInt, null, null);
    boolean bool = false;
    if (localCursor != null) {
      bool = localCursor.moveToNext();
      if (!localCursor.isClosed())
        localCursor.close();
    }
    return bool;
  }

  /**
   * Type 11 folders are matched by name and every other type by type alone; a null cursor counts
   * as no match.
   */
  public static boolean folderExists(ContentResolver paramContentResolver, long paramLong, String paramString, int paramInt) {
    Uri localUri = FolderUris.getFolderUri(paramLong);
    String str = null;
    String[] args = null;
    if (paramInt == 11) {
      str = "name=?";
      args = new String[]{paramString};
    } else
      str = "type=" + paramInt;
    Cursor localCursor = paramContentResolver.query(localUri, new String[]{"name"}, str, args, null);
    if (localCursor == null)
      return false;
    try {
      boolean bool = localCursor.getCount() > 0;
      return bool;
    } finally {
      localCursor.close();
    }
  }

  /**
   * Returns true only when the provider reports at least one deleted row; null arguments give
   * false without a call.
   */
  public static boolean deleteFolder(ContentResolver paramContentResolver, Uri paramUri) {
    if ((paramContentResolver == null) || (paramUri == null))
      return false;
    return paramContentResolver.delete(paramUri, null, null) > 0;
  }

  /**
   * The selection limits the update to type 11 rows. If the URI points at a folder of any other
   * type, nothing is updated and the method returns false.
   */
  public static boolean renameFolder(ContentResolver paramContentResolver, Uri paramUri, String paramString) {
    boolean bool = false;
    if ((paramContentResolver != null) && (paramUri != null)) {
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("name", paramString);
      bool = paramContentResolver.update(paramUri, localContentValues, "(type=11)", null) > 0;
    }
    return bool;
  }

  /**
   * Reads the folderType column of the first message row under the account's message URI, or
   * returns -1 when there are no rows.
   */
  public static int getFolderType(ContentResolver paramContentResolver, long paramLong) {
    int i = -1;
    Cursor localCursor = paramContentResolver.query(MessageUris.getAllMessageUri(paramLong), new String[]{"folderType"}, null, null, null);
    if (localCursor.moveToFirst())
      i = localCursor.getInt(0);
    localCursor.close();
    return i;
  }

  /**
   * Matches the exact name within one account and returns the first row's _id, or -1 on an
   * exception, a null cursor or no match.
   */
  public static long getFolderIdByName(ContentResolver paramContentResolver, long paramLong, String paramString) {
    long l = -1L;
    Cursor localCursor;
    try {
      localCursor = paramContentResolver.query(FolderUris.getFolderUri(paramLong), new String[]{"_id"}, "name=?", new String[]{paramString}, null);
    } catch (Exception localException) {
      return l;
    }
    if (localCursor != null)
      try {
        if (localCursor.moveToNext())
          return localCursor.getLong(0);
      } finally {
        localCursor.close();
      }
    return -1L;
  }

  /**
   * Unlike getInboxFolderName, this returns the first matching name, and null rather than an empty
   * string when nothing matches.
   */
  public static String getFolderNameByType(long paramLong, int paramInt) {
    Uri localUri = FolderUris.getFolderUri(paramLong);
    ContentResolver localContentResolver = PeApplication.appContext.getContentResolver();
    Cursor localCursor = localContentResolver.query(localUri, new String[]{"name"}, "type=" + paramInt, null, null);
    String str = null;
    if (localCursor != null) {
      if (localCursor.moveToNext())
        str = localCursor.getString(localCursor.getColumnIndexOrThrow("name"));
      if (!localCursor.isClosed())
        localCursor.close();
    }
    return str;
  }

  /**
   * Builds the URI from the account and folder id and reads its name through getFolderNameByUri.
   */
  public static String getFolderNameById(ContentResolver paramContentResolver, long paramLong1, long paramLong2) {
    Uri localUri = FolderUris.getFolderMessageUri(paramLong1, paramLong2);
    return getFolderNameByUri(paramContentResolver, localUri);
  }

  /**
   * Returns null when either argument is null, the cursor is null or the URI has no row.
   */
  public static String getFolderNameByUri(ContentResolver paramContentResolver, Uri paramUri) {
    String str = null;
    if ((paramContentResolver != null) && (paramUri != null)) {
      Cursor localCursor = paramContentResolver.query(paramUri, new String[]{"name"}, null, null, null);
      if (localCursor != null)
        try {
          if (localCursor.moveToNext())
            str = localCursor.getString(0);
        } finally {
          localCursor.close();
        }
    }
    return str;
  }

  /**
   * Removes only the inner entry; an emptied inner map stays in the outer map until
   * clearFolderIdCache runs.
   */
  public static final synchronized void removeCachedFolderId(long paramLong1, long paramLong2) {
    Map localMap = (Map) folderIdCache.get(paramLong1);
    if (localMap != null)
      localMap.remove(paramLong2);
  }

  /**
   * Inserts a top-level type 2 folder with the given name unless a folder with that name already
   * exists. It is called from the drafts branch of ensureSystemFolder.
   */
  public static void ensureOutboxFolder(String paramString, long paramLong) {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("name", paramString);
    localContentValues.put("account", Long.valueOf(paramLong));
    localContentValues.put("parent", Long.valueOf(0L));
    localContentValues.put("sort", Integer.valueOf(4));
    localContentValues.put("type", Integer.valueOf(2));
    if (!folderNameExists(contentResolver, paramLong, paramString))
      contentResolver.insert(FolderUris.getFolderUri(paramLong), localContentValues);
  }

  /**
   * Queries all folders filtered by the account column and returns true if any row comes back; an
   * exception is printed and gives false.
   */
  public static boolean hasFolders(long paramLong) {
    Cursor localCursor = null;
    try {
      localCursor = contentResolver.query(FolderUris.getAllFoldersUri(), null, "account=" + paramLong, null, null);
      if ((localCursor != null) && (localCursor.getCount() > 0))
        return true;
      return false;
    } catch (Exception localException) {
      localException.printStackTrace();
      return false;
    } finally {
      if (localCursor != null)
        localCursor.close();
    }
  }

  /**
   * Returns the type of the folder at the account and folder-id URI, or -1 when there is no row or
   * reading throws.
   */
  public static int getFolderTypeById(ContentResolver paramContentResolver, long paramLong1, long paramLong2) {
    int i = -1;
    Cursor localCursor = paramContentResolver.query(FolderUris.getFolderMessageUri(paramLong1, paramLong2), new String[]{"type"}, null, null, null);
    try {
      try {
        if (localCursor.moveToNext())
          i = localCursor.getInt(0);
        return i;
      } catch (Exception localException) {
        localException.printStackTrace();
        return i;
      }
    } finally {
      if (localCursor != null)
        localCursor.close();
    }
  }

  /**
   * Finds a folder by _id among all accounts and returns its type as a long; -1 on an exception, a
   * null cursor or no row.
   */
  public static long getFolderTypeValue(ContentResolver paramContentResolver, long paramLong) {
    long l = -1L;
    Cursor localCursor;
    try {
      localCursor = paramContentResolver.query(FolderUris.getAllFoldersUri(), new String[]{"type"}, "_id=" + paramLong, null, null);
    } catch (Exception localException) {
      return l;
    }
    if (localCursor != null)
      try {
        if (localCursor.moveToNext())
          return localCursor.getLong(0);
      } finally {
        localCursor.close();
      }
    return -1L;
  }

  /**
   * Matches the exact name within the account; unlike folderExists, the type plays no part.
   */
  public static boolean folderNameExists(ContentResolver paramContentResolver, long paramLong, String paramString) {
    Uri localUri = FolderUris.getFolderUri(paramLong);
    Cursor localCursor = paramContentResolver.query(localUri, new String[]{"name"}, "name=?", new String[]{paramString}, null);
    if (localCursor == null)
      return false;
    try {
      boolean bool = localCursor.getCount() > 0;
      return bool;
    } finally {
      localCursor.close();
    }
  }

  /**
   * Same as getFolderTypeValue, but the _id match is limited to the given account's folders.
   */
  public static long getFolderTypeInAccount(ContentResolver paramContentResolver, long paramLong1, long paramLong2) {
    long l = -1L;
    Cursor localCursor;
    try {
      localCursor = paramContentResolver.query(FolderUris.getFolderUri(paramLong1), new String[]{"type"}, "_id=" + paramLong2, null, null);
    } catch (Exception localException) {
      return l;
    }
    if (localCursor != null)
      try {
        if (localCursor.moveToNext())
          return localCursor.getLong(0);
      } finally {
        localCursor.close();
      }
    return -1L;
  }

  /**
   * Counts the rows under the account's folder URI and returns true once the count plus one
   * exceeds 25: 24 rows give 25, so false; 25 rows give 26, so true.
   */
  public static boolean hasTooManyMessages(ContentResolver paramContentResolver, long paramLong) {
    Cursor localCursor = paramContentResolver.query(FolderUris.getFolderUri(paramLong), null, null, null, null);
    boolean bool = false;
    if (localCursor != null) {
      try {
        if (localCursor.getCount() + 1 > 25)
          bool = true;
      } finally {
        localCursor.close();
      }
    }
    return bool;
  }

  /**
   * Collects the names of every folder of the account except types 2 and 4, in cursor order; a
   * null cursor gives an empty list.
   */
  public static List getUserFolderNames(ContentResolver paramContentResolver, long paramLong) {
    ArrayList localArrayList = new ArrayList();
    Cursor localCursor = paramContentResolver.query(FolderUris.getFolderUri(paramLong), new String[]{"name", "type"}, null, null, null);
    if (localCursor != null)
      while (localCursor.moveToNext()) {
        int i = localCursor.getInt(1);
        if ((i != 2) && (i != 4))
          localArrayList.add(localCursor.getString(0));
      }
    if (localCursor != null)
      localCursor.close();
    return localArrayList;
  }
}
