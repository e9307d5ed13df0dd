/*
 * Exposes the fixed content URI of the settings table, so all callers share one parsed Uri
 * instance.
 */
package unnamed;

import android.net.Uri;

public final class PeSettingsUris implements MessageColumns2
{
    private static final Uri settingsUri = Uri
            .parse("content://com.synolor.pehd.PeProvider/settings");

    private static final Uri settingsItemUri = Uri
            .parse("content://com.synolor.pehd.PeProvider/settings/#");
    
    public final static Uri getSettingsUri()
    {
        return settingsUri;
    }

}
