/*
 * Static helpers built around one lazily created SharedPreferences file named "configuration".
 * Every accessor of that file first calls ensurePrefs, then reads a key with a fixed default or
 * writes it with a synchronous commit. Alongside sit account and message writers that go through
 * the content resolver (saveMessage, resetAccount, sendMail), version comparison, date formatting,
 * file copy, read and delete helpers, and network and external storage checks. Thread starters and
 * a shared cursor list are also here. The private statics currentId, pendingId and openCursors are
 * process-wide and change only through their setters and addCursor/removeCursor.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public final class MailUtil {

	private static final Logger log = Logger.create("Util");

	private static final String TAG;

	public static boolean debugEnabled;

	/**
	 * Holds cursors registered through addCursor until removeCursor drops them; nothing in this
	 * class closes them.
	 */
	private static final List openCursors;

	private static SharedPreferences prefs;

	private static long pendingId;

	private static long currentId;

	private static DateFormat timeFormat;

	private static CharSequence monthFormat;

	private static CharSequence yearFormat;

	static
	{
		long l = -1L;
		TAG = "" == null ? "Util" : "";
		debugEnabled = false;
		openCursors = new LinkedList();
		pendingId = l;
		currentId = l;
	}

	/**
	 * Exchange accounts are queried with their own id and 4 as the last argument. Any other
	 * account is queried as account -1 with 2.
	 */
	public static int queryMailType(long paramLong, Context paramContext)
	{
		int i = 4;
		if (!AccountUtil.isExchangeAccount(paramLong))
		{
			i = 2;
			paramLong = -1L;
		}
		return MailSettings.getFetchModel(PeApplication.appContext.getContentResolver(), paramLong, i);
	}

	public static int dpToPx(Context paramContext, int paramInt)
	{
		// Adding 0.5 before the int cast rounds to the nearest pixel: 7dp at density 1.5 gives
		// 10.5 + 0.5 = 11.0, so 11px.
		return (int)(paramInt * paramContext.getResources().getDisplayMetrics().density + 0.5F) ;
	}

	/**
	 * Sets "isinitial" to true before the upsert. Being a synchronized static method, it shares
	 * the MailUtil.class monitor with ensurePrefs, so concurrent saves run one after another.
	 */
	public static synchronized long saveMessage(AccountConfig paramAccountConfig)
	{
		setInitial(true);
		return upsertMessage(paramAccountConfig);
	}

	public static String formatClock(Context paramContext, long paramLong)
	{
		return android.text.format.DateFormat.getTimeFormat(paramContext).format(Long.valueOf(paramLong));
	}

	private static void ensurePrefs()
	{
		// The check outside the lock avoids locking once prefs exists; the second check inside the
		// lock stops two threads from both creating it. Mode 0 is the private mode.
		if (prefs == null)
		{
			Object localObject1 = MailUtil.class;
			synchronized (localObject1)
			{
				if (prefs == null)
					prefs = PeApplication.appContext.getSharedPreferences("configuration", 0);
				return;
			}
		}
	}

	public static final void setLastReceiveTime(String paramString)
	{
		ensurePrefs();
		// commit writes synchronously and returns only after the value is stored; every setter in
		// this class does the same.
		prefs.edit().putString("lasttime_receive_mail", paramString).commit();
	}

	public static final String getLastReceiveTime()
	{
		ensurePrefs();
		// When nothing is stored yet, the current time in locale format is returned rather than
		// null.
		return prefs.getString("lasttime_receive_mail", new Date().toLocaleString());
	}

	public static final void setFirstRun(boolean paramBoolean)
	{
		ensurePrefs();
		prefs.edit().putBoolean("isfirstrun", paramBoolean).commit();
	}

	public static final boolean isFirstRun()
	{
		ensurePrefs();
		return prefs.getBoolean("isfirstrun", false);
	}

	public static final void setInitial(boolean paramBoolean)
	{
		ensurePrefs();
		prefs.edit().putBoolean("isinitial", paramBoolean).commit();
	}

	public static final boolean isInitial()
	{
		ensurePrefs();
		return prefs.getBoolean("isinitial", false);
	}

	public static final void setFreeVersion(boolean paramBoolean)
	{
		ensurePrefs();
		prefs.edit().putBoolean("isfreeversion", paramBoolean).commit();
	}

	public static final boolean isFreeVersion()
	{
		ensurePrefs();
		return prefs.getBoolean("isfreeversion", false);
	}

	public static final void setEveryFirstRun(boolean paramBoolean)
	{
		ensurePrefs();
		prefs.edit().putBoolean("iseveryfirstrun", paramBoolean).commit();
	}

	public static final boolean isEveryFirstRun()
	{
		ensurePrefs();
		return prefs.getBoolean("iseveryfirstrun", false);
	}

	public static final void setUrl(String paramString)
	{
		ensurePrefs();
		prefs.edit().putString("url", paramString).commit();
	}

	public static final String getUrl()
	{
		ensurePrefs();
		return prefs.getString("url", "");
	}

	public static final boolean isSyncEnabled()
	{
		ensurePrefs();
		// Unlike the other flags here, "sync" defaults to true when it was never written.
		return prefs.getBoolean("sync", true);
	}

	public static final void setSync(boolean paramBoolean)
	{
		ensurePrefs();
		prefs.edit().putBoolean("sync", paramBoolean).commit();
	}

	public static final boolean isUpdate()
	{
		ensurePrefs();
		return prefs.getBoolean("update", false);
	}

	public static final void setUpdate(boolean paramBoolean)
	{
		ensurePrefs();
		prefs.edit().putBoolean("update", paramBoolean).commit();
	}

	public static final long getUpdateTime()
	{
		ensurePrefs();
		return prefs.getLong("updatetime", 0L);
	}

	public static final void setUpdateTime(long paramLong)
	{
		ensurePrefs();
		prefs.edit().putLong("updatetime", paramLong).commit();
	}

	public static final int getSyncFolderDay()
	{
		ensurePrefs();
		// -1 means no sync folder day was ever stored.
		return prefs.getInt("syncfolderday", -1);
	}

	public static final void setSyncFolderDay(int paramInt)
	{
		ensurePrefs();
		prefs.edit().putInt("syncfolderday", paramInt).commit();
	}

	public static final long getCurrentAccountId()
	{
		ensurePrefs();
		return prefs.getLong("currentaccountid", 0L);
	}

	public static final void setCurrentAccountId(long paramLong)
	{
		ensurePrefs();
		prefs.edit().putLong("currentaccountid", paramLong).commit();
	}

	public static final String getEmnLog()
	{
		ensurePrefs();
		return prefs.getString("emnlog", "");
	}

	/**
	 * Appends one line to the EMN log that PeEMNLogActivity shows.
	 */
	public static final void addEmnLog(String paramString)
	{
		ensurePrefs();
		// The whole log is read and written back with the new line and a newline appended, so each
		// call rewrites the full text.
		prefs.edit().putString("emnlog", getEmnLog() + paramString + "\n").commit();
	}

	public static final boolean isFetchEnded(String paramString)
	{
		ensurePrefs();
		// Checks the "##"-joined string written by markFetchFinished with a substring test.
		return prefs.getString("fetchfinish", "").contains(paramString);
	}

	public static int pxToDp(Context paramContext, int paramInt)
	{
		// Truncates instead of rounding: 11px at density 1.5 gives 7.33, so 7dp.
		return (int)(paramInt / paramContext.getResources().getDisplayMetrics().density);
	}

	/**
	 * Returns -1 for a null config. An account found by stripped address and parent id is updated:
	 * its stored flags are merged with the ssl setting and display fields are removed. The return
	 * value is then the updated row count from ContentResolver.update. Otherwise flags start from
	 * 0, gain flag 0x80 through withFlag80 when parentId is 0, and the id parsed from the inserted
	 * row's URI is returned.
	 */
	private static final long upsertMessage(AccountConfig paramAccountConfig)
	{
		long l1 = -1L;
		ContentResolver localContentResolver = PeApplication.appContext.getContentResolver();
		if (paramAccountConfig != null)
		{
			long l2 = AccountUtil.getIdByAddressAndParent(localContentResolver, AccountUtil2.stripAccountSuffix(paramAccountConfig.account), paramAccountConfig.parentId);
			ContentValues localContentValues = AccountUtil2.buildAccountValues(PeApplication.appContext, paramAccountConfig);
			if (l2 >= 0L)
			{
				int k = AccountUtil.getFlags(localContentResolver, l2);
				int m = AccountUtil2.combineFlagsPair(k, paramAccountConfig.ssl, false);
				localContentValues.put("flags", Integer.valueOf(m));
				AccountUtil2.removeDisplayFields(localContentValues);
				Uri localUri = AccountsProvider.buildAccountUri(l2);
				l1 = localContentResolver.update(localUri, localContentValues, null, null);
			}
			else
			{
				int i = 0;
				int j = AccountUtil2.combineFlagsPair(i, paramAccountConfig.ssl, true);
				if (paramAccountConfig.parentId == 0L)
				{
					j = MailAccount.withFlag80(j, true);
				}
				localContentValues.put("flags", Integer.valueOf(j));
				l1 = ContentUris.parseId(AccountUtil.insertAccount(localContentResolver, localContentValues));
			}
			AccountUtil2.deleteAllAccounts(PeApplication.appContext);
		}
		return l1;
	}


    public static String getBodyFormat(long paramLong, Context paramContext)
    {
        String str = "original";
        int i = 4;
        if (!AccountUtil.isExchangeAccount(paramLong))
        {
            paramLong = -1L;
            i = 2;
        }
        // Fetch format 0 maps to "txt" and 1 to "html". 2 and any other value keep "original".
        switch (MailSettings.getFetchFormat(PeApplication.appContext.getContentResolver(), paramLong, i))
        {
            default:
              break;
            case 0:
              str = "txt";
              break;
            case 1:
              str = "html";
              break;
            case 2:
              str = "original";
        }

        return str;

    }

	public static void setCurrentId(long paramLong)
	{
		currentId = paramLong;
	}

	public static long getCurrentId()
	{
		return currentId;
	}

	public static void setPendingId(long paramLong)
	{
		pendingId = paramLong;
	}

	public static final String getImsiDigest(Context paramContext)
	{
		// "phone" is the telephony service name. A missing subscriber id yields null.
		String str = ((TelephonyManager)paramContext.getSystemService("phone")).getSubscriberId();
		if (str == null)
			return null;
		try
		{
			// The raw MD5 bytes are turned into a String with the platform charset, not hex, so
			// the result can hold non-printable characters.
			byte[] arrayOfByte = MessageDigest.getInstance("MD5").digest(str.getBytes());
			return new String(arrayOfByte);
		}
		catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
		{
			return null;
		}
	}

	/**
	 * Builds an outgoing message row for the root account and saves it. The message id is then
	 * taken from the last segment of the saved message URI and handed to
	 * MailTaskDispatcher.prepareAndFetch. Any exception is swallowed, so callers get no signal of
	 * failure.
	 */
	public static void sendMail(String address, String subject, String body, boolean useBcc)
	{
		try
		{
			String toAddress = "";
			FlagSet flagBuilder = new FlagSet();
			ContentResolver resolver = PeApplication.appContext.getContentResolver();
			long accountId = AccountUtil.getRootAccountId(resolver);
			ComposerHelper message = ComposerHelper.create(PeApplication.appContext, accountId);
			ContentValues values = new ContentValues();
			String bccAddress;
			// With useBcc the address goes only into bccAddress and toAddress stays empty;
			// otherwise it goes only into toAddress.
			if (useBcc)
			{
				bccAddress = address;
			}
			else
			{
				bccAddress = "";
				toAddress = address;
			}
			values.put("toAddress", toAddress);
			values.put("ccAddress", "");
			values.put("bccAddress", bccAddress);
			values.put("subject", subject);
			EmailAddress sender = AccountUtil.getSender(resolver, accountId);
			values.put("fromAddress", sender.toString());
			flagBuilder.addFlag(ItemFlag.Bit0);
			flagBuilder.addFlag(ItemFlag.Bit7);
			flagBuilder.addFlag(ItemFlag.Bit1);
			flagBuilder.addFlag(ItemFlag.Bit8);
			values.put("flags", Integer.valueOf(flagBuilder.getFlags()));
			message.setBody(body);
			// Size is the sum of the body, to, cc (always empty), bcc and subject lengths: a
			// 100-char body, 20-char address and 10-char subject give 130, stored as both local
			// and total size.
			int size = message.getBody().length() + toAddress.length() + "".length() + bccAddress.length() + subject.length();
			values.put("localSize", Integer.valueOf(size));
			values.put("totalSize", Integer.valueOf(size));
			values.put("toName", AddressHelper.formatAddresses(toAddress));
			values.put("fromName", sender.getDisplayName());
			message.setValues(values);
			message.save();
			long messageId = Long.valueOf(message.getMessageUri().getLastPathSegment());
			MailTaskDispatcher.getInstance(PeApplication.appContext).prepareAndFetch(null, accountId, messageId);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Returns the result of resetDatabase, but only if every step through markShortcutCreated
	 * finishes. An exception at any point, even after the database reset, leaves the result false.
	 */
	public static boolean resetAccount()
	{
		boolean bool1 = false;
		boolean bool2;
		try
		{
			AccountUtil.deleteAllAccounts(PeApplication.appContext);
			ensurePrefs();
			prefs.edit().remove("isinitial").commit();
			bool2 = FileHelper.resetDatabase(PeApplication.appContext);
			ShortcutUtils.markShortcutCreated();
			bool1 = bool2;
		}
		catch (Exception localException)
		{
		}
		return bool1;
	}

	public static boolean isUnsupported()
	{
		return false;
	}

	/**
	 * Versions have the form "<number>B<number>" with an optional ".suffix" that is stripped. The
	 * first parts are compared as floats, and only on a tie are the second parts compared.
	 * Example: current "1.2B100", server "1.2B105.3" gives 1.2 == 1.2, then 100 < 105, so true. A
	 * string without "B" throws inside the try, and the result is false.
	 */
	public static boolean isNewerVersion(String paramString)
	{
		boolean bool1 = false;
		try
		{
			// versions look like "<version>B<publish date>", optionally with ".<suffix>"
			String[] nowString=AppConstants.CLIENT_VERSION.split("B");
			String nowVersion=nowString[0];
			String nowPubdate=nowString[1].replaceAll("\\.[^.]*$", "");
			String[] serverString=paramString.split("B");
			String serverVersion=serverString[0];
			String serverPubdate=serverString[1].replaceAll("\\.[^.]*$", "");
			if(Float.parseFloat(nowVersion)<Float.parseFloat(serverVersion)){
				bool1=true;
			}else if(Float.parseFloat(nowVersion)==Float.parseFloat(serverVersion)){
				if(Float.parseFloat(nowPubdate)<Float.parseFloat(serverPubdate)){
					bool1 = true;
				}
			}

		}catch(Exception e) {

		}
		return bool1;
	}

	/**
	 * The stored value is a comma-separated id list. An id is skipped when it already appears as
	 * a whole entry in the stored list.
	 */
	public static final void addAccountId(long id) {
		ensurePrefs();
		String accounts = prefs.getString("account", "");
		String idString = String.valueOf(id);
		if(accounts.length()==0) {
			prefs.edit().putString("account", idString).commit();
			return;
		}else{
			// Wrapping both sides in commas makes only whole entries match. With "3,12" stored,
			// adding 1 finds no ",1," in ",3,12," and stores "3,12,1", while adding 12 changes
			// nothing.
			if(-1==("," + accounts + ",").indexOf("," + idString + ",")) {
				StringBuilder builder = new StringBuilder(accounts);
				builder.append(",").append(idString);
				prefs.edit().putString("account", builder.toString()).commit();
				return;
			}
		}
	}


	public static final long[] getAccountIds() {
		ensurePrefs();
		String accounts = prefs.getString("account", "");
		String[] accountsStrings =accounts.split(",");
		// The empty-string test is needed because splitting "" yields one empty element, which
		// Long.parseLong would reject.
		if (accounts.length() == 0 || accountsStrings.length == 0) {
			return new long[0];
		}
		long[] longs = new long[accountsStrings.length];
		for(int i=0;i<longs.length;i++) {
			longs[i] = Long.parseLong(accountsStrings[i]);
		}
		return longs;
	}


	/**
	 * Formats are reloaded on every formatDate call, so each call uses the context's current
	 * resources and time format setting.
	 */
	private static final void initDateFormats(Context paramContext)
	{
		monthFormat = paramContext.getText(R.string.monthlyFormat);
		yearFormat = paramContext.getText(R.string.yearlyFormat);
		timeFormat = android.text.format.DateFormat.getTimeFormat(paramContext);
	}

	public static final CharSequence formatDate(Context ctx, long targetTime)
	{
		initDateFormats(ctx);
		// Only the raw offset is added, without daylight saving time. Dividing by 86,400,000 ms
		// turns a shifted time into a day index, so two times with the same index fall on the same
		// local day.
		int offset = Calendar.getInstance().getTimeZone().getRawOffset();
		long now = System.currentTimeMillis() + offset;
		CharSequence text;
		// A target from an earlier year uses the yearly pattern, a target on today's date shows
		// only the clock time, and anything else uses the monthly pattern.
		if(getYear(now)>getYear(targetTime+offset)) {
			text = yearFormat;
		}else{
			// same local day: show only the time
			if(now / 86400000L == (targetTime + offset) / 86400000L) {
				return timeFormat.format(Long.valueOf(targetTime));
			}
			text = monthFormat;
		}

		return android.text.format.DateFormat.format(text, targetTime);
	}

	public static void copyFile(String src, String des) throws IOException
	{
		DataInputStream read = null;
		DataOutputStream write = null;
		read = new DataInputStream(new BufferedInputStream(new FileInputStream(src)));
		try {
			// The whole source is read into one buffer sized by available(), then written to des.
			// The input is closed first, and the output is closed even if closing the input
			// throws.
			byte[] data = new byte[read.available()];
			read.read(data);
			write = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(des)));
			write.write(data);
		} finally {
			try {
				read.close();
			} finally {
				if (write != null)
					write.close();
			}
		}
	}

	public static String readFileText(String path) throws IOException
	{
		BufferedReader reader = new BufferedReader(new FileReader(path));
		try {
			String line = reader.readLine();
			String all = "";
			while (line != null)
			{
				// Lines are joined without separators, so a file "a\nb" comes back as "ab".
				all += line;
				line = reader.readLine();
			}
			return all;
		} finally {
			reader.close();
		}
	}

	public static void deleteRecursive(File paramFile)
	{
		// Children are deleted depth first before their directory; a path that does not exist is
		// ignored.
		if (paramFile.exists())
			if (paramFile.isFile())
				paramFile.delete();
			else if (paramFile.isDirectory())
			{
				File[] arrayOfFile = paramFile.listFiles();
				for (int i = 0; i < arrayOfFile.length; i++)
					deleteRecursive(arrayOfFile[i]);
				paramFile.delete();
			}
	}

	public static void copyRecursive(String src, String dest) throws IOException
	{
		File srcFile = new File(src);
		if (srcFile.isDirectory()) {
			File destFile = new File(dest);
			// mkdir creates only the last path level, so the parent of dest must already exist.
			if (!destFile.exists())
				destFile.mkdir();
			File[] arrayOfFile = srcFile.listFiles();
			for (int i = 0; i < arrayOfFile.length; i++)
				copyRecursive(arrayOfFile[i].toString(), dest + "/" + arrayOfFile[i].getName());
		}else{
			copyFile(src, dest);
		}
	}



	public static final void deleteTempPhoneFile(Context context){
		// getDir creates or opens the app-private directory named "assets", which Android stores
		// with an "app_" prefix.
		String dir = context.getDir("assets", 0).getPath();
		File f = null;
		try {
			f = new File(dir + File.separator + "phone_temp");
			if(f.exists()){
				f.delete();
			}
		} catch (Exception e) {

		}
	}

	public static NetworkInfo getNetworkInfo(Context context){
		if(context == null) return null;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(conn == null) return null;
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		return networkInfo;
	}

	public static boolean isNetworkAvailable(Context context){
		NetworkInfo netinfo = getNetworkInfo(context);
		if(netinfo == null || !netinfo.isAvailable() || !netinfo.isConnected()){
			return false;
		}
		// Every branch returns true, so any available and connected network counts, whatever its
		// type.
		switch(netinfo.getType()){
		case ConnectivityManager.TYPE_MOBILE:
			return true;
		case ConnectivityManager.TYPE_WIFI:
			return true;
		default:
			return true;
		}
	}

	public static final boolean saveImsiFile(Context context,boolean isOverWrite){
		File f = null;
		DataOutputStream output = null;
		try {
			String dir = context.getDir("assets", 0).getPath();
			f = new File(dir + File.separator + "imsi");
			// An existing file with isOverWrite false returns true without writing. A missing file
			// is created first, and stays empty if no digest is available, in which case the
			// method returns false.
			if(!f.exists()){
				f.createNewFile();
			}else if(!isOverWrite){
				return true;
			}

			String imsi = MailUtil.getImsiDigest(context);
			if(!TextUtils.isEmpty(imsi)){
				output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
				// writeUTF prefixes the text with its two-byte length, so it must be read back
				// with DataInputStream.readUTF.
				output.writeUTF(imsi);
				return true;
			}
		} catch (IOException e) {
			return false;
		}finally{
			if(output  != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	public static String getDayOfWeek(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// Calendar.DAY_OF_WEEK matches the day constants DateUtils expects, giving the full
		// weekday name in the current locale.
		return DateUtils.getDayOfWeekString(dayOfWeek, DateUtils.LENGTH_LONG);
	}

	public static final int getYear(long date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(date));
		return cal.get(Calendar.YEAR);
	}

	public static final int getMonth(long date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(date));
		// Calendar months are 0-based, so 1 is added to return 1 for January through 12 for
		// December.
		return cal.get(Calendar.MONTH)+1;
	}

	public static final int getDayOfMonth(long date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(date));
		return cal.get(Calendar.DAY_OF_MONTH);
	}

    public static final boolean canWriteExternalStorage(){

        // The current millisecond timestamp in the probe file name keeps it from clashing with an
        // existing file.
        String filename = new Date().getTime()+"pushmail.txt";
        try{
            File sd = Environment.getExternalStorageDirectory();
            File f = new File(sd,filename);
            FileOutputStream fos = new FileOutputStream(f);
            String content = "you can delete the file";
            try {
                fos.write(content.getBytes());
            } finally {
                fos.close();
            }
        }catch(Exception e){
            // The finally block deletes the probe file whether the write succeeded or not; true is
            // returned only if writing and closing both succeeded.
            return false;
        }finally{
            try {
                File sd = Environment.getExternalStorageDirectory();
                File f = new File(sd,filename);
                if(f.exists()){
                    f.delete();
                }
            } catch (Exception e) {
                
            }
        }
        return true;
    }

    public static final boolean isExternalStorageMounted() {
        String status = android.os.Environment.getExternalStorageState();
        String mounted = android.os.Environment.MEDIA_MOUNTED;
        return status.equals(mounted);
    }

    /**
     * Each of the three starters creates and starts a new thread on every call, and the thread
     * class started differs from the method name: startCleanupThread runs DelayedSendThread,
     * startSendThread runs ClearDataThread and startPrefetchThread runs ClearAccountThread.
     */
    public static void startCleanupThread()
    {
        (new DelayedSendThread()).start();
    }

    public static void startSendThread()
    {
        (new ClearDataThread()).start();
    }

    public static void startPrefetchThread()
    {
        (new ClearAccountThread()).start();
    }

	// true for a 1024x600 screen in either orientation
	public static boolean isTablet(Activity base){
		DisplayMetrics dm = new DisplayMetrics();
		base.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = 0;
		int height = 0;
		// The longer side is treated as width so orientation does not matter: a 600x1024 portrait
		// screen becomes 1024x600.
		if(dm.widthPixels>dm.heightPixels){
			width = dm.widthPixels;
			height = dm.heightPixels;
		}else{
			width = dm.heightPixels;
			height = dm.widthPixels;
		}
		if(width==1024 && height==600){
			return true;
		}else{
			return false;
		}
	}

	public static void removeCursor(Cursor cursor){
		openCursors.remove(cursor);
	}

	public static String formatTime(String dateFormat,long date){
		return android.text.format.DateFormat.format(dateFormat, date).toString();
	}

	public static void addCursor(Cursor paramCursor)
	{
		openCursors.add(paramCursor);
	}

	public static final void markFetchFinished(String arg1){
		ensurePrefs();
		String emnLog =  prefs.getString("fetchfinish", "");
		if(emnLog.contains(arg1)){
			return;
		}
		// Each value is prefixed with "##", so the first mark of "a" stores "##a" and a second of
		// "b" stores "##a##b".
		String en = emnLog+"##"+arg1;
		prefs.edit().putString("fetchfinish", en).commit();
	}

	public static final void resetMailSortMode(Context context) {
		// Uses a separate preferences file, "mail_sort_mode_sp", not the shared "configuration"
		// file, and always resets the mode to 1.
		SharedPreferences prefs = context.getSharedPreferences("mail_sort_mode_sp", 0);
		prefs.edit().putInt("mail_sort_mode", 1).commit();
	}

	public static final void setActivateTime(long paramLong)
	{
		ensurePrefs();
		prefs.edit().putLong("activatetime", paramLong).commit();
	}

	public static final long getActivateTime()
	{
		ensurePrefs();
		return prefs.getLong("activatetime", 0L);
	}
}
