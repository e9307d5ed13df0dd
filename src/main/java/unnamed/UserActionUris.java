/*
 * Holds the content URI of the useraction table in the com.synolor.pehd.PeProvider authority and
 * returns it from getUserActionUri.
 */
package unnamed;

import android.net.Uri;

public final class UserActionUris implements ColumnsContract2 {
	
	private static final Uri userActionUri = Uri.parse("content://com.synolor.pehd.PeProvider/useraction");
	
	

	public static final Uri getUserActionUri() {
		return userActionUri;
	}

	private static final Uri userActionIdUri = Uri.parse("content://com.synolor.pehd.PeProvider/useraction/#");
	

}
