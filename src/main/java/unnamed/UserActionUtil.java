package unnamed;

import android.content.ContentResolver;

import com.synolor.pehd.PeApplication;

public class UserActionUtil {

	/**
	 * TAG is always the empty string, since a string literal is never null.
	 */
	private static final Logger LOG = Logger.getLogger("");
	private static final String TAG = "" == null ? "UserActionUtil" : "";
	/**
	 * Read once at class load, so PeApplication.appContext must already be set before this class
	 * is first used.
	 */
	private static ContentResolver resolver = PeApplication.appContext.getContentResolver();

	/**
	 * Deletes the user-action rows whose _id equals id and returns the number of rows deleted.
	 */
	public static int deleteById(long id) {
		return resolver.delete(UserActionUris.getUserActionUri(),
				"_id=" + id, null);
	}

}
