/*
 * Posts and cancels the app's status bar notifications and shows toasts through one shared
 * instance bound to the application context. Per-account notices get ids derived from the account
 * id and a type, so an account's new-mail, send-failure and sync notices can be replaced or
 * cancelled one by one. One-off notices get random ids, and some are handed to a
 * NotificationCanceler. New-mail counts accumulate per account in accountNotifications until
 * clearAccountNotifications resets them. Sound, vibration and light behaviour is settled in
 * applyAlertFlags from the call state, the ringer mode and the mail settings.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.widget.Toast;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeSplashActivity;
import com.synolor.pehd.activity.PeVersionHandleActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 发送通知或显示消息的类，提供全局唯一的实例，
 * 可以根据账户的id，将账户关联的通知一块删除。
 * 
 */
public class NotifyCenter {

    /**
     * The single shared instance; getInstance replaces it whenever a different application context
     * is passed.
     */
    private static NotifyCenter instance;

    private final static Logger logger = Logger.create("PeNotifyCenter");

    private final static String tag = "" == null ? "PeNotifyCenter" : "";

    private ContentResolver resolver;

    Context context;

    /**
     * Holds AccountNotifyInfo entries with running new-mail counts; notifyNewMail searches the
     * list before adding, so it keeps at most one entry per account id.
     */
    List accountNotifications = new ArrayList();

    private NotificationManager notificationManager;

    private Handler handler;

    Toast toast;

    /**
     * Written by applyAlertFlags; a RingtonePlayThread is started only when it holds a non-empty
     * URI.
     */
    static Uri ringtoneUri;

    private NotifyCenter(Context context) {
        this.context = context;
        resolver = this.context.getContentResolver();
        notificationManager = (NotificationManager)this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The handler runs on the main looper, so messages such as badge updates are handled on
        // the UI thread whichever thread sends them.
        handler = new ToastHandler(this, Looper.getMainLooper());
    }

    /**
     * Builds a notification id from a message URI of the form prefix + group/message as notifyType
     * * 100000000 + group * 1000000 + message. For type 5, group 2 and message 345 this gives
     * 500000000 + 2000000 + 345 = 502000345. It returns -1 when the prefix is absent, when there
     * is no '/', or when a part does not parse as an int.
     */
    private static final int parseMessageId(int notifyType, String uriStr) {
        String preUri = "content://com.synolor.pehd.PeProvider/messages/";
        if (uriStr.indexOf(preUri) == -1) {
            return -1;
        }
        int id = -1;
        String remain = uriStr.substring(preUri.length());
        try {
            int separator = remain.indexOf('/');
            String hiGid = remain.substring(0, separator);
            String msgId = remain.substring(separator + 1);
            int gId = notifyType * 100000000 + Integer.parseInt(hiGid) * 1000000 + Integer.parseInt(msgId);
            id = gId;
        } catch (Exception ig) {
            // ignore;
        }
        return id;
    }

    /**
     * The per-account id is accountId * 20 + type; for example, account 3 with type 9 gives 69.
     * Types below 20 stay distinct for one account.
     */
    private final int notificationId(long accountId, int nofityType) {
        return (int)(accountId * 20 + nofityType);
    }

    /**
     * Synchronized so that concurrent callers share one instance; a new instance is built whenever
     * the application context differs from the stored one.
     */
    public final static synchronized NotifyCenter getInstance(Context ctx) {
        Context appCtx = ctx.getApplicationContext();
        if (null == instance || instance.context != appCtx) {
            instance = new NotifyCenter(appCtx);
        }
        return instance;
    }

    /**
     * Plays a tone or vibrates when allowed, but never during a call. Lights, alert-once and
     * auto-cancel flags are added on every path.
     */
    private void applyAlertFlags(Notification notification) {
        // 收到邮件的提醒音
        // 在通话中，关闭所有提醒音
        PhoneHelper phoneHelper = PhoneHelper.getInstance();

        if (!phoneHelper.isInCall()) {
            AudioManager audioManager = (AudioManager)context
                    .getSystemService(Context.AUDIO_SERVICE);

            int ringerMode = audioManager.getRingerMode();
            // Any mode other than normal and vibrate (silent) gets only the flags and returns
            // before the quiet-hours check, so there is no tone and no vibration.
            switch (ringerMode) {
                case AudioManager.RINGER_MODE_NORMAL:
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    break;
                default:
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;// 闪灯
                    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;// 只提醒一次
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动取消
                    return;
            }

            boolean outsideQuiet = MailSettings.isOutsideQuietHours(resolver, -1,
                    1);

            // A tone or vibration happens only when isOutsideQuietHours returns true; otherwise only
            // the flags below are added.
            if (outsideQuiet) {
                // 普通模式且不需要振动时播放提示音，否则振动
                if (ringerMode == AudioManager.RINGER_MODE_NORMAL
                        && !MailSettings.isVibrate(resolver, -1, 1)) {
                    // 手机提示音
                    // 获取提示音Uri时会抛出异常，需要try-catch and ignore
                    ringtoneUri = null;

                    try {
                        ringtoneUri = MailSettings.getRingtoneUri(resolver, -1,
                                1);
                    } catch (Exception e) {
                        ringtoneUri = null;
                    }
                    // An empty URI string counts as no ringtone, so nothing plays.
                    if (null != ringtoneUri && ringtoneUri.toString().length() > 0) {
                        new RingtonePlayThread(this).start();
                    }
                } else {
                    // 手机振动
                    Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrates for 1000 ms; this is reached in vibrate mode, or in normal mode
                    // when the vibrate setting is on.
                    vibrator.vibrate(1000);
                }
            }
        }

        notification.flags |= Notification.FLAG_SHOW_LIGHTS;// 闪灯
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;// 只提醒一次
        notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动取消
    }

    /**
     * True when the activity tracker lists any activity; callers combine it with hasActiveAccount
     * to choose between the splash screen and a folder view.
     */
    private boolean hasPendingSend() {
        return ActivityTracker.getInstance().getActivities().size() > 0;
    }

    /**
     * Returns MailSettings.isNeedPsw for the global settings; when it is true and no activity is
     * tracked, notices open the splash screen instead of a folder.
     */
    private boolean hasActiveAccount() {
        return MailSettings.isNeedPsw(resolver, -1,
                1);
    }

    public void cancelVersionNotification() {
        // 18 is the fixed id that notifyVersionUpdate posts under.
        notificationManager.cancel(18);
    }

    final public void updateBadgeCount(int count) {
        // Sends the count to the main-thread handler as message 0 with the count in arg1, and only
        // while some tracked activity is active.
        if (ActivityTracker.getInstance().isAnyActive()) {
            Message msg = handler.obtainMessage(0, count, -1);
            handler.sendMessage(msg);
        }
    }

    public final void cancelAccountNotification(long accountId) {
        // Cancels the type 1 id, which notifyNewMail and notifyReceiveError both post under.
        notificationManager.cancel(notificationId(accountId, 1));
    }

    /**
     * 显示账户的收发或同步状态通知
     * 
     * @param accountId 账户id
     * @param type 状态类型
     * @param accountName 账户名称
     */
    public final void notifyAccountSync(long accountId, int type, String accountName) {
        int stringId = 0;
        int iconId = 0;

        // Types 6 and 7 use the account info string with the receiving or the sending icon; type 8
        // and any other type use the syncing text with the receiving icon.
        if (type == 6) {
            stringId = R.string.notification_account_info;
            iconId = R.drawable.notification_receiving;

        } else if (type == 7) {
            stringId = R.string.notification_account_info;
            iconId = R.drawable.notification_sending;

        } else if (type == 8) {
            stringId = R.string.notification_syncing_mail;
            iconId = R.drawable.notification_receiving;
        } else {
            stringId = R.string.notification_syncing_mail;
            iconId = R.drawable.notification_receiving;
        }
        // Without an account name, the unformatted string is the ticker.
        CharSequence ticker = context.getText(stringId);
        if (accountName != null) {
            // With an account name, the ticker is formatted with that name and txt, when set, is appended.
            ticker = context.getString(stringId, accountName);
        }

        String txt = null;
        if (type == 6) {
            txt = context.getString(R.string.notification_receiving);
        } else if (type == 7) {
            txt = context.getString(R.string.notification_sending);
        }

        Notification notification = null;
        if (accountName != null && txt != null) {
            notification = new Notification(iconId, (ticker + txt), System.currentTimeMillis());
        } else {
            notification = new Notification(iconId, ticker, System.currentTimeMillis());
        }
        Intent intent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // The content line names the account by its title or user name, looked up from the account
        // id.
        String title = AccountUtil.getTitleOrUserName(context.getContentResolver(), accountId);
        String message = context.getString(R.string.notification_syncing_mail_content, title);
        notification.setLatestEventInfo(context, ticker, message, contentIntent);

        // With an account name and a set txt, this second call replaces the content text with txt.
        if (accountName != null && txt != null) {
            notification.setLatestEventInfo(context, ticker, txt, contentIntent);
        }
        // Posted under type 9, which cancelSyncNotification and cancelAllNotifications remove.
        notificationManager.notify(notificationId(accountId, 9), notification);
    }

    /**
     * Shows a download-finished notice titled with the file name. It gets the alert handling of
     * applyAlertFlags but stays put when tapped, and its id goes to a NotificationCanceler with
     * 10000 ms.
     */
    public final void notifyDownloadComplete(String fileName) {
        int stringId = R.string.notification_down_complete;
        int iconId = R.drawable.notification_downloaded;

        String content = context.getString(stringId);

        Notification notification = new Notification(iconId, fileName + content,
                System.currentTimeMillis());

        Intent intent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

        notification.setLatestEventInfo(context, fileName, content, contentIntent);

        applyAlertFlags(notification);
        // Clears the auto-cancel bit that applyAlertFlags always sets.
        notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
        // The random id falls in 20000000..20009999, separate from the 10000000..10009999 range
        // used by send results.
        int id = (new Random()).nextInt(10000) + 20000000;
        notificationManager.notify(id, notification);
        NotificationCanceler canceler = new NotificationCanceler(id, notificationManager, 10000L);
        canceler.start();
    }

    /**
     * Opens PeVersionHandleActivity with the latest version and the link as extras. The fixed id
     * 18 means a newer notice replaces the old one and cancelVersionNotification can remove it.
     */
    public void notifyVersionUpdate(String currentLatestVersion, String url) {
        CharSequence contentTitle = context.getText(R.string.version_check_received_title);
        Notification notification = new Notification(R.drawable.ic_notify_new_setting, contentTitle,
                System.currentTimeMillis());
        Intent intent = new Intent();
        intent.setClass(context, PeVersionHandleActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the screen; NEW_TASK is needed
        // to start an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("LATEST_VERSION", currentLatestVersion);
        intent.putExtra("LINK_URL", url);
        // A later notice replaces the extras of the one before.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, contentTitle, null, contentIntent);
        notificationManager.notify(18, notification);
    }

    /**
     * Sums up a send task. If any sub-event has a positive unreadCount, an unsent notice that
     * opens folder type 2 is shown. Otherwise a sent notice naming the last entry's recipients and
     * opening folder type 3 is shown, and its id goes to a canceler with 3000 ms.
     */
    public void notifySendResult(TaskEvent taskEvent) {
        if (taskEvent.subEvents == null) {
            return;
        }

        long accountId = taskEvent.accountId;
        String addresses = "";
        ArrayList list = taskEvent.subEvents;
        // Every sub-event counts toward noSendCount; an empty list produces no notice.
        int noSendCount = list.size();
        if (noSendCount <= 0) {
            return;
        }

        int stringId = R.string.notification_sent;
        int iconId = R.drawable.notification_sent;

        // Counts entries whose unreadCount is above zero. For example, 4 entries with two positive
        // give noSendCount 4 and cancelCount 2, and both numbers are formatted into the unsent
        // text.
        int cancelCount = 0;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ListEntry listEntry = (ListEntry)iterator.next();
            if (listEntry.unreadCount > 0) {
                cancelCount++;
            }
        }

        long idLong = 0;
        ContentResolver resolverTemp = context.getContentResolver();
        String titleOrName = "";
        if (cancelCount > 0) {

            titleOrName = AccountUtil.getTitleOrUserName(resolverTemp, accountId);
            String addr = context.getString(R.string.notification_account_info, titleOrName);
            String text = context.getString(R.string.notification_un_sent, noSendCount, cancelCount);
            Intent intent = null;
            // When the settings call for a password and no activity is tracked, the notice opens
            // the splash screen; otherwise it views folder type 2 of the account, labelled with
            // the outbox string.
            if (hasActiveAccount() && !hasPendingSend()) {
                // 跳转到启动页面
                intent = new Intent(PeApplication.appContext, PeSplashActivity.class);
            } else {
                idLong = MailFolders.getFolderIdByType(context.getContentResolver(), accountId,
                        2);
                intent = new Intent("android.intent.action.VIEW",
                        FolderUris.getFolderMessageUri(accountId, idLong));
                Bundle extras = new Bundle();
                extras.putLong("account_id", accountId);
                extras.putLong("folder_id", idLong);
                extras.putInt("folder_type", 2);
                extras.putCharSequence("name", context.getString(R.string.folder_type_outbox));
                intent.putExtras(extras);
            }
            PendingIntent contentIntent = PendingIntent
                    .getActivity(context, 0, intent, 0);
            Notification notification = new Notification(R.drawable.notification_unsent,
                    addr + text, System.currentTimeMillis());
            notification.setLatestEventInfo(context, addr, text, contentIntent);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // A random id in 10000000..10009999, so repeated notices usually stack rather than
            // replace each other.
            int id = (new Random()).nextInt(10000) + 10000000;
            notificationManager.notify(id, notification);

        } else {
            String recipientName = "";
            try {
                // Only the last entry's address is shown; any failure while resolving contact
                // names drops the notice entirely.
                ListEntry listEntry = (ListEntry)list.get(list.size() - 1);
                addresses = TextHelper.resolveContactNames(listEntry.address, context);

                recipientName = context.getString(R.string.notification_send_to, addresses);
                if (recipientName == null) {
                    recipientName = "";
                }

            } catch (Exception ig) {
                return;
            }
            String addr = recipientName;
            String text = context.getString(stringId);
            Intent intent = null;
            if (hasActiveAccount() && !hasPendingSend()) {
                // 跳转到启动页面
                intent = new Intent(PeApplication.appContext, PeSplashActivity.class);
            } else {
                idLong = MailFolders.getFolderIdByType(context.getContentResolver(), accountId,
                        3);
                intent = new Intent("android.intent.action.VIEW",
                        FolderUris.getFolderMessageUri(accountId, idLong));
                Bundle extras = new Bundle();
                extras.putLong("account_id", accountId);
                extras.putLong("folder_id", idLong);
                extras.putInt("folder_type", 3);
                intent.putExtras(extras);
            }
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
            Notification notification = new Notification(iconId, text, System.currentTimeMillis());
            notification.setLatestEventInfo(context, addr, text, contentIntent);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            int id = (new Random()).nextInt(10000) + 10000000;
            notificationManager.notify(id, notification);

            // Only this success notice goes to a canceler; the unsent notice above stays until
            // tapped.
            NotificationCanceler canceler = new NotificationCanceler(id, notificationManager, 3000L);
            canceler.start();
        }

    }

    public final void notifyFolderCreateFailed(boolean result) {
        if (!result) {
            Toast.makeText(context, R.string.error_define_new_folder, Toast.LENGTH_LONG).show();
        }
    }

    public final void showToast(int strId) {
        Toast toast = Toast.makeText(context, strId, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Empties the counts of every account, not only accountId, so the next new-mail notice counts
     * from one; then cancels the account's type 1 notice.
     */
    public void clearAccountNotifications(long accountId) {
        accountNotifications.clear();
        notificationManager.cancel(notificationId(accountId, 1));
    }

    final public void cancelNotifications(String notifyUri) {
        // The id comes from parseMessageId with type 5; a URI that does not match gives -1, which
        // is passed to cancel as is.
        int gId = parseMessageId(5, notifyUri);
        notificationManager.cancel(gId);

        gId = parseMessageId(5, notifyUri);
        notificationManager.cancel(gId);

    }

    /**
     * Posts a receive-error notice under the account's type 1 id, so it replaces any new-mail
     * notice for that account; tapping views folder type 1, labelled with the inbox string.
     */
    public final void notifyReceiveError(TaskEvent taskEvent) {
        long accountId = taskEvent.accountId;
        // Maps the task's specific code to a string resource for the notice text.
        int errorMsg = TaskEvent.getErrorStringRes(taskEvent.specificCode);

        String text = context.getString(errorMsg);

        Notification notification = new Notification(R.drawable.ic_notify_mail_error,
                text, // 状态栏显示的快速通知信息
                System.currentTimeMillis());
        long folderId = MailFolders.getFolderIdByType(context.getContentResolver(), accountId,
                1);
        Intent intent = new Intent("android.intent.action.VIEW",
                FolderUris.getFolderMessageUri(accountId, folderId));
        Bundle extras = new Bundle();
        extras.putLong("account_id", accountId);
        extras.putLong("folder_id", folderId);
        extras.putInt("folder_type", 1);
        extras.putCharSequence("name", context.getString(R.string.folder_type_inbox));
        intent.putExtras(extras);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        String title = AccountUtil.getTitleOrUserName(context.getContentResolver(), accountId);
        String mailMessage = context.getString(R.string.state_fetch_failed, title);
        notification.setLatestEventInfo(context, mailMessage, text, contentIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager
                .notify(notificationId(accountId, 1), notification);
    }

    public final void showLongToast(int txtId) {
        Toast toast = Toast.makeText(context, txtId, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Cancels the account's type 1 notice, then every notification of the app, other accounts'
     * included.
     */
    public void cancelAllForAccount(long accountId) {
        notificationManager.cancel(notificationId(accountId, 1));
        // clear all other notifications.
        notificationManager.cancelAll();
    }

    public final void showToastText(String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Works like notifyReceiveError but for sending: the notice uses the type 3 id and opens
     * folder type 2.
     */
    public void notifySendFailure(TaskEvent taskEvent) {
        long accountId = taskEvent.accountId;
        int errorMsg = TaskEvent.getErrorStringRes(taskEvent.specificCode);

        String text = context.getString(errorMsg);

        Notification notification = new Notification(R.drawable.notification_unsent, text, System.currentTimeMillis());
        long folderId = MailFolders.getFolderIdByType(context.getContentResolver(), accountId,
                2);
        Intent intent = new Intent("android.intent.action.VIEW",
                FolderUris.getFolderMessageUri(accountId, folderId));
        Bundle extras = new Bundle();
        extras.putLong("account_id", accountId);
        extras.putLong("folder_id", folderId);
        extras.putInt("folder_type", 2);
        extras.putCharSequence("name", context.getString(R.string.folder_type_outbox));
        intent.putExtras(extras);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

        String title = AccountUtil.getTitleOrUserName(context.getContentResolver(), accountId);
        String mailMessage = context.getString(R.string.state_send_mail_failed, title);
        notification.setLatestEventInfo(context, mailMessage, text, contentIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager
                .notify(notificationId(accountId, 3), notification);
    }

    @SuppressWarnings("deprecation")
    public final void notifyNewMail(TaskEvent taskEvent) {
        if (taskEvent.subEvents == null || taskEvent.subEvents.size() == 0) {
            return;
        }
        AccountNotifyInfo notifyInfoInfo = null;

        ArrayList list = taskEvent.subEvents;

        AccountNotifyInfo item = null;
        int folderType = -1;
        int folderId = -1;
        long accountId = 0L;
        String displayName = null;
        for (int j = 0; j < list.size(); j++) {
            ListEntry listEntry = (ListEntry)list.get(j);
            // Entries whose data is not a ContactInfo add nothing and do not change the chosen
            // account.
            if (!(listEntry.data instanceof ContactInfo)) {
                continue;
            }
            ContactInfo contactInfo = (ContactInfo)listEntry.data;
            String addr = contactInfo.address;
            String phoneNo = contactInfo.phoneNumber;
            accountId = contactInfo.id;
            // Once an entry with folder type 1 has been seen, its folder type and id are kept;
            // otherwise the latest entry's values win. For example, types 5, 1, 5 end with 1.
            if (folderType != 1) {
                folderType = listEntry.folderType;
                folderId = listEntry.folderId;
            }
            // A fixed fallback label replaces a missing display name.
            if (contactInfo.displayName != null) {
                displayName = contactInfo.displayName;
            } else {
                displayName = "139邮箱";
            }

            item = null;
            for (Iterator iterator = accountNotifications.iterator(); iterator.hasNext();) {
                AccountNotifyInfo accountNotifyInfo = (AccountNotifyInfo)iterator.next();
                if (accountNotifyInfo.accountId != contactInfo.id) {
                    continue;
                }
                item = accountNotifyInfo;
                break;
            }

            // An existing entry gains one mail, plus one important mail when the contact is
            // selected; a new account starts at count 1.
            if (item != null) {
                item.count++;
                if (contactInfo.selected) {
                    item.importantCount++;
                }
            } else {
                item = new AccountNotifyInfo(accountId, 1, addr,
                        phoneNo, contactInfo.selected ? 1 : 0);
                accountNotifications.add(item);
            }
        }
        AccountNotifyInfo accountInfo = null;
        // Finds the entry for the last processed account; it always exists when at least one
        // ContactInfo entry was handled, because the loop above added it.
        for (Iterator iterator1 = accountNotifications.iterator(); iterator1.hasNext();) {
            AccountNotifyInfo count = (AccountNotifyInfo)iterator1.next();
            if (accountId == count.accountId) {
                notifyInfoInfo = count;
                accountInfo = count;
                break;
            }
        }

        // 发送通知。。。
        if (notifyInfoInfo != null) {
            int importance = notifyInfoInfo.importantCount;

            // 构造通知显示的信息
            String addr = context.getString(R.string.notification_account_info, displayName);
            String message = null;
            // With no important mail, the plain count string and the new-mail icon are used;
            // otherwise the text carries both counts and the importance icon is used.
            if (importance <= 0) {
                message = context.getString(R.string.notification_received_mail_info,
                        notifyInfoInfo.count);
            } else {
                message = context.getString(R.string.notification_received_important_mail_info,
                        notifyInfoInfo.count, importance);
            }

            int iconId = 0;
            if (importance <= 0) {
                iconId = R.drawable.notification_new_mail;
            } else {
                iconId = R.drawable.ic_notify_new_mail_importance;
            }

            Notification notification = new Notification(iconId, addr + message,
                    System.currentTimeMillis());

            // When no folder type was taken from an entry (still -1), folder type 1 and that
            // folder's id are used.
            if (folderType == -1) {
                folderType = 1;
                folderId = (int)MailFolders.getFolderIdByType(context.getContentResolver(),
                        accountId, 1);
            }

            Intent intent = null;
            PendingIntent contentIntent;

            if (hasActiveAccount() && !hasPendingSend()) {
                // 跳转到启动页面
                intent = new Intent(PeApplication.appContext, PeSplashActivity.class);
                contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
            } else {
                // 跳转到对应的邮箱
                intent = new Intent("android.intent.action.VIEW",
                        FolderUris.getFolderMessageUri(accountId, folderId));
                intent.setClass(context, PeMailHome.class);
                // The sort mode comes from shared preferences and defaults to 1; folder type 5
                // always uses 7. The mode and the folder type together give the sort order passed
                // to the mail list.
                SharedPreferences sharePref = PeApplication.appContext.getSharedPreferences("mail_sort_mode_sp", 0);
                int defaultValue = 1;

                defaultValue = sharePref.getInt("mail_sort_mode", 1);

                if(folderType == 5){
                	defaultValue = 7;
                }
                Bundle extras = new Bundle();
                extras.putLong("account_id", accountId);
                extras.putLong("folder_id", folderId);
                extras.putInt("folder_type", folderType);
                extras.putString("message_sort_type", MessageUtil.getSortOrder(
                        folderType, defaultValue));
                extras.putCharSequence("name",
                        MailFolders.getFolderTypeLabel(context, folderType));
                intent.putExtras(extras);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
            }

            notification.setLatestEventInfo(context, addr, message, contentIntent);
            // The number badge is the account's accumulated count, not just this task's entries.
            notification.number = accountInfo.count;

            notification.ledARGB = 0xFFFFFF00;// LED指示灯颜色
            notification.ledOffMS = 500;// 灯灭的持续时间，毫秒为单位
            notification.ledOnMS = 2000;// 灯亮的持续时间，毫秒为单位

            // 提醒,声音震动,flash设置
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;// 闪灯
            // Adds the remaining flags and plays a tone or vibrates as allowed, after the LED
            // values are set.
            applyAlertFlags(notification);

            notificationManager.notify(notificationId(accountId, 1),
                    notification);
        }
    }

    /**
     * Cancels every notification of the app, then the account's type 1, 2, 3 and 9 ids through
     * individual calls.
     */
    public void cancelAllNotifications(long accountId) {
        notificationManager.cancelAll();

        notificationManager.cancel(notificationId(accountId, 1));
        notificationManager.cancel(notificationId(accountId, 2));
        notificationManager.cancel(notificationId(accountId, 3));
        cancelAllForAccount(accountId);
        cancelSyncNotification(accountId);
    }

    public final void cancelSyncNotification(long id) {
        notificationManager.cancel(notificationId(id, 9));
    }
}
