/*
 * Exposes the provider's viewpart content URI, parsed once when the class loads.
 */
package unnamed;

import android.net.Uri;

public final class ViewPartUri {

    public static final Uri getViewPartUri() {
        return VIEW_PART_URI;
    }

    private static final Uri VIEW_PART_URI = Uri
            .parse("content://com.synolor.pehd.PeProvider/viewpart");

}
