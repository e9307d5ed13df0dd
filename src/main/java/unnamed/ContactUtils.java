/*
 * Static helpers for the contact screens. classifyText labels input as a mobile number or an
 * email, and getPromptText maps result codes to string resources. readFile and writeFile move text
 * between strings and files, and the pinyin helpers and getIndexLetter derive sort text and index
 * letters from names. openEditActivity starts the edit screen with a name and a detail. The
 * collator, executor and count map are static and shared by every caller in the process.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.synolor.pehd.R;
import com.synolor.pehd.contact.PeContactEditActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class ContactUtils {
	public static String editCountKey = "pe_contact_constant_detail_edit_count";
	/**
	 * A Chinese-locale collator; the static block sets it to IDENTICAL strength, so every
	 * difference between two strings counts when comparing.
	 */
	private static final Collator collator = Collator
			.getInstance(Locale.CHINESE);
	/**
	 * The 23 pinyin initial consonants, with zh, ch and sh as two-letter entries.
	 */
	public static final String[] initials = new String[] { "b", "p", "m", "f",
			"d", "t", "n", "l", "g", "k", "h", "j", "q", "x", "zh", "ch",
			"sh", "r", "z", "c", "s", "y", "w" };
	/**
	 * Runs submitted tasks one at a time, in submission order, on a single background thread.
	 */
	private static final ExecutorService executor = Executors
			.newSingleThreadExecutor();
	/**
	 * Raw map from Integer key to Integer count, written by putCount and read by getCount, with no
	 * locking of its own.
	 */
	private static final Map countMap = new HashMap();

	static {
		collator.setStrength(Collator.IDENTICAL);
	}

	/**
	 * Returns 0 for a key that was never stored, so a stored 0 and a missing key look the same.
	 */
	public static int getCount(int paramInt) {
		Object localObject = (Integer) countMap.get(Integer.valueOf(paramInt));
		if (localObject == null)
			return 0;
		return ((Integer) localObject).intValue();
	}

	/**
	 * Returns 0 for null, blank or unmatched text, 1 for a mobile number and 2 for an email. The
	 * email test runs last, so text matching both tests yields 2.
	 */
	public static int classifyText(String paramString) {
		int i = 0;
		if ((paramString != null) && (!paramString.trim().equals(""))) {
			if (TextHelper.isMobileNumber(paramString))
				i = 1;
			if (TextHelper.isEmail(paramString))
				i = 2;
		}
		return i;
	}

	/**
	 * Codes 1 to 6 map to string resources, and any other code returns the empty string. Case 6
	 * has no body and drops out of the switch into the no-detail lookup after it.
	 */
	public static final String getPromptText(Context paramContext, int paramInt) {
		String str = "";
		switch (paramInt) {
		default:
			return str;
		case 1:
			str = paramContext.getResources().getString(
					R.string.item_contact_prompt_success);
			return str;
		case 2:
			str = paramContext.getResources().getString(
					R.string.item_contact_prompt_error);
			return str;
		case 3:
			str = paramContext.getResources().getString(
					R.string.item_contact_prompt_exist);
			return str;
		case 4:
			str = paramContext.getResources().getString(
					R.string.item_contact_prompt_success_update);
			return str;
		case 5:
			str = paramContext.getResources().getString(
					R.string.item_contact_prompt_no_name);
			return str;
		case 6:
		}
		str = paramContext.getResources().getString(
				R.string.item_contact_prompt_no_detail);
		return str;
	}

	/**
	 * Reads the whole file in 1024-char chunks into a StringWriter. Any exception, including an
	 * unknown encoding name, is printed and null is returned, and the finally block closes the
	 * reader in both cases.
	 */
	public static String readFile(File paramFile, String paramString) {
		StringWriter localStringWriter = new StringWriter();
		InputStreamReader localInputStreamReader = null;
		try {
			// use the given encoding when there is one, else the platform default
			if ((paramString != null) && (!"".equals(paramString.trim())))
				localInputStreamReader = new InputStreamReader(
						new FileInputStream(paramFile), paramString);
			else
				localInputStreamReader = new InputStreamReader(
						new FileInputStream(paramFile));
			char[] arrayOfChar = new char[1024];
			while (true) {
				int i = localInputStreamReader.read(arrayOfChar);
				if (-1 == i)
					break;
				localStringWriter.write(arrayOfChar, 0, i);
			}
			return localStringWriter.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (localInputStreamReader != null)
				try {
					localInputStreamReader.close();
				} catch (IOException localIOException) {
					localIOException.printStackTrace();
				}
		}
	}

	/**
	 * The lock only guards this getter; the executor itself is created once, when the class
	 * initialises.
	 */
	public static final synchronized ExecutorService getExecutor() {
		return executor;
	}

	public static void putCount(int paramInt1, int paramInt2) {
		countMap.put(Integer.valueOf(paramInt1), Integer.valueOf(paramInt2));
	}

	/**
	 * Starts the contact edit screen with edit type 1, passing the name and detail as extras under
	 * the keys displayname and detail.
	 */
	public static void openEditActivity(Context paramContext,
			String paramString1, String paramString2) {
		Intent localIntent = new Intent();
		Bundle localBundle = new Bundle();
		localIntent.putExtra("pe_contact_constant_edit_type", 1);
		localBundle.putString("displayname", paramString1);
		localBundle.putString("detail", paramString2);
		localIntent.putExtras(localBundle);
		localIntent.setClass(paramContext, PeContactEditActivity.class);
		paramContext.startActivity(localIntent);
	}

	/**
	 * paramString1 is the text and paramString2 the path. paramBoolean1 deletes and recreates an
	 * existing file, and paramBoolean2 is passed to FileWriter as the append flag. Returns true
	 * once every char is written and false after an IOException.
	 */
	public static boolean writeFile(String paramString1, String paramString2,
			boolean paramBoolean1, boolean paramBoolean2) {
		BufferedReader localBufferedReader = null;
		try {
			File localFile = new File(paramString2);
			// The path needs a parent component, since getParentFile returns null for a bare file
			// name.
			if (!localFile.getParentFile().exists())
				localFile.getParentFile().mkdirs();
			if (localFile.exists()) {
				if (paramBoolean1) {
					localFile.delete();
					localFile.createNewFile();
				}
			} else {
				localFile.createNewFile();
			}
			localBufferedReader = new BufferedReader(new StringReader(
					paramString1));
			BufferedWriter localBufferedWriter = new BufferedWriter(
					new FileWriter(localFile, paramBoolean2));
			char[] arrayOfChar = new char[1024];
			while (true) {
				int i = localBufferedReader.read(arrayOfChar);
				if (i == -1) {
					localBufferedWriter.flush();
					localBufferedReader.close();
					localBufferedWriter.close();
					return true;
				}
				localBufferedWriter.write(arrayOfChar, 0, i);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (localBufferedReader != null)
				try {
					localBufferedReader.close();
				} catch (IOException localIOException) {
					localIOException.printStackTrace();
				}
		}
		return false;
	}

	/**
	 * Delegates to PinyinUtil.toPinyinWithHan with false; toPinyinPlain differs only by passing
	 * true, and toPinyinAbbrev calls PinyinUtil.toPinyin instead.
	 */
	public static final String toPinyin(String paramString) {
		new PinyinUtil();
		return PinyinUtil.toPinyinWithHan(paramString, false);
	}

	public static Collator getCollator() {
		return collator;
	}

	public static final String toPinyinPlain(String paramString) {
		new PinyinUtil();
		return PinyinUtil.toPinyinWithHan(paramString, true);
	}

	public static final String toPinyinAbbrev(String paramString) {
		new PinyinUtil();
		return PinyinUtil.toPinyin(paramString);
	}

	/**
	 * Converts one char at a time, and paramString must not be null. A full-width ASCII form
	 * (U+FF01 to U+FF5E) becomes its ASCII char; any other char is copied unchanged.
	 */
	public static final String toHalfWidth(String paramString) {
		String str3 = "";
		for (int i = 0;; i++) {
			if (i >= paramString.length()) {
				return str3;
			}
			String str1 = paramString.substring(i, i + 1);
			char c = str1.charAt(0);
			// full-width character: shift it to its half-width form
			if (c >= 0xFF01 && c <= 0xFF5E) {
				// For example, U+FF21 minus 0xFEE0 gives 0x41, the ASCII letter A.
				str3 = str3 + (char) (c - 0xFEE0);
			} else {
				str3 = str3 + str1;
			}
		}
	}

	/**
	 * Takes the first non-space char of the plain pinyin and returns it upper-cased when it is an
	 * ASCII letter, so a result beginning with 'm' gives "M". A null or blank result, or any other
	 * first char, gives "#".
	 */
	public static String getIndexLetter(String paramString) {
		String str;
		String str2 = toPinyinPlain(paramString);
		if (str2 == null) {
			str = "#";
		} else if (str2.trim().length() == 0) {
			str = "#";
		} else {
			char c2 = str2.trim().substring(0, 1).charAt(0);
			Pattern localPattern = Pattern.compile("^[A-Za-z]+$");
			if (localPattern.matcher(c2 + "").matches())
				str = (c2 + "").toUpperCase();
			else
				str = "#";
		}
		return str;
	}
}
