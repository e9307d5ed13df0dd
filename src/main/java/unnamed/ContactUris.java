/*
 * Holds the provider's contacts URI and builds the all-type variant by appending a suffix to it;
 * the base URIs are parsed once and shared.
 */
package unnamed;

import android.net.Uri;

public final class ContactUris implements ColumnsContract3
{
	private static final Uri contactsUri = Uri.parse("content://com.synolor.pehd.PeProvider/contacts/");
	private static final Uri contactUriWithId = Uri.parse("content://com.synolor.pehd.PeProvider/contacts/#");
	
	public static final Uri getContactsUri() {
		
		return contactsUri;
	}
	public static final Uri getAllContactsUri() {
		
		return Uri.parse(contactsUri + "all-type");
	}
}
