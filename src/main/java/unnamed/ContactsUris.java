package unnamed;

import android.net.Uri;

/**
 * Holds content URIs for the contacts_detail paths of the PeProvider ContentProvider; only the
 * plain and join URIs are exposed, through static getters.
 */
public final class ContactsUris implements ContactColumns {

    /**
     * URI，在ContentProvider中映射到contacts_detail表。
     */
    private static final Uri CONTACTS_URI = Uri
            .parse("content://com.synolor.pehd.PeProvider/contacts_detail/");
    /**
     * Variant path contacts_detail_join on the same authority, returned by getContactsJoinUri.
     */
    private static final Uri CONTACTS_JOIN_URI = Uri
            .parse("content://com.synolor.pehd.PeProvider/contacts_detail_join/");
    /**
     * URI，在ContentProvider中映射到指定的联系人详情。
     */
    private static final Uri CONTACTS_ID_URI = Uri
            .parse("content://com.synolor.pehd.PeProvider/contacts_detail/#");

    public static final Uri getContactsUri() {
        return CONTACTS_URI;
    }

    public static final Uri getContactsJoinUri() {
        return CONTACTS_JOIN_URI;
    }

}
