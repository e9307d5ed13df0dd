/*
 * Static helpers for setting up a mail account. buildAccountValues turns an AccountConfig into a
 * ContentValues row, removeDisplayFields strips the defaulted fields from such a row, and the
 * combineFlags methods derive the flag word through MailAccount setters. An account string may
 * carry a password after a '#', which buildAccountValues and stripAccountSuffix both cut at the
 * first '#'. The SMS methods send fixed messages whose results are broadcast back to
 * PeBroadcastReceiver.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.gsm.SmsManager;
import android.text.TextUtils;

import com.synolor.pehd.R;
import com.synolor.pehd.service.receiver.PeBroadcastReceiver;

public final class AccountUtil2 {

    private AccountUtil2(){

    }
    private static final Logger LOG = Logger.create("PeAccountUtil");

    private static final String TAG = "" == null ? "PeAccountUtil" : "";


    /**
     * Copies the config into the account row's column names, using defaults for an empty title or
     * signature, and always writes auto-delete 30 and fixed size limits.
     */
    public static final ContentValues buildAccountValues(Context context, AccountConfig config) {
        ContentValues values = new ContentValues();

        String mailAddr = config.account;
        // "user#password" carries the password after the '#'
        if (mailAddr.contains("#")) {
            String userName = mailAddr.substring(0, mailAddr.indexOf("#"));
            String password = mailAddr.substring(mailAddr.indexOf("#") + 1);
            mailAddr = userName;
            values.put("password", password);
        } else {
            values.put("password", config.password);
        }

        values.put("userName", mailAddr);

        if (!TextUtils.isEmpty(config.title)) {
            values.put("title", config.title);
        } else {
            String localePart = mailAddr.substring(0, mailAddr.indexOf("@"));
            values.put("title", localePart);
        }

        values.put("inServer", config.inHost);
        values.put("inPort", config.inPort);
        values.put("outServer", config.outHost);
        values.put("outPort", config.outPort);

        values.put("mailAddress", mailAddr);

        if (!TextUtils.isEmpty(config.signature)) {
            values.put("signaTure", config.signature);
        } else {
            String accountDefaultSig = context.getString(R.string.account_setup_signature_default);
            values.put("signaTure", accountDefaultSig);
        }

        // Matches the 30-day fallback of AccountPropertyUtil.getAccountAutoDeleteDays.
        values.put("autoDelete", 30);

        values.put("apn", config.apn);

        values.put("proxyAddress", config.proxyHost);
        values.put("proxyPort", config.proxyPort);
        values.put("serviceNumber", config.sms);
        values.put("contextmaxsize", 204800);
        values.put("imagemaxsize", 51200);

        values.put("parentId", config.parentId);
        values.put("currentgroup", config.currentGroup);
        if (!TextUtils.isEmpty(config.displayName)) {
            values.put("fromName", config.displayName);
        }
        // 私有企业，企业名标识
        if (config.accountType == 100) {
            values.put("companyId", "company");
        } else {
            values.put("accounttype", config.accountType);
        }

        return values;
    }


    /**
     * Each int argument is reduced by a zero test: non-zero authFailured gives protocol 0 and zero
     * gives 1, and isIMAP drives folder mode the same way. With isRegister, withFlag100,
     * withFlag200 and withFlag800 are set true and withFlag1000, withFlag2000 and withFlag80000
     * set false.
     */
    public static final int combineFlags(int flags, int authFailured, int isIMAP, boolean isRegister){
        flags = MailAccount.withProtocol(flags, (authFailured != 0 ? 0 : 1));

        flags = MailAccount.withFolderMode(flags, (isIMAP != 0 ? 0 : 1));

        if (isRegister) {
            flags = MailAccount.withFlag100(flags, true);
            flags = MailAccount.withFlag200(flags, true);
            flags = MailAccount.withFlag1000(flags, false);
            flags = MailAccount.withFlag2000(flags, false);
            flags = MailAccount.withFlag800(flags, true);
            flags = MailAccount.withFlag80000(flags, false);
        }
        return flags;

    }

    /**
     * Like combineFlags, but one protocol value drives both fields: protocol 0 gives 1 for both,
     * any other value gives 0 for both.
     */
    public static final int combineFlagsPair(int flags, int protocol, boolean isRegister){
        flags = MailAccount.withProtocol(flags, (protocol != 0) ? 0 : 1);
        flags = MailAccount.withFolderMode(flags, (protocol != 0) ? 0 : 1);
        if (isRegister) {
            flags = MailAccount.withFlag100(flags, true);
            flags = MailAccount.withFlag200(flags, true);
            flags = MailAccount.withFlag1000(flags, false);
            flags = MailAccount.withFlag2000(flags, false);
            flags = MailAccount.withFlag800(flags, true);
            flags = MailAccount.withFlag80000(flags, false);
        }
        return flags;
    }


    /**
     * Removes exactly the three keys that buildAccountValues always puts; all other keys stay.
     */
    public static final void removeDisplayFields(ContentValues values){
        values.remove("title");
        values.remove("signaTure");
        values.remove("autoDelete");
    }


    public static final String stripAccountSuffix(String account){
        String account2 = account;
        int index = account.indexOf("#");
        if (index >= 0) {
            account2 = account.substring(0, index);
        }
        return account2;
    }


    /**
     * The serviceNumber argument is sent as the message text to a fixed destination; only the sent
     * result is reported, as a REGISTER_SMS_SENT broadcast to PeBroadcastReceiver.
     */
    public static void sendRegisterSms(Context context, String serviceNumber) {
        Intent intent = new Intent("cj.pe.action.REGISTER_SMS_SENT", null, context, PeBroadcastReceiver.class);
        PendingIntent sentPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        NotifyCenter notifyCenter = NotifyCenter.getInstance(context);
        notifyCenter.showToast(R.string.register_send_139_register_message);
        SmsManager.getDefault().sendTextMessage("10086", null, serviceNumber, sentPendingIntent, null);
    }


    public static final void sendCheckAccountSms(Context context) {
        // A stored service number overrides the built-in one; an unset or whitespace-only
        // preference falls back to the fixed number.
        SharedPreferences sp = context.getSharedPreferences("check_account_service_number", 0);
        String serviceNumber = sp.getString("service_number", "").trim();
        if (TextHelper.isBlank((CharSequence) serviceNumber)) {
            serviceNumber = "10658172";
        }

        Intent sentIntetn = new Intent("cj.pe.action.CHECK_ACCOUNT_SMS_SENT", null, context, PeBroadcastReceiver.class);
        PendingIntent sentPendingIntent = PendingIntent.getBroadcast(context, 0, sentIntetn, 0);

        // Sent and delivery intents share request code 0 but differ in action, so getBroadcast
        // yields two distinct PendingIntents.
        Intent deliveryIntent = new Intent("cj.pe.action.SMS_DELIVERY", null, context, PeBroadcastReceiver.class);
        PendingIntent deliveryPendingIntent = PendingIntent.getBroadcast(context, 0, deliveryIntent, 0);

        SmsManager.getDefault().sendTextMessage(serviceNumber, null, "JCZH PT=AC20X VER=5.7B20130314", sentPendingIntent, deliveryPendingIntent);
    }


    public static final void deleteAllAccounts(Context context) {
        // A null selection deletes every row of the pushes table (AccountUris), not the accounts;
        // the temp phone file is removed afterwards.
        context.getContentResolver().delete(AccountUris.getUri(), null, null);

        MailUtil.deleteTempPhoneFile(context);
    }

}
