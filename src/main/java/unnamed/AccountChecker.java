/*
 * Checks that the root account passes AccountUtil.isFlagG; if it does not, shows a short toast and
 * returns false.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.widget.Toast;

public class AccountChecker {

	public static boolean checkAccountActive(Context ctx) {
		ContentResolver resolver = ctx.getContentResolver();
		long id = AccountUtil.getRootAccountId(resolver);
		if (!AccountUtil.isFlagG(resolver, id)) {
			Toast.makeText(ctx, "用户已注销", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
