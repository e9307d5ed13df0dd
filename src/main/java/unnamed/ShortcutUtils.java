/*
 * Static helpers that install, remove and look up the app's launcher shortcut by its label, keep a
 * shared-preferences flag marking that a shortcut was made, pass strings through Base64Codec2,
 * read a stream fully, and build MD5 hex digests of a file or a string. The install and removal
 * methods broadcast launcher INSTALL_SHORTCUT and UNINSTALL_SHORTCUT intents that both point at
 * PeSplashActivity, and hasShortcut queries the launcher favorites provider by title.
 * createShortcut does not set the flag; markShortcutCreated must be called separately for
 * isShortcutCreated to return true.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeSplashActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 快捷方式
 *
 */
public class ShortcutUtils {


    /**
     * A null input returns null; otherwise the text's default-charset bytes go through
     * Base64Codec2.decode and the result is rebuilt as a string in that same default charset.
     */
    public static String decodeString(String text) {
        if (text == null)
            return null;
        return new String(new Base64Codec2().decode(text.getBytes()));
    }

    /**
     * Serves both as the preferences file name and as the boolean key inside it.
     */
    private static final String SHORTCUT_STATE = "ia_have_shortcut";

    /**
     * The broadcast carries the launch intent, the app label as the name, the ic_app icon and
     * duplicate=false; the label lookup swallows any exception, leaving the name null.
     */
    public static void createShortcut(Context mContext) {
        Intent shortcutintent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        Intent intentd = new Intent(Intent.ACTION_MAIN);
        intentd.addCategory(Intent.CATEGORY_LAUNCHER);
        // RESET_TASK_IF_NEEDED together with NEW_TASK makes the shortcut start or bring forward
        // the app's task, as a normal launcher icon would.
        intentd.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        intentd.setClass(mContext, PeSplashActivity.class);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentd);
        String title = null;

        try {
            final PackageManager pm = mContext.getPackageManager();
            title = pm.getApplicationLabel(
                    pm.getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
        }

        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // duplicate=false asks launchers that honor this extra not to add a second icon with the
        // same name.
        shortcutintent.putExtra(
                "duplicate", false);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(mContext,
                        R.drawable.ic_app));
        mContext.sendBroadcast(shortcutintent);
    }

    /**
     * Reads the flag written by markShortcutCreated and returns false if it was never written.
     */
    public static boolean isShortcutCreated() {
        SharedPreferences sp = PeApplication.appContext.getSharedPreferences(SHORTCUT_STATE, Context.MODE_PRIVATE);
        return sp.getBoolean(SHORTCUT_STATE, false);
    }

    /**
     * Copies the whole stream into memory, reading up to 1024 bytes at a time until read returns
     * -1, then closes both streams, including the caller's input stream.
     */
    public static byte[] readStream(InputStream inStream)
            throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * A null input comes back as null; otherwise the text's default-charset bytes go through
     * Base64Codec2.encode.
     */
    public static String encodeString(String text) {
        if (text == null)
            return text;
        return new String(new Base64Codec2().encode(text.getBytes()));
    }

    /**
     * commit writes synchronously, so the flag is stored before this method returns.
     */
    public static void markShortcutCreated() {
        SharedPreferences sp = PeApplication.appContext.getSharedPreferences(SHORTCUT_STATE, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putBoolean(SHORTCUT_STATE, true);
        edit.commit();
    }

    /**
     * Returns true only when the launcher favorites query finds at least one row whose title
     * equals the app label; a null cursor gives false.
     */
    public static boolean hasShortcut(Context params) {
        String title = null;
        boolean result = false;

        try {
            final PackageManager pm = params.getPackageManager();
            title = pm.getApplicationLabel(
                    pm.getApplicationInfo(params.getPackageName(),
                            PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
        }

        final String uriStr;
        // Below API level 8 the launcher settings authority is queried, and from level 8 on the
        // launcher2 authority.
        if (Build.VERSION.SDK_INT < 8) {
            uriStr = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
        }

        final Uri CONTENT_URI = Uri.parse(uriStr);

        final ContentResolver cResolver = params.getContentResolver();

        final Cursor c = cResolver.query(CONTENT_URI, null, "title=?", new String[] { title }, null);

        if (c != null) {
            result = c.getCount() > 0;

            c.close();
        }

        return result;
    }

    /**
     * Reads the file into a buffer sized by available() at open time, digests that buffer with MD5
     * and returns 32 uppercase hex digits; a NoSuchAlgorithm, FileNotFound or IO exception is
     * printed and yields null.
     */
    public static String md5OfFile(String path) {
        StringBuilder md5Str = new StringBuilder();

        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            File fp = new File( path);
            FileInputStream fis = new FileInputStream(fp);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[bis.available()];

            // a zero-length buffer would never reach the end of the stream
            while (bis.read(buffer, 0, buffer.length) > 0) {
            }

            digester.update(buffer);
            buffer = digester.digest();

            for (byte b : buffer) {
                // %02X keeps the leading zero, so byte 0x0A becomes "0A" rather than "A".
                md5Str.append(String.format("%02X", b));
            }

            baos.close();
            bis.close();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            return null;
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }

        return md5Str.toString();
    }

    /**
     * Broadcasts UNINSTALL_SHORTCUT with the app label and a launcher intent that names
     * PeSplashActivity by component, matching the activity createShortcut set through setClass.
     */
    public static void removeShortcut(Context mContext) {
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

        String title = null;

        try {
            final PackageManager pm = mContext.getPackageManager();
            title = pm.getApplicationLabel(pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {

        }
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        String appClass = PeSplashActivity.class.getName();
        ComponentName comp = new ComponentName(mContext.getPackageName(), appClass);
        shortcut.putExtra("duplicate", true);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(comp));
        mContext.sendBroadcast(shortcut);
    }

    /**
     * Returns 32 lowercase hex digits of the MD5 of pwd's default-charset bytes, or an empty
     * string if MD5 is unavailable; a null pwd throws NullPointerException.
     */
    public static final String md5Hex(String pwd) {
        String encrypt = new String();
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(pwd.getBytes());
            byte[] digest = algorithm.digest();

            StringBuffer hexString = new StringBuffer("");
            for (int i = 0; i < digest.length; i++) {
                int b = digest[i];
                // Shifts signed bytes into 0..255, so -1 becomes 255 and prints as ff.
                if (b < 0) {
                    b += 256;
                }

                // Values below 16 get a leading zero, so 10 prints as 0a and every byte takes two
                // digits.
                if (b < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(b));
            }

            encrypt = hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return encrypt;
    }

}
