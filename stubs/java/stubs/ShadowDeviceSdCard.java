package stubs;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Stands in for the device's SD card: it is mounted from power-on (before the application starts),
 * as on a tablet with a card in it; Robolectric's own Environment reports it removed. Its directory
 * is Robolectric's external-storage folder, on a 4 GB card half free. A test may take it out with
 * {@link #setExternalStorageState(String)}.
 */
@Implements(Environment.class)
public class ShadowDeviceSdCard extends ShadowEnvironment {

    private static String state = Environment.MEDIA_MOUNTED;

    @Implementation
    protected static String getExternalStorageState() {
        return state;
    }

    @Implementation
    protected static File getExternalStorageDirectory() {
        File dir = ShadowEnvironment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(dir, 1 << 20, 1 << 19, 1 << 19);
        return dir;
    }

    /** A test that takes the card out puts it back (state mounted) when it ends. */
    public static void setExternalStorageState(String newState) {
        state = newState;
    }
}
