/*
 * Maps a character to its pinyin readings using a properties table loaded from the
 * unicode_to_pinyin.txt asset when the shared instance is built. Keys are uppercase hex code
 * points. A value counts only when it is wrapped in parentheses and is not (none0).
 */
package unnamed;

import com.synolor.pehd.PeApplication;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

class UnicodePinyinTable {

	private Properties table = null;

	UnicodePinyinTable() {
		load2();
	}

	static UnicodePinyinTable getInstance() {
		return ConstantsHolder.sharedInstance;
	}

	private void setTable(Properties table) {
		this.table = table;
	}

	private boolean isValidEntry(String entry) {
		if (entry == null)
			return false;
		else if (entry.equals("(none0)"))
			return false;
		else if (entry.startsWith("(") && entry.endsWith(")"))
			return true;
		else
			return false;
	}

	private String lookupEntry(char ch) {
		// 'A' (0x41) gives the key 41; Locale.ENGLISH keeps the uppercasing the same whatever the
		// device locale is.
		String key = Integer.toHexString(ch).toUpperCase(Locale.ENGLISH);
		String result = getTable().getProperty(key);

		if (!isValidEntry(result))
			result = null;

		return result;
	}

	private Properties getTable() {
		return this.table;
	}

	private void load2() {
		InputStream in = null;
		try {
			setTable(new Properties());
			
			in = PeApplication.getAppContext().getAssets()
					.open("unicode_to_pinyin.txt");
			// If the asset cannot be opened or read, the error is printed and lookups run against
			// an empty or partial table, so they return null.
			getTable().load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	String[] getPinyin(char ch) {
		String pinyinEntry = lookupEntry(ch);
		String[] result = null;
		if (pinyinEntry != null) {
			int begin = pinyinEntry.indexOf("(");
			int end = pinyinEntry.lastIndexOf(")");
			// An entry such as (x,y) is stripped to x,y and split into two readings; a character
			// without a valid entry returns null rather than an empty array.
			String pinyinRhs = pinyinEntry.substring(begin + "(".length(), end);
			result = pinyinRhs.split(",");
		}
		return result;
	}
}
