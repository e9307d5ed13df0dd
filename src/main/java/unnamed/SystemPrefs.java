/*
 * Reads and writes app-wide settings in the "shared_system" preferences file. Each setter opens
 * the file, writes one key and commits synchronously. Each getter supplies its own default when
 * the key is absent. A getter and its setter must use the same key string, including the trailing
 * space in the ringtone key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * System-wide preferences 
 */
public final class SystemPrefs
{
	private static final Logger LOG = Logger.create( "SystemUtil");

	private static final String TAG = "" == null ? "SystemUtil" : "";

    /**
     * Writing a null ringtone stores "", which reads back as an empty Uri rather than null. Null
     * comes back only when the key was never written.
     */
    public static final Uri getAlertsRingtone( final Context context )
    {
        Uri uri = null;
        try
        {
            // Mode 0 is Context.MODE_PRIVATE.
            final SharedPreferences prefs = context.getSharedPreferences("shared_system", 0);
            uri = Uri.parse(prefs.getString("alerts_ringtone ", null));
        }
        catch (Exception e)
        {
            // no ringtone stored; null is returned
        }
        return uri;
    }

    /**
     * Stored as a long; getStartupAccount returns -1 when nothing has been saved.
     */
    public static final void setStartupAccount(Context context, long id)
    {
        SharedPreferences prefs = context.getSharedPreferences("shared_system", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("startup_account", id);
        // commit blocks until the write finishes, unlike apply, so calling this on the UI thread
        // does disk I/O there.
        editor.commit();
    }

    public static final void setAlertsRingtone( Context context, Uri ringtoneUri )
    {
        final SharedPreferences prefs = context.getSharedPreferences("shared_system", 0);
        final SharedPreferences.Editor editor = prefs.edit();
        final String ringtone = ringtoneUri == null ? "" : ringtoneUri.toString();
        editor.putString("alerts_ringtone ", ringtone);
        editor.commit();
    }

    /**
     * Null or empty input is stored as "0:0:0", the same default getMute1 returns, so an unset
     * value and a cleared value read alike.
     */
    public static final void setMute1(Context context, String value)
    {
        if (TextUtils.isEmpty(value)){
            value = "0:0:0";
        }
        final SharedPreferences prefs = context.getSharedPreferences("shared_system", 0);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("mute1", value);
        editor.commit();
    }

    public static final void setForwardAttachEditable(Context context, boolean flag)
    {
        final SharedPreferences prefs = context.getSharedPreferences("shared_system", 0);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("settings_forward_attach_editable", flag);
        editor.commit();
    }

    /**
     * Writes productFlag under the key that getSystemDeleteVerify reads, which defaults to true
     * when unset.
     */
    public static final void setSystemDeleteVerify(Context context, boolean productFlag, boolean globalFlag)
    {
        final SharedPreferences prefs = context.getSharedPreferences("shared_system", 0);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("system_delete_verify", productFlag);
        editor.commit();
    }

    /**
     * Returns null if the package manager cannot find this app's own package.
     */
    public static final String getVersionName(Context context){
        String version = null;
        try
        {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
        }   
        
        return version;
    }
    
    /**
     * Applies the same default rule as setMute1, for the second key.
     */
    public static final void setMute2(Context context, String value)
    {
        if (TextUtils.isEmpty(value)){
            value = "0:0:0";
        }
        final SharedPreferences prefs = context.getSharedPreferences("shared_system", 0);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("mute2", value);
        editor.commit();
    }
    

    public static final void setVibrate(Context context, boolean flag)
    {
        final SharedPreferences prefs = context.getSharedPreferences("shared_system", 0);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("vibrate", flag);
        editor.commit();
    }

    public static long getStartupAccount(Context context)
    {
        SharedPreferences prefs =context.getSharedPreferences("shared_system", 0);
        return prefs.getLong("startup_account", -1);
    }

    /**
     * Getter defaults: false for forward-attach editing and for vibrate, true for delete
     * verification, and "0:0:0" for both mute values.
     */
    public static final boolean getForwardAttachEditable(Context context)
    {
        SharedPreferences prefs =context.getSharedPreferences("shared_system", 0);
        return prefs.getBoolean("settings_forward_attach_editable", false);
    }

    public static final boolean getSystemDeleteVerify(Context context)
    {
        SharedPreferences prefs =context.getSharedPreferences("shared_system", 0);
        return prefs.getBoolean("system_delete_verify", true);
    }

    public static final String getMute1(Context context)
    {
    	SharedPreferences prefs = context.getSharedPreferences("shared_system", 0);
        return prefs.getString("mute1", "0:0:0");
    }

    public static final String getMute2(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("shared_system", 0);
        return prefs.getString("mute2", "0:0:0");
    }

    public static final boolean getVibrate(Context context)
    {
        SharedPreferences prefs =context.getSharedPreferences("shared_system", 0);
        return prefs.getBoolean("vibrate", false);
    }

    
}
