/*
 * Static helpers that read and write account rows through a ContentResolver, using either the
 * accounts table URI or a single-account URI from AccountsProvider. Many lookups only consider
 * rows with currentgroup = 1. The integer flags column is always rewritten whole: callers read it
 * with getFlags, change one bit with a MailAccount withFlag helper, and store it with setFlags.
 * insertAccount seeds attachment rules and may start an inbox fetch, while deleteAccount and
 * activateAccount go through switchCurrentGroup to move the hasFlag80 bit to another row. Methods
 * with no resolver parameter use PeApplication.appContext, which must already be set when this
 * class first loads because the static block copies it once.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.synolor.pehd.PeApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class AccountUtil
{
  private static final String TAG = "";
  
  private static final Logger logger = Logger.create("AccountUtil");
  
  /**
   * Copied from PeApplication.appContext in the static block and never refreshed, so a null there
   * at class-load time stays null for getAccountInfo and sendFetchHistResult.
   */
  private static Context appContext;
  
  private static int[] accountTypes;
  
  static
  {
    appContext = PeApplication.appContext;
    
    accountTypes = new int[] { 100, 
                               200, 
                               210, 
                               310 };
  }
  
  /**
   * Replaces the whole flags value of one account row and returns the update count, which is 0
   * when no row has that id. Single-bit changes should go through the read-modify-write helpers
   * below so other bits are kept.
   */
  public static final int setFlags(ContentResolver cr, long accountId, int flags)
  {
    ContentValues values = new ContentValues();
    values.put("flags", Integer.valueOf(flags));
    return cr.update(AccountsProvider.buildAccountUri(accountId), values, null, null);
  }
  
  public static final int setSignature(ContentResolver cr, long accountId, String signature)
  {
    ContentValues values = new ContentValues();
    // The column key "signaTure" must match the spelling that getSignature reads back.
    values.put("signaTure", signature);
    return cr.update(AccountsProvider.buildAccountUri(accountId), values, null, null);
  }
  
  /**
   * Read-modify-write of one bit: getFlags gives 0 for a missing row, and setFlags then updates
   * nothing and returns 0. The read and the write are two separate provider calls, so a change
   * made between them is overwritten.
   */
  public static final int setFlagState(ContentResolver cr, long accountId, boolean enable)
  {
    int flags = getFlags(cr, accountId);
    int i = MailAccount.withFlag800(flags, enable);
    return setFlags(cr, accountId, i);
  }
  
  /**
   * Returns the _id of the first current-group row whose flags pass hasFlag80, or -1 when none
   * does. It stops at the first hit, so if several rows carry the bit, cursor order decides.
   */
  public static final long getCurrentGroupId(ContentResolver cr)
  {
    Cursor c = cr.query(AccountsProvider
        .getAccountsUri(), null, "currentgroup = 1", null, null);
    long currentGroupId = -1L;
    // A null cursor from the query is not checked here and would throw before the close below
    // runs.
    while (c.moveToNext())
    {
      int flags = c.getInt(c.getColumnIndexOrThrow("flags"));
      if (MailAccount.hasFlag80(flags))
      {
        long accountId = c.getLong(c.getColumnIndexOrThrow("_id"));
        currentGroupId = accountId;
        break;
      }
    }
    c.close();
    return currentGroupId;
  }
  
  /**
   * Case-insensitive address match among current-group rows, skipping rows whose accounttype is 0.
   * Returns -1 when nothing matches.
   */
  public static long getAccountIdByAddress(ContentResolver cr, String mailAddress)
  {
    Cursor cursor = null;
    try
    {
      String whereClause = "currentgroup = 1";
      cursor = cr
          .query(
              AccountsProvider.getAccountsUri(), 
              null, 
              whereClause, 
              null, 
              null);
      while (cursor.moveToNext())
      {
        String address = cursor.getString(cursor.getColumnIndexOrThrow("mailAddress"));
        int accounttype = cursor.getInt(cursor.getColumnIndexOrThrow("accounttype"));
        // A row with a null mailAddress throws here; the catch then ends the whole scan and the
        // method returns -1 even if a later row would have matched.
        if ((address.equalsIgnoreCase(mailAddress)) && (accounttype != 0))
        {
          long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
          return id;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return -1L;
  }
  
  /**
   * Type 100 searches every row that has a companyId, with no currentgroup filter; any other type
   * searches non-company rows in the current group. The address comparison ignores case, and -1
   * means no match.
   */
  public static long getIdByAddressAndType(ContentResolver cr, String mailAddress, int type)
  {
    Cursor cursor = null;
    try
    {
      String whereClause = type == 100 ? 
        "companyId IS NOT NULL" : 
          "companyId IS NULL AND currentgroup = 1";
      cursor = cr
          .query(
              AccountsProvider.getAccountsUri(), 
              null, 
              whereClause, 
              null, 
              null);
      while (cursor.moveToNext())
      {
        String address = cursor
            .getString(cursor.getColumnIndexOrThrow("mailAddress"));
        if (address.equalsIgnoreCase(mailAddress))
        {
          long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
          return id;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return -1L;
  }
  
  /**
   * Scans the whole accounts table, with no currentgroup filter, for a row whose address matches
   * ignoring case and whose parentId equals the given id exactly. Returns -1 otherwise.
   */
  public static long getIdByAddressAndParent(ContentResolver cr, String mailAddress, long parentId)
  {
    Cursor cursor = null;
    try
    {
      cursor = cr.query(AccountsProvider.getAccountsUri(), null, null,
          null, null);
      
      while (cursor.moveToNext())
      {
        String address = cursor.getString(cursor.getColumnIndexOrThrow("mailAddress"));
        
        long pid = cursor.getLong(cursor.getColumnIndexOrThrow("parentId"));
        
        if ((address.equalsIgnoreCase(mailAddress)) && (pid == parentId))
        {
          long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
          return id;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return -1L;
  }
  
  /**
   * The values must contain "flags": getAsInteger returns null when it is missing, and intValue
   * then throws before anything is inserted. A null insert result is returned as null and no
   * attachment rules are written.
   */
  public static final Uri insertAccount(ContentResolver cr, ContentValues values)
  {
    int flags = values.getAsInteger("flags").intValue();
    
    Uri uri = cr
      .insert(AccountsProvider.getAccountsUri(), values);
    if (uri == null)
    {
      uri = null;
    }
    else
    {
      // Only protocols 0 and 1 can start the inbox fetch, and only when isPrimaryAccount confirms
      // the new row; other protocols go straight to insertConvertModes.
      switch (MailAccount.getProtocol(flags))
      {
      case 0: 
      case 1: 
        // The new row id is parsed from the last URI segment, so a non-numeric segment throws
        // NumberFormatException and no rules are inserted.
        long accountId = Long.valueOf(uri.getLastPathSegment()).longValue();
        if (isPrimaryAccount(accountId))
        {
          String userName = getDisplayName(
              Long.valueOf(uri.getLastPathSegment()).longValue());
          MailEventForwarder listener = new MailEventForwarder();
          // Fetches the inbox for the new account, with userName from getDisplayName, which can be
          // null if the row is not in the current group.
          MailTaskDispatcher.getInstance(PeApplication.appContext)
            .fetchFolderMails(listener, accountId, true, 
                    userName, 2, 
                    MailFolders.INBOX_NAME);
        }
                break;
      }
      long accountId = Long.valueOf(uri.getLastPathSegment()).longValue();
      // Runs for every successful insert, whatever the protocol, so each new account gets the
      // default attachment rule rows.
      insertConvertModes(cr, accountId);
    }
    return uri;
  }
  
  /**
   * Writes currentgroup and password to the parent row and its direct children together; deeper
   * descendants are not matched by this where clause.
   */
  public static final void updateGroupAndPassword(ContentResolver cr, long parentId, String password, int currentgroup)
  {
    ContentValues values = new ContentValues();
    values.put("currentgroup", Integer.valueOf(currentgroup));
    values.put("password", password);
    
    String whereClause = "parentId = " + parentId + " OR _id = " + parentId;
    
    AccountsProvider.updateWhere(cr, 
                                 AccountsProvider.getAccountsUri(), 
                                 values, whereClause);
  }
  
  /**
   * Sets hasFlag80 on the row under the cursor and then clears it on every other current-group row
   * that has it. Afterwards that row is the only flagged one among them. The cursor must already
   * sit on a row. If that row is already flagged, nothing is written.
   */
  public static final void switchCurrentGroup(ContentResolver cr, Cursor c)
  {
    // Column indexes are resolved against c, and the loop below uses the same index values for the
    // second cursor.
    int idIndex = c.getColumnIndexOrThrow("_id");
    int flagsIndex = c.getColumnIndexOrThrow("flags");
    long activateId = c.getInt(idIndex);
    int flags = c.getInt(flagsIndex);
    if (!MailAccount.hasFlag80(flags))
    {
      // The target row is marked before the others are cleared, so for a short time two rows carry
      // the bit.
      AccountsProvider.updateFlags(cr, activateId, MailAccount.withFlag80(flags, true));
      
      // This cursor is opened after the update above, so the activated row appears in it and is
      // skipped through the id check.
      Cursor curAccount = cr.query(AccountsProvider
          .getAccountsUri(), null, "currentgroup = 1", null, null);
      if (curAccount != null) {
        try
        {
          while (curAccount.moveToNext())
          {
            long id = curAccount.getLong(idIndex);
            flags = curAccount.getInt(flagsIndex);
            if ((id != activateId) && (MailAccount.hasFlag80(flags)))
            {
              AccountsProvider.updateFlags(cr, id, MailAccount.withFlag80(flags, false));
            }
          }
        }
        finally
        {
          curAccount.close();
        }
      }
    }
  }
  
  /**
   * All ids are collected and the cursor is closed before any delete runs, so no row is removed
   * while the cursor still reads the table. Notifications are cancelled for each deleted id.
   */
  public static final void deleteAllAccounts(Context context)
  {
    ContentResolver cr = context.getContentResolver();
    ArrayList<Long> accountIds = new ArrayList<Long>();
    
    Cursor c = cr.query(AccountsProvider
      .getAccountsUri(), null, null, null, null);
    if (c != null) {
      try
      {
        while (c.moveToNext()) {
          accountIds.add(Long.valueOf(c.getLong(c
            .getColumnIndexOrThrow("_id"))));
        }
      }
      finally
      {
        c.close();
      }
    }
    for (Long id : accountIds)
    {
      cr.delete(AccountsProvider.buildAccountUri(id.longValue()), null, null);
      NotifyCenter.getInstance(context).cancelAllNotifications(id.longValue());
    }
  }
  
  /**
   * Deletes the row with this id and the rows whose parentId is this id; grandchildren are not
   * matched. Ids are collected first, the same way as in deleteAllAccounts.
   */
  public static final void deleteAccountTree(Context context, long id)
  {
    ContentResolver contentResolver = context.getContentResolver();
    ArrayList<Long> accountIds = new ArrayList<Long>();
    String whereStr = "_id = " + id + "  OR parentId = " + id;
    Cursor cursor = contentResolver.query(AccountsProvider.getAccountsUri(), null, whereStr, null, null);
    if (cursor != null) {
      try
      {
        while (cursor.moveToNext()) {
          accountIds.add(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
        }
      }
      finally
      {
        cursor.close();
      }
    }
    for (Long aid : accountIds) {
      contentResolver.delete(AccountsProvider.buildAccountUri(aid.longValue()), null, null);
      NotifyCenter.getInstance(context).cancelAllNotifications(aid.longValue());
    }
  }
  
  /**
   * Only task type 1 is handled. Event type 2 broadcasts completion, 3 and 5 broadcast an error,
   * and every other event type sends nothing.
   */
  public static void sendFetchHistResult(TaskEvent event)
  {
    if (event.taskType == 1) {
      switch (event.eventType)
      {
      case 2: 
      {
        Intent intent = new Intent();
        intent.setAction("complete_to_fetch_hist_mail");
        appContext.sendBroadcast(intent);
        break;
      }
      case 3: 
      case 5: 
      {
        Intent intent = new Intent();
        intent.setAction("error_to_fetch_hist_mail");
        appContext.sendBroadcast(intent);
        break;
      }
      }
    }
  }
  
  /**
   * True when any row has a null companyId, whatever its currentgroup. A query failure is caught
   * and gives false.
   */
  public static boolean hasLocalAccount()
  {
    Cursor cursor = null;
    try
    {
      cursor = PeApplication.appContext.getContentResolver()
        .query(AccountsProvider
          .getAccountsUri(), null, "companyId IS NULL", null, null);
      
      int count = cursor.getCount();
      if (count > 0) {
        return true;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return false;
  }
  
  /**
   * Scans current-group rows for the id and reads accounttype as text; the result is true when
   * that text ends with the digit 0, so a stored "0" gives true. A missing row, null type or
   * exception gives false.
   */
  public static boolean isPrimaryAccount(long accountId)
  {
    boolean isState = false;
    try
    {
      Uri uri = AccountsProvider.getAccountsUri();
      Cursor cursor = PeApplication.appContext.getContentResolver()
        .query(uri, new String[] { "_id", "accounttype", "mailAddress" }, "currentgroup = 1", null, null);
      if (cursor != null) {
        while (cursor.moveToNext()) {
          long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
          if (id == accountId)
          {
            String type = cursor.getString(cursor.getColumnIndexOrThrow("accounttype"));
            if ((type != null) && (type.endsWith(String.valueOf(0))))
            {
              isState = true;
              break;
            }
          }
        }
        // The close is skipped if an exception is thrown inside the loop, since it is not in a
        // finally block.
        cursor.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return isState;
  }
  
  /**
   * Inserts one attachment rule row per extension, all with convertmode 0. Each row puts all three
   * targetnames, so nothing carries over from the row before even though the same ContentValues is
   * reused.
   */
  public static final boolean insertConvertModes(ContentResolver cr, long accountId)
  {
    ContentValues values = new ContentValues();
    values.put("account", Long.valueOf(accountId));
    values.put("convertmode", Integer.valueOf(0));
    
    Uri uri = AttachmentRuleUris.getAttachmentRuleUri(accountId);
    
    // Each rule lists up to three targets; an empty string means no target in that slot.
    values.put("name", "txt");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "");
    values.put("targetname2", "");
    values.put("targetname3", "");
    
    // Combined with &= so every insert is still tried after a failure; the result is true only if
    // every insert returned a URI.
    boolean result = true;
    result &= (cr.insert(uri, values) != null);
    values.put("name", "doc");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "txt");
    values.put("targetname2", "");
    values.put("targetname3", "");
    result &= (cr.insert(uri, values) != null);
    values.put("name", "xls");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "txt");
    values.put("targetname2", "+jpg");
    values.put("targetname3", "+png");
    result &= (cr.insert(uri, values) != null);
    values.put("name", "ppt");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "+jpg");
    values.put("targetname2", "+png");
    values.put("targetname3", "");
    result &= (cr.insert(uri, values) != null);
    values.put("name", "pps");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "+jpg");
    values.put("targetname2", "+png");
    values.put("targetname3", "");
    result &= (cr.insert(uri, values) != null);
    values.put("name", "html");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "txt");
    values.put("targetname2", "");
    values.put("targetname3", "");
    result &= (cr.insert(uri, values) != null);
    values.put("name", "htm");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "txt");
    values.put("targetname2", "");
    values.put("targetname3", "");
    result &= (cr.insert(uri, values) != null);
    values.put("name", "pdf");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "txt");
    values.put("targetname2", "+jpg");
    values.put("targetname3", "+png");
    result &= (cr.insert(uri, values) != null);
    values.put("name", "zip");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "+zip");
    values.put("targetname2", "");
    values.put("targetname3", "");
    result &= (cr.insert(uri, values) != null);
    values.put("name", "rar");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "+rar");
    values.put("targetname2", "");
    values.put("targetname3", "");
    result &= (cr.insert(uri, values) != null);
    values.put("name", "bmp");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "jpg");
    values.put("targetname2", "-jpg");
    values.put("targetname3", "");
    result &= (cr.insert(uri, values) != null);
    values.put("name", "jpeg");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "jpg");
    values.put("targetname2", "-jpg");
    values.put("targetname3", "");
    result &= (cr.insert(uri, values) != null);
    values.put("name", "jpg");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "-jpg");
    values.put("targetname2", "");
    values.put("targetname3", "");
    result &= (cr.insert(uri, values) != null);
    values.put("name", "pcx");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "jpg");
    values.put("targetname2", "-jpg");
    values.put("targetname3", "");
    result &= (cr.insert(uri, values) != null);
    values.put("name", "tif");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "jpg");
    values.put("targetname2", "-jpg");
    values.put("targetname3", "");
    result &= (cr.insert(uri, values) != null);
    values.put("name", "tiff");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "jpg");
    values.put("targetname2", "-jpg");
    values.put("targetname3", "");
    result &= (cr.insert(uri, values) != null);
    values.put("name", "ico");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "jpg");
    values.put("targetname2", "-jpg");
    values.put("targetname3", "");
    result &= (cr.insert(uri, values) != null);
    values.put("name", "png");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "jpg");
    values.put("targetname2", "-jpg");
    values.put("targetname3", "-png");
    result &= (cr.insert(uri, values) != null);
    values.put("name", "gif");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "jpg");
    values.put("targetname2", "-jpg");
    values.put("targetname3", "");
    result &= (cr.insert(uri, values) != null);
    
    return result;
  }
  
  /**
   * True when a current-group row matches the address, ignoring case, and has either the given
   * parentId or parentId 0. A null mailAddress in a row throws, and the catch returns false.
   */
  public static final boolean hasAccountWithAddress(ContentResolver cr, String address, String alias, long parentId)
  {
    boolean hasAddress = false;
    Cursor cursor = null;
    try
    {
      cursor = cr.query(AccountsProvider.getAccountsUri(), null, "currentgroup = 1", null, null);
      while (cursor.moveToNext())
      {
        long pid = cursor.getLong(cursor.getColumnIndexOrThrow("parentId"));
        String mailAddress = cursor.getString(cursor.getColumnIndexOrThrow("mailAddress"));
        if ((mailAddress.equalsIgnoreCase(address)) && ((pid == parentId) || (pid == 0L)))
        {
          hasAddress = true;
          break;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return hasAddress;
  }
  
  /**
   * Capacity 1 because exactly one column is written.
   */
  public static final int setVersion(ContentResolver cr, long accountId, int version)
  {
    ContentValues values = new ContentValues(1);
    values.put("version", Integer.valueOf(version));
    return cr.update(AccountsProvider.buildAccountUri(accountId), values, null, null);
  }
  
  /**
   * Stores the attachment storage value as given; getAttachStorage reads the same column back.
   */
  public static final int setAttachStorage(ContentResolver cr, long accountId, String value)
  {
    ContentValues values = new ContentValues();
    values.put("attachstorage", value);
    return cr.update(AccountsProvider.buildAccountUri(accountId), 
                      values, null, null);
  }
  
  /**
   * Same read-modify-write pattern as setFlagState, applied to the bit handled by
   * MailAccount.withFlag100.
   */
  public static final int setFlagValue(ContentResolver cr, long accountId, boolean value)
  {
    int flags = getFlags(cr, accountId);
    int newval = MailAccount.withFlag100(flags, value);
    return setFlags(cr, accountId, newval);
  }
  
  /**
   * Sorting by _id ascending makes this the lowest id among rows with a companyId, whatever their
   * currentgroup. The id is read as int and widened to long, and -1 means no such row or a failed
   * query.
   */
  public static long getCompanyAccountId()
  {
    Cursor cursor = null;
    try
    {
      String whereClause = "companyId IS NOT NULL";
      cursor = PeApplication.appContext
        .getContentResolver()
        .query(
            AccountsProvider.getAccountsUri(), 
            new String[] { "_id" }, 
            whereClause, 
            null, 
            "_id ASC");
      if (cursor.getCount() > 0)
      {
        cursor.moveToFirst();
        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        return id;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return -1L;
  }
  
  /**
   * Same selection and hasFlag80 test as getCurrentGroupId, but with a two-column projection so
   * the values are read by position, 0 for _id and 1 for flags. Returns -1 when the cursor is null
   * or no row has the bit.
   */
  public static final long getFirstActiveId(ContentResolver cr)
  {
    Cursor c = cr.query(AccountsProvider
        .getAccountsUri(), new String[] { "_id", "flags" }, "currentgroup = 1", null, null);
    if (c != null) {
      try
      {
        while (c.moveToNext())
        {
          long accountId = c.getLong(0);
          int flags = c.getInt(1);
          if (MailAccount.hasFlag80(flags)) {
            return accountId;
          }
        }
      }
      finally
      {
        c.close();
      }
    }
    return -1L;
  }
  
  /**
   * Unlike the other address lookups, this one compares case-sensitively through TextUtils.equals
   * and returns 0, not -1, when no current-group row matches.
   */
  public static final long findIdByAddress(ContentResolver cr, String address)
  {
    long accountId = 0L;
    Cursor c = cr
        .query(AccountsProvider.getAccountsUri(), null, 
            "currentgroup = 1", null, null);
    try
    {
      while (c.moveToNext()) {
        if (TextUtils.equals(c
          .getString(c.getColumnIndexOrThrow("mailAddress")), address))
        {
          accountId = c.getLong(c.getColumnIndexOrThrow("_id"));
          break;
        }
      }
      return accountId;
    }
    finally
    {
      if (c != null) {
        c.close();
      }
    }
  }
  
  /**
   * Returns the groupid of the first current-group row in cursor order, or -1 when there are none
   * or the query fails.
   */
  public static long getGroupId(Context context)
  {
    ContentResolver cr = context.getContentResolver();
    Cursor cursor = null;
    try
    {
      cursor = cr.query(AccountsProvider.getAccountsUri(), 
              new String[] { "groupid" }, 
              "currentgroup = 1", null, null);
      if (cursor.moveToFirst())
      {
        long l = cursor.getLong(0);
        return l;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return -1L;
  }
  
  /**
   * The selection pins both _id and currentgroup, so at most the matching row is read; if more
   * came back, the last one would decide. A missing row gives false, and a null address throws
   * into the catch, which also gives false.
   */
  public static boolean isMail139Account(long accountId)
  {
    boolean isMail139 = false;
    try
    {
      Uri uri = AccountsProvider.getAccountsUri();
      Cursor cursor = PeApplication.appContext
        .getContentResolver()
        .query(uri, new String[] { "mailAddress" }, 
                "_id=" + accountId + " AND currentgroup = 1", null, null);
      if (cursor != null) {
        while (cursor.moveToNext())
        {
          String address = cursor.getString(
                          cursor.getColumnIndexOrThrow("mailAddress"));
          isMail139 = address.contains("@139.com");
        }
        cursor.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return isMail139;
  }
  
  /**
   * Creates five top-level folders (parent 0) for the account, with types 1 to 5 in the order
   * shown. All of them share sort 4, because only name and type change between inserts.
   */
  public static final boolean insertDefaultFolders(ContentResolver cr, long accountId)
  {
    ContentValues values = new ContentValues();
    values.put("account", Long.valueOf(accountId));
    values.put("parent", Long.valueOf(0L));
    values.put("sort", Integer.valueOf(4));
    
    Uri uri = FolderUris.getFolderUri(accountId);
    
    values.put("name", "Inbox");
    values.put("type", Integer.valueOf(1));
    boolean result = true;
    // The result only records failures, and later inserts still run, so a false return can still
    // leave some folders created.
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "Outbox");
    values.put("type", Integer.valueOf(2));
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "Sent");
    values.put("type", Integer.valueOf(3));
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "Drafts");
    values.put("type", Integer.valueOf(4));
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "Reckoning");
    values.put("type", Integer.valueOf(5));
    result &= (cr.insert(uri, values) != null);
    
    return result;
  }
  
  public static final int setFlagOption2(ContentResolver cr, long accountId, boolean value)
  {
    int flags = getFlags(cr, accountId);
    int newval = MailAccount.withFlag200(flags, value);
    return setFlags(cr, accountId, newval);
  }
  
  /**
   * The count(*) aggregate always yields one row, so 0 means no current-group row has accounttype
   * 0. -1 only comes from a null or empty cursor.
   */
  public static final long countPrimaryAccounts(ContentResolver cr)
  {
    Cursor c = cr
        .query(AccountsProvider.getAccountsUri(), new String[] { "count(*)" },
            "currentgroup = 1 AND accounttype = 0", null, null);
    if (c != null) {
      try
      {
        if (c.moveToNext())
        {
          long l = c.getLong(c.getColumnIndexOrThrow("count(*)"));
          return l;
        }
      }
      finally
      {
        c.close();
      }
    }
    return -1L;
  }
  
  /**
   * Returns the first current-group row whose address matches ignoring case, with no accounttype
   * filter, or -1.
   */
  public static long findCurrentIdByAddress(ContentResolver cr, String mailAddress)
  {
    Cursor cursor = null;
    try
    {
      cursor = cr.query(AccountsProvider.getAccountsUri(), null, "currentgroup = 1", null, null);
      while (cursor.moveToNext())
      {
        String address = cursor
            .getString(cursor
                .getColumnIndexOrThrow("mailAddress"));
        if (address.equalsIgnoreCase(mailAddress))
        {
          long id = cursor.getLong(cursor
              .getColumnIndexOrThrow("_id"));
          return id;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return -1L;
  }
  
  /**
   * Builds "(id,id,...)" with the primary accounts of the current group
   * followed by their child accounts.
   */
  public static StringBuilder getPrimaryAndChildIds()
  {
    ContentResolver cr = PeApplication.getAppContext().getContentResolver();
    StringBuilder primaryIds = new StringBuilder();
    StringBuilder allIds = new StringBuilder();
    allIds.append("(");
    primaryIds.append("(");
    Cursor cursor = null;
    try
    {
      cursor = cr.query(AccountsProvider.getAccountsUri(), new String[] { "_id" }, 
              "accounttype =?  AND currentgroup =? ", 
              new String[] { String.valueOf(0), String.valueOf(1) }, null);
      if (cursor != null) {
        while (cursor.moveToNext())
        {
          primaryIds.append(cursor.getLong(0));
          primaryIds.append(",");
          allIds.append(cursor.getLong(0));
          allIds.append(",");
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    // When no primary id was added, lastIndexOf gives -1 and the check skips the deletion, leaving
    // "()". Index 0 holds the opening parenthesis, so a real comma is always past it.
    int lastComma = primaryIds.lastIndexOf(",");
    if (lastComma > 0) {
      primaryIds.deleteCharAt(lastComma);
    }
    primaryIds.append(")");
    try
    {
      // The id list is put straight into the SQL text. For example, primaries 5 and 7 give
      // "parentId IN (5,7)", and a child 9 makes the final result "(5,7,9)".
      cursor = cr.query(AccountsProvider.getAccountsUri(), new String[] { "_id" }, 
              "parentId IN " + primaryIds + " AND currentgroup = 1", null, null);
      if (cursor != null) {
        while (cursor.moveToNext())
        {
          allIds.append(cursor.getLong(0));
          allIds.append(",");
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    // allIds already holds the primary ids, so the children are added after them; with no rows at
    // all the result is "()".
    int lastAllComma = allIds.lastIndexOf(",");
    if (lastAllComma > 0) {
      allIds.deleteCharAt(lastAllComma);
    }
    return allIds.append(")");
  }
  
  /**
   * Uses the same parent-plus-direct-children where clause as updateGroupAndPassword, but changes
   * only currentgroup.
   */
  public static final void updateCurrentGroup(ContentResolver cr, long parentId, int currentgroup)
  {
    ContentValues values = new ContentValues();
    values.put("currentgroup", Integer.valueOf(currentgroup));
    
    String whereClause = "parentId = " + parentId + " OR _id = " + parentId;
    
    AccountsProvider.updateWhere(cr, 
                                 AccountsProvider.getAccountsUri(), 
                                 values, whereClause);
  }
  
  /**
   * Checks for any row with this id, in any group. Every exception, including a null cursor, is
   * swallowed and gives false.
   */
  public static boolean accountExists(long accountId)
  {
    boolean exists = false;
    try
    {
      Uri uri = AccountsProvider.getAccountsUri();
      Cursor cursor = PeApplication.appContext.getContentResolver()
        .query(uri, null, "_id=" + accountId, null, null);
      if (cursor.getCount() > 0) {
        exists = true;
      } else {
        exists = false;
      }
      if (!cursor.isClosed()) {
        cursor.close();
      }
    }
    catch (Exception e) {}
    return exists;
  }
  
  /**
   * Same extension rows as insertConvertModes, but with varying convertmode values and not every
   * targetname put for every row. Because the same ContentValues is reused, a key that is not put
   * for a row keeps the value from the row before it; for example, the ppt row still carries
   * targetname3 "+png" from the xls row.
   */
  public static final boolean insertConvertModesAlt(ContentResolver cr, long accountId)
  {
    ContentValues values = new ContentValues();
    values.put("account", Long.valueOf(accountId));
    values.put("convertmode", Integer.valueOf(0));
    
    Uri uri = AttachmentRuleUris.getAttachmentRuleUri(accountId);
    
    values.put("name", "txt");
    values.put("convertmode", Integer.valueOf(0));
    // As in insertConvertModes, the result is true only if every insert returned a URI, and a
    // failure does not stop the remaining inserts.
    boolean result = true;
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "doc");
    values.put("convertmode", Integer.valueOf(2));
    values.put("targetname1", "txt");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "xls");
    values.put("convertmode", Integer.valueOf(3));
    values.put("targetname1", "txt");
    values.put("targetname2", "+jpg");
    values.put("targetname3", "+png");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "ppt");
    values.put("convertmode", Integer.valueOf(2));
    values.put("targetname1", "+jpg");
    values.put("targetname2", "+png");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "pps");
    values.put("convertmode", Integer.valueOf(2));
    values.put("targetname1", "+jpg");
    values.put("targetname2", "+png");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "html");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "txt");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "htm");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "txt");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "pdf");
    values.put("convertmode", Integer.valueOf(3));
    values.put("targetname1", "txt");
    values.put("targetname2", "+jpg");
    values.put("targetname3", "+png");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "zip");
    values.put("convertmode", Integer.valueOf(2));
    values.put("targetname1", "+zip");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "rar");
    values.put("convertmode", Integer.valueOf(2));
    values.put("targetname1", "+rar");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "rar");
    values.put("convertmode", Integer.valueOf(2));
    values.put("targetname1", "+rar");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "bmp");
    values.put("convertmode", Integer.valueOf(3));
    values.put("targetname1", "jpg");
    values.put("targetname2", "-jpg");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "jpeg");
    values.put("convertmode", Integer.valueOf(3));
    values.put("targetname1", "jpg");
    values.put("targetname2", "-jpg");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "jpg");
    values.put("convertmode", Integer.valueOf(2));
    values.put("targetname1", "-jpg");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "pcx");
    values.put("convertmode", Integer.valueOf(3));
    values.put("targetname1", "jpg");
    values.put("targetname2", "-jpg");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "tif");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "jpg");
    values.put("targetname2", "-jpg");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "tiff");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "jpg");
    values.put("targetname2", "-jpg");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "ico");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "jpg");
    values.put("targetname2", "-jpg");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "png");
    values.put("convertmode", Integer.valueOf(4));
    values.put("targetname1", "jpg");
    values.put("targetname2", "-jpg");
    values.put("targetname3", "-png");
    result &= (cr.insert(uri, values) != null);
    
    values.put("name", "gif");
    values.put("convertmode", Integer.valueOf(0));
    values.put("targetname1", "jpg");
    values.put("targetname2", "-jpg");
    result &= (cr.insert(uri, values) != null);
    
    return result;
  }
  
  /**
   * Read-modify-write of the bit handled by MailAccount.withFlag400, using the same pattern as
   * setFlagState.
   */
  public static final int setFlagOption3(ContentResolver cr, long accountId, boolean enable)
  {
    int flags = getFlags(cr, accountId);
    int i = MailAccount.withFlag400(flags, enable);
    return setFlags(cr, accountId, i);
  }
  
  /**
   * Returns the first non-company current-group row that has accounttype 0 and parentId 0, or -1.
   */
  public static long getRootAccountId(ContentResolver cr)
  {
    Cursor cursor = null;
    try
    {
      String whereClause = "companyId IS NULL AND currentgroup = 1";
      cursor = cr
          .query(
              AccountsProvider.getAccountsUri(), 
              new String[] { "_id", "accounttype", "parentId" }, 
              whereClause, 
              null, 
              null);
      while (cursor.moveToNext())
      {
        int type = cursor.getInt(1);
        long parentId = cursor.getLong(2);
        if ((type == 0) && (parentId == 0L))
        {
          long id = cursor.getLong(0);
          return id;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return -1L;
  }
  
  public static String getDisplayName(long accountId)
  {
    String userName = "";
    String address = "";
    String selection = "_id=" + accountId + " AND currentgroup = 1";
    String[] projection = { "title", "mailAddress" };
    Cursor c = PeApplication
      .appContext
      .getContentResolver()
      .query(AccountsProvider.getAccountsUri(), 
              projection, 
              selection, null, null);
    if (c.getCount() < 1) {
      c.close();
      return null;
    }
    c.moveToFirst();
    userName = c
        .getString(c.getColumnIndexOrThrow("title"));
    address = c
        .getString(c.getColumnIndexOrThrow("mailAddress"));
    
    if (!c.isClosed()) {
      c.close();
    }
    if (userName == null) {
      return address;
    }
    if ("".equals(userName.trim())) {
      // An address without '@' gives indexOf -1, so substring throws
      // StringIndexOutOfBoundsException, which nothing here catches.
      return address.substring(0, address.indexOf('@'));
    }
    return userName;
  }
  
  public static final void deleteAccount(ContentResolver cr, long accountId)
  {
    Uri accountUri = AccountsProvider.buildAccountUri(accountId);
    // Only when the deleted account carries the hasFlag80 bit is another row activated first: the
    // first row in the table, or the second one if the first is the account itself. With a single
    // row nothing is activated and the row is simply deleted.
    if (hasFlag(cr, accountId))
    {
      Cursor c = cr
          .query(AccountsProvider.getAccountsUri(), null, null, null, null);
      if (c != null) {
        try
        {
          if (c.moveToFirst())
          {
            long activateId = c.getLong(c.getColumnIndexOrThrow("_id"));
            if (activateId == accountId) {
              if (c.moveToNext()) {
                switchCurrentGroup(cr, c);
              }
            } else {
              switchCurrentGroup(cr, c);
            }
          }
        }
        finally
        {
          c.close();
        }
      }
    }
    // The delete runs after the bit has moved, so when it is done another row, if one exists,
    // already holds it.
    cr.delete(accountUri, null, null);
  }
  
  public static final int setFlagOption4(ContentResolver cr, long accountId, boolean enable)
  {
    int flags = getFlags(cr, accountId);
    int i = MailAccount.withFlag80000(flags, enable);
    return setFlags(cr, accountId, i);
  }
  
  /**
   * Returns the ids of current-group rows in cursor order, or an empty list when the cursor is
   * null.
   */
  public static List getCurrentAccountIds(ContentResolver cr)
  {
    List<Long> accountIds = new ArrayList();
    Cursor cursor = cr.query(AccountsProvider
            .getAccountsUri(),  new String[] { "_id" }, 
            "currentgroup = 1", 
            null, null);
    if (cursor != null)
    {
      while (cursor.moveToNext())
      {
        long accountid = cursor.getLong(0);
        Long accountId0 = Long.valueOf(accountid);
        accountIds.add(accountId0);
      }
      if (!cursor.isClosed()) {
        cursor.close();
      }
    }
    return accountIds;
  }
  
  /**
   * The currentgroup filter on the single-account URI means an account outside the current group
   * matches no row and nothing changes.
   */
  public static final void activateAccount(ContentResolver cr, long accountId)
  {
    Cursor cursor = null;
    try
    {
      cursor = cr.query(AccountsProvider.buildAccountUri(accountId), 
              null, "currentgroup = 1", null, null);
      if (cursor.moveToNext()) {
        switchCurrentGroup(cr, cursor);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
  
  /**
   * True only when the current-group row with this id has accounttype 2; a missing row gives
   * false. A null cursor is not checked and would throw.
   */
  public static boolean isExchangeAccount(long accountId)
  {
    boolean isState = false;
    int type = 0;
    String selection = "_id=" + accountId + " AND currentgroup = 1";
    String[] projection = { "companyId", "accounttype" };
    Cursor c = PeApplication
      .appContext
      .getContentResolver()
      .query(AccountsProvider.getAccountsUri(), 
              projection, selection, 
              null, null);
    if (c.getCount() < 1) {
      c.close();
      return false;
    }
    c.moveToFirst();
    type = c.getInt(c.getColumnIndexOrThrow("accounttype"));
    
    c.close();
    if (type == 2) {
      isState = true;
    }
    return isState;
  }
  
  /**
   * Returns null when getAccount finds no row. Otherwise it copies the address, password, incoming
   * and outgoing server and port, parentId and groupId into the MailInfo fields shown; count is
   * fixed at 4 and status at getDefaultType's constant.
   */
  public static MailInfo getAccountInfo(long accountId)
  {
    MailInfo config = null;
    MailAccount acc = getAccount(appContext.getContentResolver(), accountId);
    if (acc == null) {
      return null;
    }
    config = new MailInfo();
    config.account = acc.getMailAddress();
    config.folderName = acc.getPassword();
    config.subject = acc.getInServer();
    config.type = acc.getInPort();
    config.flagged = false;
    config.displayName = acc.getOutServer();
    config.level = acc.getOutPort();
    config.folderId = acc.getParentId();
    config.read = false;
    config.extra = null;
    config.count = 4;
    config.status = getDefaultType(accountId);
    
    config.groupId = acc.getGroupId();
    
    return config;
  }
  
  public static String getUserNumber(ContentResolver cr)
  {
    Cursor cursor = null;
    try
    {
      cursor = cr.query(AccountsProvider.getAccountsUri(), new String[] { "mailAddress", "accounttype" }, "currentgroup = 1", null, null);
      while (cursor.moveToNext())
      {
        int type = cursor.getInt(1);
        if (type == 0)
        {
          String address = cursor.getString(0);
          String number = address.substring(0, address.indexOf("@139.com"));
          return number;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }
  
  /**
   * Reads only the flags column of one row; a missing row gives false rather than throwing.
   */
  public static final boolean hasFlag(ContentResolver cr, long accountId)
  {
    Uri accountUri = AccountsProvider.buildAccountUri(accountId);
    Cursor cursor = cr.query(accountUri, new String[] { "flags" }, 
            null, null, null);
    if (cursor != null) {
      try
      {
        if (cursor.moveToNext())
        {
          int flags = cursor.getInt(0);
          return MailAccount.hasFlag80(flags);
        }
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return false;
  }
  
  /**
   * Ignores accountId and always returns 310, one of the values in accountTypes.
   */
  public static int getDefaultType(long accountId)
  {
    return 310;
  }
  
  /**
   * getFlags returns 0 for a missing row, so this and the other isFlag checks give false in that
   * case.
   */
  public static final boolean isFlagE(ContentResolver cr, long accountId)
  {
    int flags = getFlags(cr, accountId);
    return MailAccount.hasFlag800(flags);
  }
  
  /**
   * Loads a MailAccount for each current-group row. If a row fails to load, the catch stops the
   * loop and the accounts read so far are still returned.
   */
  public static MailAccount[] getAccounts(ContentResolver cr)
  {
    ArrayList<MailAccount> accounts = new ArrayList();
    
    Cursor cursor = null;
    try
    {
      cursor = cr.query(AccountsProvider.getAccountsUri(), null, "currentgroup = 1", null, null);
      while (cursor.moveToNext())
      {
        MailAccount account = new MailAccount();
        account.loadFromCursor(cursor);
        accounts.add(account);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    MailAccount[] array = new MailAccount[accounts.size()];
    accounts.toArray(array);
    return array;
  }
  
  public static final boolean isFlagF(ContentResolver cr, long accountId)
  {
    int flags = getFlags(cr, accountId);
    return MailAccount.hasFlag100(flags);
  }
  
  /**
   * Folder sync runs for accounts whose auto-sync option (0x100, set from the server's option
   * "on") is on. 0 flags for a missing row gives false.
   */
  public static final boolean shouldFetchFolders(ContentResolver cr, long accountId)
  {
    return isFlagF(cr, accountId);
  }
  
  /**
   * New mail is fetched for accounts whose auto-download option (0x80000, the account property
   * screen's "auto download" box) is on.
   */
  public static final boolean shouldFetchMessages(ContentResolver cr, long accountId)
  {
    return isFlagH(cr, accountId);
  }
  
  /**
   * Like getAccounts, but only rows with no companyId and accounttype above 0.
   */
  public static MailAccount[] getNonCompanyAccounts(ContentResolver cr)
  {
    ArrayList<MailAccount> accounts = new ArrayList();
    
    Cursor cursor = null;
    try
    {
      cursor = cr.query(AccountsProvider.getAccountsUri(), null, "companyId IS NULL AND accounttype>0 AND currentgroup = 1", null, null);
      while (cursor.moveToNext())
      {
        MailAccount account = new MailAccount();
        account.loadFromCursor(cursor);
        accounts.add(account);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    MailAccount[] array = new MailAccount[accounts.size()];
    accounts.toArray(array);
    return array;
  }
  
  /**
   * The loop keeps overwriting accountId, so when several current-group rows have accounttype 0,
   * the last one in cursor order is returned; -1 means none.
   */
  public static long getPrimaryAccountId(ContentResolver cr)
  {
    long accountId = -1L;
    Cursor cursor = null;
    try
    {
      cursor = cr.query(AccountsProvider.getAccountsUri(), new String[] { "_id" }, "accounttype = 0 AND currentgroup=1", null, null);
      while (cursor.moveToNext())
      {
        accountId = cursor.getLong(0);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return accountId;
  }
  
  public static final boolean isFlagG(ContentResolver cr, long accountId)
  {
    int flags = getFlags(cr, accountId);
    return MailAccount.hasFlag200(flags);
  }
  
  /**
   * Each match goes through deleteAccount rather than a plain delete, so the hasFlag80 bit is
   * moved first when the deleted account holds it.
   */
  public static void deleteMail139Accounts(ContentResolver cr)
  {
    MailAccount[] accounts = getNonCompanyAccounts(cr);
    for (MailAccount account : accounts) {
      if (account.getMailAddress().contains("@139.com")) {
        deleteAccount(cr, account.getId());
      }
    }
  }
  
  public static final boolean isFlagD(ContentResolver cr, long accountId)
  {
    int flags = getFlags(cr, accountId);
    return MailAccount.hasFlag400(flags);
  }
  
  /**
   * Returns the autoDelete column, or 0 when the row is missing.
   */
  public static final int getAutoDelete(ContentResolver cr, long accountId)
  {
    Uri accountUri = AccountsProvider.buildAccountUri(accountId);
    Cursor cursor = cr.query(accountUri, new String[] { "autoDelete" }, 
            null, null, null);
    if (cursor != null) {
      try
      {
        if (cursor.moveToNext()) {
          return cursor.getInt(0);
        }
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return 0;
  }
  
  /**
   * A blank title falls back to the userName text before '@'. A null title, or a userName without
   * '@', throws, and nothing here catches it.
   */
  public static final String getTitleOrUserName(ContentResolver cr, long accountId)
  {
    Uri accountUri = AccountsProvider.buildAccountUri(accountId);
    Cursor cursor = cr.query(accountUri, new String[] { "title", "userName" }, 
            null, null, null);
    if (cursor != null) {
      try
      {
        if (cursor.moveToNext())
        {
          String title = cursor.getString(0);
          if ("".equals(title.trim()))
          {
            String name = cursor.getString(1);
            return name.substring(0, name.indexOf('@'));
          }
          return title;
        }
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return null;
  }
  
  public static final String getUserName(ContentResolver cr, long accountId)
  {
    Uri accountUri = AccountsProvider.buildAccountUri(accountId);
    Cursor cursor = cr.query(accountUri, new String[] { "userName" }, 
            null, null, null);
    if (cursor != null) {
      try
      {
        if (cursor.moveToNext())
        {
          String name = cursor.getString(0);
          return name;
        }
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return null;
  }
  
  /**
   * Base of every flag helper here: the raw flags value, or 0 when the cursor is null or the row
   * is missing, which reads as every bit clear.
   */
  public static final int getFlags(ContentResolver cr, long accountId)
  {
    Uri accountUri = AccountsProvider.buildAccountUri(accountId);
    Cursor cursor = cr.query(accountUri, new String[] { "flags" }, 
            null, null, null);
    if (cursor != null) {
      try
      {
        if (cursor.moveToNext())
        {
          int flags = cursor.getInt(0);
          return flags;
        }
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return 0;
  }
  
  /**
   * True when the stored version text starts with "v2.", as tested by TextHelper.startsWithSafe.
   */
  public static final boolean isVersion2(ContentResolver cr, long accountId)
  {
    String version = getVersion(cr, accountId);
    return TextHelper.startsWithSafe(version, "v2.");
  }
  
  public static final String getMailAddress(ContentResolver cr, long accountId)
  {
    Uri account = AccountsProvider.buildAccountUri(accountId);
    Cursor cursor = cr.query(account, new String[] { "mailAddress" }, 
            null, null, null);
    if (cursor != null) {
      try
      {
        if (cursor.moveToNext())
        {
          String mailAddress = cursor.getString(0);
          return mailAddress;
        }
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return null;
  }
  
  public static final String getFromName(ContentResolver cr, long accountId)
  {
    Uri account = AccountsProvider.buildAccountUri(accountId);
    Cursor cursor = cr.query(account, new String[] { "fromName" }, 
            null, null, null);
    if (cursor != null) {
      try
      {
        if (cursor.moveToNext())
        {
          String fromName = cursor.getString(0);
          return fromName;
        }
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return null;
  }
  
  /**
   * Builds the sender from fromName and mailAddress. If the EmailAddress constructor throws
   * UnsupportedEncodingException, it is swallowed and the method returns null, the same as for a
   * missing row.
   */
  public static final EmailAddress getSender(ContentResolver cr, long accountId)
  {
    Uri account = AccountsProvider.buildAccountUri(accountId);
    Cursor cursor = cr.query(account, new String[] { "fromName", "mailAddress" }, 
            null, null, null);
    if (cursor != null) {
      try
      {
        if (cursor.moveToNext())
        {
          String fromName = cursor.getString(0);
          String mailAddress = cursor.getString(1);
          try
          {
            return new EmailAddress(mailAddress, fromName);
          }
          catch (UnsupportedEncodingException e) {}
        }
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return null;
  }
  
  public static final String getAccountAddress(ContentResolver cr, long accountId)
  {
    Uri account = AccountsProvider.buildAccountUri(accountId);
    Cursor cursor = cr.query(account, new String[] { "mailAddress" }, 
            null, null, null);
    if (cursor != null) {
      try
      {
        if (cursor.moveToNext())
        {
          String userAddress = cursor.getString(0);
          return userAddress;
        }
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return null;
  }
  
  public static final String getSignature(ContentResolver cr, long accountId)
  {
    Uri account = AccountsProvider.buildAccountUri(accountId);
    Cursor cursor = cr.query(account, new String[] { "signaTure" }, 
            null, null, null);
    if (cursor != null) {
      try
      {
        if (cursor.moveToNext())
        {
          String signature = cursor.getString(0);
          return signature;
        }
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return null;
  }
  
  /**
   * Reads the "attqconvertmode" column, with 0 when the row is missing.
   */
  public static final int getAttachConvertMode(ContentResolver cr, long accountId)
  {
    Uri account = AccountsProvider.buildAccountUri(accountId);
    Cursor cursor = cr.query(account, new String[] { "attqconvertmode" }, 
            null, null, null);
    if (cursor != null) {
      try
      {
        if (cursor.moveToNext())
        {
          int mode = cursor.getInt(0);
          return mode;
        }
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return 0;
  }
  
  public static final String getAttachStorage(ContentResolver cr, long accountId)
  {
    Uri account = AccountsProvider.buildAccountUri(accountId);
    Cursor cursor = cr.query(account, new String[] { "attachstorage" }, 
            null, null, null);
    if (cursor != null) {
      try
      {
        if (cursor.moveToNext())
        {
          String msg = cursor.getString(0);
          return msg;
        }
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return null;
  }
  
  /**
   * Returns null both when no row has this id and when the query or loadFromCursor fails; the two
   * cases cannot be told apart.
   */
  public static MailAccount getAccount(ContentResolver cr, long accountId)
  {
    MailAccount account = null;
    Cursor cursor = null;
    try
    {
      cursor = cr.query(AccountsProvider.buildAccountUri(accountId),
              null, null, null, null);
      if (cursor.moveToNext())
      {
        account = new MailAccount();
        account.loadFromCursor(cursor);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return account;
  }
  
  public static final boolean isFlagH(ContentResolver cr, long accountId)
  {
    int flags = getFlags(cr, accountId);
    return MailAccount.hasFlag80000(flags);
  }
  
  /**
   * Reads the raw version text used by isVersion2, or null when the row is missing.
   */
  private static final String getVersion(ContentResolver cr, long accountId)
  {
    Uri account = AccountsProvider.buildAccountUri(accountId);
    Cursor cursor = cr.query(account, new String[] { "version" }, 
            null, null, null);
    if (cursor != null) {
      try
      {
        if (cursor.moveToNext()) {
          return cursor.getString(0);
        }
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return null;
  }
}
