/*
 * Holds the content URIs of the provider's attachment-view table, parsed once when the class
 * loads; only the base URI has a getter.
 */
package unnamed;

import android.net.Uri;

public final class ViewAttachmentUris {

    private static final Uri viewAttUri = Uri.parse("content://com.synolor.pehd.PeProvider/viewatt");
    private static final Uri viewAttIdUri = Uri.parse("content://com.synolor.pehd.PeProvider/viewatt/#");

    public static final Uri getViewAttUri() {
        return viewAttUri;
    }
}
