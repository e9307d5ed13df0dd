/*
 * Holds content URIs for the provider's public servers table. Only the collection URI is exposed,
 * through getPublicServersUri.
 */
package unnamed;

import android.net.Uri;

public final class PublicServersContract implements MessageColumns {

	private static final Uri publicServersUri = Uri.parse("content://com.synolor.pehd.PeProvider/publicservers/");

	private static final Uri publicServerUriWithId = Uri.parse("content://com.synolor.pehd.PeProvider/publicservers/#");

	public static final Uri getPublicServersUri() {
		return publicServersUri;
	}

}
