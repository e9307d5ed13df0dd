/*
 * Holds static app-wide values; CLIENT_VERSION is built once, when the class loads, from the
 * installed version name.
 */
package unnamed;

import com.synolor.pehd.PeApplication;

public final class AppConstants {

    public static int LEVEL_NONE = 0;

    public static int LEVEL_LOW = 1;

    public static int LEVEL_HIGH = 2;

    private static String deviceBuildId = SystemPrefs.getVersionName(PeApplication.appContext);

    /**
     * Appends the version name from its last dot on, dot included: "2.0.7" gives "1.2B20130624.7".
     * deviceBuildId must be declared above so it is set first.
     */
    public final static String CLIENT_VERSION = "1.2B20130624"
    + deviceBuildId.subSequence(deviceBuildId.lastIndexOf('.'), deviceBuildId.length());

    public static boolean enabled = true;

    public static final int SELECT_ALL_MODE = 1;

    public final static byte[] EMPTY_BYTES = new byte[0];
}
