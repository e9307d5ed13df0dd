/*
 * Static mail account helpers. They build a MailInfo from an address, map error codes to fixed
 * messages, and check an account's stored in and out port strings through the accounts provider.
 * Both port checks query the account's row, read one column and close the cursor on every path.
 */
package unnamed;

import android.database.Cursor;

import com.synolor.pehd.PeApplication;

public class MailUtils {
	public static MailInfo createAccount(String account, String folderName, int status,
			long folderId) {
		MailInfo info = null;
		// A null account returns null. The domain is everything after the first @. With no @,
		// indexOf gives -1 and substring(0) keeps the whole string, so "bob" gives "imap.bob".
		if (account != null) {
			info = new MailInfo();
			String domain = account.substring(account.indexOf("@") + 1);
			info.subject = ("imap." + domain);
			info.displayName = ("smtp." + domain);
			info.account = account;
			info.folderName = folderName;
			info.status = status;
			info.folderId = folderId;
			info.order = 1;
			if (account.toLowerCase().contains("@gmail.com")) {
				info.flagged = true;
				info.read = true;
				info.type = 993;
				info.level = 465;
			} else {
				info.read = false;
				info.flagged = false;
				info.type = 143;
				info.level = 25;
			}
		}

		return info;
	}

	/**
	 * Codes 102, 104 and 109 get their own messages. Any other code, including 0 or a negative
	 * one, gets the default message.
	 */
	public static String getErrorMessage(int code) {
		String message;
		switch (code) {
		case 102: {
			message = "连接网络失败，请稍后重试";
			break;
		}
		case 104: {
			message = "用户名或者密码错误";
			break;
		}
		case 109: {
			message = "用户已注销";
			break;
		}
		default: {
			message = "未知错误，请检测服务器设置";
			break;
		}
		}

		return message;
	}

	public static boolean isSecureOutPort(long accountId) {
		Cursor cursor = null;
		try {
			cursor = PeApplication.appContext
					.getContentResolver()
					.query(AccountsProvider.buildAccountUri(accountId), null, null,
							null, null);
			// Only the first row is read, and spaces around the value are ignored. A missing row,
			// a null value or anything other than 994 or 465 returns false.
			if (cursor.moveToNext()) {
				String port = cursor.getString(cursor.getColumnIndex("outPort"));
				if ((port != null)
						&& ((port.trim().equals("994")) || (port.trim()
								.equals("465")))) {
					return true;
				}
			}
		} catch (Exception e) {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
			return false;
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
		return false;
	}

	public static boolean isSecureInPort(long accountId) {
		Cursor cursor = null;
		try {
			cursor = PeApplication.appContext
					.getContentResolver()
					.query(AccountsProvider.buildAccountUri(accountId), null, null,
							null, null);
			if (cursor.moveToNext()) {
				String port = cursor.getString(cursor.getColumnIndex("inPort"));
				// After trimming, only 993 or 995 counts as secure.
				if ((port != null)
						&& ((port.trim().equals("993")) || (port.trim()
								.equals("995")))) {
					return true;
				}
			}
		} catch (Exception e) {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
			return false;
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
		return false;
	}
}
