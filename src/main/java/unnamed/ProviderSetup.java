/*
 * Routes startup to the account list or to mail home. In the free version, checkAndSetup needs
 * more than one primary account; with one or none it opens the account list and stops. Otherwise,
 * if the current group id is primary, it activates the next id. Then, like initialize, cleanUp
 * reads the startup account and opens mail home.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;

public class ProviderSetup {
	public static void initialize(Activity activity) {
		cleanUp(activity);
	}

	public static boolean hasMultipleRecords(Context ctx) {
		return AccountUtil.countPrimaryAccounts(ctx.getContentResolver()) > 1L;
	}

	public static void checkAndSetup(Activity activity) {
		if (MailUtil.isFreeVersion()) {
			Context ctx = activity;
			if (hasMultipleRecords(ctx)) {
				upgradeCounter(activity);
			} else {
				showWarning(activity);
				return;
			}
		}
		cleanUp(activity);
	}

	private static void upgradeCounter(Activity activity) {
		ContentResolver resolver = activity.getContentResolver();
		long existAccountId = AccountUtil.getCurrentGroupId(resolver);
		if (AccountUtil.isPrimaryAccount(existAccountId)) {
			// Example: current group id 3 activates account 4.
			long newAccountId = existAccountId + 1L;
			AccountUtil.activateAccount(resolver, newAccountId);
		}
	}

	private static void showWarning(Activity activity) {
		MailNavigator.openAccountList(activity, true);
	}

	private static void cleanUp(Activity activity) {
		ContentResolver resolver = activity.getContentResolver();
		long startupAccount = SystemPrefs.getStartupAccount(activity);
		// A zero startup account skips the existence check.
		if (startupAccount != 0L) {
			if (!AccountUtil.accountExists(startupAccount)) {
				AccountUtil.getCurrentGroupId(resolver);
			}
		}
		MailNavigator.openMailHome(activity);
	}
}
