/*
 * Thin static facade over AccountUtil for one account's stored settings. Every method passes the
 * resolver and account id to a single AccountUtil call, and the names here do not always match the
 * call made, so read the delegated method before relying on one. The write methods turn
 * AccountUtil's returned count into a boolean that is true only when the count is above zero. Only
 * setAccountSignature and getAccountAutoDeleteDays add logic of their own.
 */
package unnamed;

import android.content.ContentResolver;

public class AccountPropertyUtil {

    private static final String TAG = "" == null ? "AccountPropertyUtil" : "";

    private static final String[] PROJECTION = new String[] { "_id", "value", };

    public static boolean isAccountSynced(ContentResolver resolver, long accountId) {
        return AccountUtil.isFlagD(resolver, accountId);
    }

    public static void setAccountEnabled(ContentResolver resolver, long accountId, boolean enabled) {
        AccountUtil.setFlagState(resolver, accountId, enabled);
    }

    public static int getAccountState(ContentResolver resolver, long accountId) {
        return AccountUtil.getAttachConvertMode(resolver, accountId);
    }

    public static boolean isAccountEnabled(ContentResolver resolver, long accountId) {
        return AccountUtil.isFlagE(resolver, accountId);
    }

    public static boolean isAccountVerified(ContentResolver resolver, long accountId) {
        return AccountUtil.isFlagH(resolver, accountId);
    }

    public static void setAccountActive(ContentResolver resolver, long accountId, boolean active) {
        AccountUtil.setFlagOption4(resolver, accountId, active);
    }

    public static String getAccountSignature(ContentResolver resolver, long accountId) {
        return AccountUtil.getSignature(resolver, accountId);
    }

    public static String getAccountTitle(ContentResolver resolver, long accountId) {
        return AccountUtil.getAttachStorage(resolver, accountId);
    }

    public static boolean updateAccountName(ContentResolver resolver, long accountId, String newName) {
        return AccountUtil.setAttachStorage(resolver, accountId, newName) > 0;
    }

    public static boolean setAccountSignature(ContentResolver resolver, long accountId, String newSignature) {
        // A null signature is stored as the empty string, so the write always receives a non-null
        // value.
        if (newSignature == null) {
            newSignature = "";
        }
        return AccountUtil.setSignature(resolver, accountId, newSignature) > 0;
    }

    public static boolean setAccountDefault(ContentResolver resolver, long accountId, boolean newDefault) {
        return AccountUtil.setFlagOption3(resolver, accountId, newDefault) > 0;
    }

    /**
     * Falls back to 30 unless the stored value lies in 1 to 999: 7 gives 7, while 0, a negative
     * value or 1000 all give 30.
     */
    public static int getAccountAutoDeleteDays(ContentResolver resolver, long accountId) {
        int daySetting = 30;

        int autoDelete = AccountUtil.getAutoDelete(resolver, accountId);

        if (autoDelete > 0 && autoDelete <= 999) {
            daySetting = autoDelete;
        }

        return daySetting;
    }
}
