package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Date;

/**
 * Static access to per-account settings stored through SettingUtil. Every setter reports success
 * only when the save call returns a value above zero. Most getters swap in a fixed default when
 * the loaded value is null or empty.
 */
public class MailSettings {
    private static final Logger LOG = Logger.create("SettingsPropertyUtil");

    /**
     * "" is never null, so TAG always evaluates to the empty string.
     */
    private static final String TAG = "" == null ? "SettingsPropertyUtil" : "";

    /**
     * 默认值为0:0:0
     */
    private static final String DEF_Holiday = "0:0:0";

    /**
     * Gets mute time 1.<br>
     */
    public static String getMuteTime1(ContentResolver contentResolver,
            long mailAccountId, int accountType) {
        // 返回非空字符串
        String muteTime = SettingUtil.loadSetting(contentResolver, mailAccountId,
                accountType, "muteValue1");
        // A null or empty value becomes "0:0:0". Its first field is not "1", so isInMuteWindow
        // treats it as switched off.
        return TextUtils.isEmpty(muteTime) ? DEF_Holiday : muteTime;
    }

    /**
     * 判断当前时间是否在免打扰区间内,<br>
     *
     * @param currentTime      当前时间,24小时制,单位为分钟
     * @param holiday          免打扰设置, 格式为 "开关:开始:结束"
     */
    private static boolean isInMuteWindow(int currentTime, String holiday) {

        // Expects "flag:begin:end", with begin and end in minutes from midnight. Only exactly
        // three parts with flag "1" are checked. Non-numeric begin or end throws
        // NumberFormatException.
        String[] sets = holiday.split(":");

        if (sets.length == 3 && sets[0].equals("1")) {
            int i_begin = Integer.parseInt(sets[1]);
            int j_end = Integer.parseInt(sets[2]);

            // An end before the begin means the window crosses midnight. Both bounds are
            // inclusive. For example, begin 1320 (22:00) and end 420 (07:00) match 1380 and 360
            // but not 720.
            if (j_end < i_begin) {
                if (currentTime <= j_end || currentTime >= i_begin) {
                    return true;
                }
            } else {
                // Same-day window with inclusive bounds: begin 720, end 780 matches 720 through
                // 780. Equal begin and end match that single minute.
                if (currentTime >= i_begin && currentTime <= j_end) {
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Sets volume.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param volume        the volume
     * @return whether the setting was saved
     */
    public static boolean setVolume(ContentResolver contentResolver,
            long mailAccountId, int accountType, int volume) {
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId,
                accountType, "volume", String.valueOf(volume));
        return ret > 0;
    }

    /**
     * Sets ringtone.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param ringtoneUri   the ringtone uri
     * @return whether the setting was saved
     */
    public static boolean setRingtone(ContentResolver contentResolver,
            long mailAccountId, int accountType, Uri ringtoneUri) {
        // A null ringtone is stored as an empty string.
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId,
                accountType, "ring", ringtoneUri == null ? "" : ringtoneUri.toString());
        return ret > 0;
    }

    /**
     * Sets mute time 1.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param muteTime1      the mute time 1
     * @return whether the setting was saved
     */
    public static boolean setMuteTime1(ContentResolver contentResolver,
            long mailAccountId,
            int accountType, String muteTime1) {
        // An empty value is stored as the default "0:0:0", so a saved window string is never
        // empty.
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId, accountType,
                "muteValue1", TextUtils.isEmpty(muteTime1) ? DEF_Holiday : muteTime1);
        return ret > 0;
    }

    /**
     * Sets vibrate.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param isVibrate     the is vibrate
     * @return whether the setting was saved
     */
    public static boolean setVibrate(ContentResolver contentResolver,
            long mailAccountId, int accountType, boolean isVibrate) {
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId, accountType,
                "isVibrate", String.valueOf(isVibrate));
        return ret > 0;
    }

    /**
     * Sets notify all.
     *
     * @param mailAccountId the mail account id
     * @return whether the flag was saved
     */
    public static boolean setNotifyAll(ContentResolver contentResolver,
            long mailAccountId, boolean isNotifyAll) {
        // Writes through AccountUtil instead of SettingUtil and takes no account type. The
        // above-zero rule still applies.
        long ret = AccountUtil.setFlagValue(contentResolver, mailAccountId,
                isNotifyAll);
        return ret > 0;
    }

    /**
     * Gets mute time 2.<br>
     */
    public static String getMuteTime2(ContentResolver contentResolver,
            long mailAccountId, int accountType) {
        // 返回非空字符串
        String muteTime = SettingUtil.loadSetting(contentResolver, mailAccountId,
                accountType, "muteValue2");
        // Same fallback as getMuteTime1: a null or empty value becomes "0:0:0".
        return TextUtils.isEmpty(muteTime) ? DEF_Holiday : muteTime;
    }

    /**
     * Sets start options.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param asyncInter    the start options
     * @return whether the setting was saved
     */
    public static boolean setStartOptions(ContentResolver contentResolver,
            long mailAccountId,
            int accountType, int asyncInter) {
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId, accountType,
                "startOptions", String.valueOf(asyncInter));
        return ret > 0;
    }

    /**
     * Sets mute time 2.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param muteTime2      the mute time 2
     * @return whether the setting was saved
     */
    public static boolean setMuteTime2(ContentResolver contentResolver,
            long mailAccountId,
            int accountType, String muteTime2) {
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId, accountType,
                "muteValue2", TextUtils.isEmpty(muteTime2) ? DEF_Holiday : muteTime2);
        return ret > 0;
    }

    /**
     * Sets need psw.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param isNeedPsw     the is need psw
     * @return whether the setting was saved
     */
    public static boolean setNeedPsw(ContentResolver contentResolver,
            long mailAccountId, int accountType, boolean isNeedPsw) {
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId, accountType,
                "isNeedPsw", String.valueOf(isNeedPsw));
        return ret > 0;
    }

    /**
     * 获取提示音Uri 不存在时返回null
     */
    public static Uri getRingtoneUri(ContentResolver contentResolver, long mailAccountId, int accountType) {
        // The passed account id and type are not used; this always reads with -1L and 1. Only a
        // null value gives a null Uri.
        String path = SettingUtil.loadSetting(contentResolver, -1L,
                1, "ring");
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Sets forward reply prefix.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param prefix        the prefix
     * @return whether the setting was saved
     */
    public static boolean setForwardReplyPrefix(ContentResolver contentResolver,
            long mailAccountId,
            int accountType, int prefix) {
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId,
                accountType, "forwardReplyPrefix", String.valueOf(prefix));
        return ret > 0;
    }

    /**
     * Sets attach storage.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param storagePath   the storage path
     * @return whether the setting was saved
     */
    public static boolean setAttachStorage(ContentResolver contentResolver,
            long mailAccountId, int accountType,
            String storagePath) {
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId,
                accountType, "attachStorage", storagePath);
        return ret > 0;
    }

    /**
     * Sets sign new mail.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param isSign        the is sign
     * @return whether the setting was saved
     */
    public static boolean setSignNewMail(ContentResolver contentResolver,
            long mailAccountId,
            int accountType, boolean isSign) {
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId,
                accountType, "isSignNewMail", String.valueOf(isSign));
        return ret > 0;
    }

    /**
     * Is vibrate boolean.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the boolean
     */
    public static boolean isVibrate(ContentResolver contentResolver,
            long mailAccountId, int accountType) {
        String str = SettingUtil.loadSetting(contentResolver,
                mailAccountId, accountType, "isVibrate");
        // Empty means false. Boolean.valueOf gives true only for "true", in any case.
        return TextUtils.isEmpty(str) ? false : Boolean.valueOf(str);
    }

    /**
     * Sets attachment image quality.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param attachStorage the image quality
     * @return whether the setting was saved
     */
    public static boolean setAttImageQuality(ContentResolver contentResolver,
            long mailAccountId,
            int accountType, int attachStorage) {
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId,
                accountType, "attImageQuality", String.valueOf(attachStorage));
        return ret > 0;
    }

    /**
     * Sets psw notify.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param pswNotify     the psw notify
     * @return whether the setting was saved
     */
    public static boolean setPswNotify(ContentResolver contentResolver,
            long mailAccountId, int accountType, String pswNotify) {
        // String.valueOf turns a null argument into the text "null", which is what gets stored.
        long ret = SettingUtil.saveSetting(contentResolver,
                mailAccountId, accountType, "pswNotify", String.valueOf(pswNotify));
        return ret > 0;
    }

    /**
     * Sets show del dialog.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param isShowDelDialog the is show del dialog
     * @return whether the setting was saved
     */
    public static boolean setShowDelDialog(ContentResolver contentResolver,
            long mailAccountId,
            int accountType, boolean isShowDelDialog) {
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId,
                accountType, "isShowDelDialog", String.valueOf(isShowDelDialog));
        return ret > 0;
    }

    /**
     * GEt attacthment Image Size.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the attacthment image size
     */
    public static int getAttImageSize(ContentResolver contentResolver, long mailAccountId, int accountType) {
        String str = SettingUtil.loadSetting(contentResolver, mailAccountId, accountType,
                "attImageSize");
        // Empty or "0" yields 50*1024 = 51200. A non-numeric value throws NumberFormatException.
        int quality = Integer.valueOf(TextUtils.isEmpty(str) ? "0" : str);
        return quality == 0 ? 50 * 1024 : quality;
    }

    /**
     * Sets attacthment Image Size.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param attachStorage the image size level
     * @return whether the setting was saved
     */
    public static boolean setAttImageSize(ContentResolver contentResolver,
            long mailAccountId,
            int accountType, int attachStorage) {

        // Level 0 gives 51200, level 1 gives 128000 (125*1024), level 2 gives 204800 (200*1024).
        // Any other level keeps 51200.
        int AttImageSize = 50 * 1024;
        switch (attachStorage) {
            case 0:
                AttImageSize = 50 * 1024;
                break;
            case 1:
                AttImageSize = 125 * 1024;
                break;
            case 2:
                AttImageSize = 200 * 1024;
                break;
            default:
                break;
        }

        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId,
                accountType, "attImageSize", String.valueOf(AttImageSize));
        return ret > 0;
    }

    /**
     * Sets psw answer.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param pswAnswer     the psw answer
     * @return whether the setting was saved
     */
    public static boolean setPswAnswer(ContentResolver contentResolver, long mailAccountId,
            int accountType, String pswAnswer) {
        // As in setPswNotify, a null answer is stored as the text "null".
        long ret = SettingUtil.saveSetting(contentResolver,
                mailAccountId, accountType, "pswAnswer", String.valueOf(pswAnswer));
        return ret > 0;
    }

    /**
     * Sets edit.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param edit          the edit
     * @return whether the setting was saved
     */
    public static boolean setEdit(ContentResolver contentResolver,
            long mailAccountId, int accountType, boolean edit) {
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId, accountType,
                "isEdit", String.valueOf(edit));
        return ret > 0;
    }

    public static int getAttImageSizeLevel(ContentResolver contentResolver, long mailAccountId, int accountType) {
        int image_Size = getAttImageSize(contentResolver, mailAccountId, accountType);

        // Reverses setAttImageSize: up to 51200 gives 0, up to 128000 gives 1, anything larger
        // gives 2. For example, 100000 gives 1.
        return image_Size <= 50 * 1024 ? 0 : image_Size <= 125 * 1024 ? 1 : 2;
    }

    /**
     * Sets conver mode.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param conver_mode   the conver mode
     * @return whether the setting was saved
     */
    public static boolean setAttConvertMode(ContentResolver contentResolver,
            long mailAccountId, int accountType, int conver_mode) {
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId,
                accountType, "attConvertMode", String.valueOf(conver_mode));
        return ret > 0;
    }

    /**
     * Sets psw.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param psw           the psw
     * @return whether the setting was saved; false for a null psw
     */
    public static boolean setPsw(ContentResolver contentResolver, long mailAccountId,
            int accountType, String psw) {
        // A null psw is never saved and returns false. An empty one clears the lock's password
        // (the settings screen does so when the lock is switched off).
        if (psw == null) {
            return false;
        } else {
            long ret = SettingUtil.saveSetting(contentResolver, mailAccountId,
                    accountType, "psw", String.valueOf(psw));
            return ret > 0;
        }
    }

    /**
     * Sets bcc self.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param bccSelf       the bcc self
     * @return whether the setting was saved
     */
    public static boolean setBccSelf(ContentResolver contentResolver,
            long mailAccountId, int accountType, boolean bccSelf) {
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId,
                accountType, "isBccSelf", String.valueOf(bccSelf));
        return ret > 0;
    }

    /**
     * GEt image quality.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the int
     */
    public static int getAttImageQuality(ContentResolver contentResolver,
            long mailAccountId, int accountType) {
        String str = SettingUtil.loadSetting(contentResolver,
                mailAccountId, accountType, "attImageQuality");
        // Empty means 0; a non-numeric value throws NumberFormatException.
        return Integer.valueOf(TextUtils.isEmpty(str) ? "0" : str);
    }

    /**
     * 设置自动接收邮件频率，0-手动
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param rateItem      选项序号
     * @return boolean 执行结果
     */
    public static boolean setReceiveRate(ContentResolver contentResolver,
            long mailAccountId,
            int accountType, int rateItem) {
        // Index to minutes: 0→0 (manual), 1→5, 2→10, 3→15, 4→30, 5→60. Any other index stores 0.
        int rateMinute = 0;
        switch (rateItem) {
            case 0:
                rateMinute = 0;
                break;
            case 1:
                rateMinute = 5;
                break;
            case 2:
                rateMinute = 10;
                break;
            case 3:
                rateMinute = 15;
                break;
            case 4:
                rateMinute = 30;
                break;
            case 5:
                rateMinute = 60;
                break;
            default:
                break;
        }
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId,
                accountType, "receiveRate", String.valueOf(rateMinute));
        return ret > 0;
    }

    /**
     * Sets sign.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param sign          the sign
     * @return whether the setting was saved
     */
    public static boolean setSign(ContentResolver contentResolver,
            long mailAccountId, int accountType, String sign) {
        // A null sign is stored as an empty string. getSign returns that empty string, because
        // only null triggers its default text.
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId,
                accountType, "sign", sign == null ? "" : sign);
        return ret > 0;
    }

    /**
     * Get forward reply prefix int.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the int
     */
    public static int getForwardReplyPrefix(ContentResolver contentResolver, long mailAccountId,
            int accountType) {
        String str = SettingUtil.loadSetting(contentResolver, mailAccountId,
                accountType, "forwardReplyPrefix");
        return Integer.valueOf(TextUtils.isEmpty(str) ? "0" : str);
    }

    /**
     * Get conver mode int.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the coverMode
     */
    public static int getAttConvertMode(ContentResolver contentResolver, long mailAccountId,
            int accountType) {
        String str = SettingUtil.loadSetting(contentResolver, mailAccountId,
                accountType, "attConvertMode");
        return Integer.valueOf(TextUtils.isEmpty(str) ? "0" : str);
    }

    /**
     * Gets attach storage.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the String
     */
    public static String getAttachStorage(ContentResolver contentResolver,
            long mailAccountId, int accountType) {
        // Like getRingtoneUri, this ignores its account arguments and always reads with -1L and 1.
        return SettingUtil.loadSetting(contentResolver, -1L,
                1, "attachStorage");
    }

    /**
     * Gets attach storage directory.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the String the full directory of the user setting attachment
     */
    public static String getAttachStorageDir(ContentResolver contentResolver,
            long mailAccountId, int accountType) {
        String path = getAttachStorage(contentResolver, mailAccountId, accountType);
        // The default folder applies only when storage is available and no path is set. A saved
        // path is used whether or not storage is available.
        if (ExternalStorageMonitor.getInstance().isStorageAvailable()
                && TextUtils.isEmpty(path)) {
            path = Environment.getExternalStorageDirectory().getPath()
                    + "/139PushEmailHD";
        }
        if (!TextUtils.isEmpty(path)) {
            File pushdir = new File(path);
            // Creates any missing parent folders; the path is returned whatever mkdirs reports.
            pushdir.mkdirs();
        }
        return path;
    }

    /**
     * Is need psw boolean.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the boolean
     */
    public static boolean isNeedPsw(ContentResolver contentResolver,
            long mailAccountId, int accountType) {
        String str = SettingUtil.loadSetting(contentResolver, mailAccountId,
                accountType, "isNeedPsw");
        return TextUtils.isEmpty(str) ? false : Boolean.valueOf(str);
    }

    /**
     * Gets psw notify.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the psw notify
     */
    public static String getPswNotify(ContentResolver contentResolver, long mailAccountId,
            int accountType) {
        return SettingUtil.loadSetting(contentResolver, mailAccountId,
                accountType, "pswNotify");
    }

    /**
     * Gets psw answer.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the psw answer
     */
    public static String getPswAnswer(ContentResolver contentResolver, long mailAccountId,
            int accountType) {
        return SettingUtil.loadSetting(contentResolver, mailAccountId,
                accountType, "pswAnswer");
    }

    /**
     * Gets psw.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the psw
     */
    public static String getPsw(ContentResolver contentResolver, long mailAccountId, int accountType) {
        return SettingUtil.loadSetting(contentResolver, mailAccountId,
                accountType, "psw");
    }

    /**
     * Is sign new mail boolean.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the boolean
     */
    public static boolean isSignNewMail(ContentResolver contentResolver,
            long mailAccountId, int accountType) {
        String str = SettingUtil.loadSetting(contentResolver, mailAccountId,
                accountType, "isSignNewMail");
        // Unset means true; any stored value other than "true" means false.
        return TextUtils.isEmpty(str) ? true : Boolean.valueOf(str);
    }

    /**
     * Gets sign.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the sign
     */
    public static String getSign(ContentResolver contentResolver, long mailAccountId,
            int accountType) {
        String signn = SettingUtil.loadSetting(contentResolver, mailAccountId,
                accountType, "sign");
        // Only a null value yields the default signature text; a stored empty string is returned
        // as is.
        return signn == null ?
                "\n" + "--" + "本邮件发自示例科技139Pad邮箱客户端" + "\nmail.example\n" : signn;
    }

    /**
     * Is show del dialog boolean.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the boolean
     */
    public static boolean isShowDelDialog(ContentResolver contentResolver, long mailAccountId,
            int accountType) {
        String str = SettingUtil.loadSetting(contentResolver, mailAccountId,
                accountType, "isShowDelDialog");
        // Unset means true, so the delete dialog shows until explicitly turned off.
        return TextUtils.isEmpty(str) ? true : Boolean.valueOf(str);
    }

    /**
     * Is auto del boolean.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the boolean
     */
    public static boolean isAutoDel(ContentResolver contentResolver, long mailAccountId,
            int accountType) {
        String str = SettingUtil.loadSetting(contentResolver, mailAccountId,
                accountType, "isAutoDel");
        return TextUtils.isEmpty(str) ? false : Boolean.valueOf(str);
    }

    /**
     * Gets auto del days.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the auto del days
     */
    public static int getAutoDelDays(ContentResolver contentResolver,
            long mailAccountId, int accountType) {
        String str = SettingUtil.loadSetting(contentResolver, mailAccountId,
                accountType, "autoDelDays");

        // Unset gives 30. A value outside 1..999 also gives 30, e.g. 0 or 1000. A non-numeric
        // value throws.
        if (TextUtils.isEmpty(str)) {
            return 30;
        } else {
            int autoDel = Integer.valueOf(str);
            return (autoDel <= 0 || autoDel > 999) ? 30 : autoDel;
        }
    }

    /**
     * Is edit boolean.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the boolean
     */
    public static boolean isEdit(ContentResolver contentResolver, long mailAccountId,
            int accountType) {
        String str = SettingUtil.loadSetting(contentResolver, mailAccountId,
                accountType, "isEdit");
        return TextUtils.isEmpty(str) ? false : Boolean.valueOf(str);
    }

    /**
     * Is bcc self boolean.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return the boolean
     */
    public static boolean isBccSelf(ContentResolver contentResolver,
            long mailAccountId, int accountType) {
        String str = SettingUtil.loadSetting(contentResolver, mailAccountId,
                accountType, "isBccSelf");
        // 抄送己默认关闭
        return TextUtils.isEmpty(str) ? false : Boolean.valueOf(str);
    }

    /**
     * 收件配置格式, 默认为1
     */
    public static int getFetchFormat(ContentResolver contentResolver,
            long protocolId, int accountType) {
        String str = SettingUtil.loadSetting(contentResolver, protocolId, accountType,
                "fetchFormat");
        // Keyed by protocolId rather than a mail account id. Empty gives 1.
        return TextUtils.isEmpty(str) ? 1 : Integer
                .valueOf(str);
    }

    /**
     * 收件模式, 默认为1
     */
    public static int getFetchModel(ContentResolver contentResolver,
            long protocolId, int accountType) {
        String str = SettingUtil.loadSetting(contentResolver, protocolId, accountType,
                "fetchModel");
        return TextUtils.isEmpty(str) ?
                1 : Integer.valueOf(str);
    }

    /**
     * 判断当前时间是否不在任一免打扰区间内
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return boolean      当前时间不在两个免打扰区间内时返回true
     */
    public static final boolean isOutsideQuietHours(ContentResolver contentResolver, long mailAccountId,
            int accountType) {
        String muteTime1 = getMuteTime1(contentResolver, mailAccountId, accountType);
        String muteTime2 = getMuteTime2(contentResolver, mailAccountId, accountType);
        //当前时间
        Date currentTime = new Date(System.currentTimeMillis());
        // Minutes since local midnight, e.g. 14:35 gives 14*60+35 = 875, matching the units
        // isInMuteWindow expects.
        int currentTimeMills = currentTime.getHours() * 60 + currentTime.getMinutes();
        //不在任一免打扰区间
        return !isInMuteWindow(currentTimeMills, muteTime1)
                && !isInMuteWindow(currentTimeMills, muteTime2);
    }

    /**
     * 获取自动接收邮件频率，0-手动
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @return 数字
     */
    public static int getReceiveRateIndex(ContentResolver contentResolver,
            long mailAccountId, int accountType) {
        int result = 0;
        String rate = SettingUtil.loadSetting(contentResolver, mailAccountId, accountType,
                "receiveRate");

        // Reverses setReceiveRate's minute values back to an index. A minute value not in that
        // table gives 0, and a non-numeric value throws NumberFormatException.
        if (TextUtils.isEmpty(rate) || Integer.valueOf(rate) == 0) {
            result = 0;
        } else if ((Integer.valueOf(rate) == 5)) {
            result = 1;
        } else if ((Integer.valueOf(rate) == 10)) {
            result = 2;
        } else if ((Integer.valueOf(rate) == 15)) {
            result = 3;
        } else if ((Integer.valueOf(rate) == 30)) {
            result = 4;
        } else if ((Integer.valueOf(rate) == 60)) {
            result = 5;
        }
        return result;
    }

    /**
     * Keeps the password that was in force before protection was switched off.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param lastPsw       the last psw
     * @return whether the setting was saved
     */
    public static boolean setLastPassword(ContentResolver contentResolver, long mailAccountId,
            int accountType, String lastPsw) {
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId,
                accountType, "lastPsw", lastPsw == null ? "" : lastPsw);
        return ret > 0;
    }

    /**
     * Sets the psw confirmation.
     *
     * @param mailAccountId the mail account id
     * @param accountType   the account type
     * @param pswConfirm    the psw confirmation
     * @return whether the setting was saved
     */
    public static boolean setPasswordConfirm(ContentResolver contentResolver, long mailAccountId,
            int accountType, String pswConfirm) {
        long ret = SettingUtil.saveSetting(contentResolver, mailAccountId,
                accountType, "pswConfirm", pswConfirm == null ? "" : pswConfirm);
        return ret > 0;
    }


}
