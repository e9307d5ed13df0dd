/*
 * Follows one account's mail fetch task and turns its events into notifications and stored mail.
 * notifyEvent wraps each status in a TaskEvent, runs the notification logic in handleEvent, then
 * passes the event on. Event 119 delivers fetched messages, which are stored; the new ones collect
 * in pendingTasks until the finish event hands them to the new-mail notification.
 * account.timestamp serves as the account id throughout.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.synolor.pehd.PeApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailFetchService extends BaseService {

    /**
     * Filled by dispatchEvent for event 119 and attached as sub-events when event 2 arrives.
     */
    protected ArrayList pendingTasks = new ArrayList();
    private boolean foreground;
    /**
     * These defaults apply when the account values lack the option keys: foreground off, batch
     * mode on.
     */
    private boolean batchMode = true;
    private AccountNotifyInfo session = null;
    private Map sessionMap = new HashMap();

    private static final Logger LOG = Logger.create("FetchMailService");

    protected MailFetchService(Context context, RecordInfo session,
                               TaskCallback listener) {
        super(context, session, listener);
        // Reads account.values, so account must already be set when the super constructor returns.
        loadOptions();
    }

    @Override
    public void notifyEvent(int status, int specificCode, Object extra) {
        int type = account.type;
        int msgId = account.folderId;
        long accountId = account.timestamp;
        TaskEvent ev = new TaskEvent(status, specificCode, accountId, type, msgId);

        handleEvent(ev);
        dispatchEvent(ev);
    }

    @Override
    public boolean dispatchEvent(int eventCode, Object obj) {
        // Only event 119 does work. It creates session on first use and, for a List payload,
        // stores each message. Every call returns true.
        if (eventCode == 119) {
            if (session == null) {
                session = new AccountNotifyInfo(account.timestamp, 0, null, null, 0);
            }

            if (obj instanceof List) {
                List inbox = (List)obj;
                for (int i = 0, iEnd = inbox.size(); i < iEnd; i++) {
                    MessageHolder elem = (MessageHolder) inbox.get(i);
                    if (MessageHelper.storeMessage(elem, account.timestamp, account.messageId,
                                               null,
                                               account.source.groupId)
                            && !Boolean.TRUE.equals(account.values.getAsBoolean("key_is_history"))) {
                        // A newly stored mail outside a history fetch is new mail for the
                        // notification and the "N new" counts (event 2 carries pendingTasks).
                        pendingTasks.add(newMailEntry(elem));
                    }
                }

                // After the whole list is stored, the body fetch for this account is started once.
                MailTaskDispatcher.getInstance(PeApplication.appContext).fetchMailBody(null, account.timestamp);
            }
        }

        return true;
    }

    /**
     * Sub-event of one new mail: the account as a ContactInfo (id, address, title; selected when
     * the mail is marked important) and the folder it came to.
     */
    private ListEntry newMailEntry(MessageHolder holder) {
        ContactInfo contact = new ContactInfo();
        contact.id = account.timestamp;
        contact.address = account.source.account;
        contact.displayName = AccountUtil.getDisplayName(account.timestamp);
        try {
            String[] importance = holder.message.getHeader("Importance");
            String[] priority = holder.message.getHeader("X-Priority");
            // For example, "Importance: High" or "X-Priority: 1 (Highest)" selects the contact
            // while "X-Priority: 3" does not. Any header error leaves it unselected.
            contact.selected = (importance != null && importance.length > 0 && importance[0].trim().equalsIgnoreCase("high"))
                    || (priority != null && priority.length > 0 && priority[0].trim().startsWith("1"));
        } catch (Exception e) {
            contact.selected = false;
        }
        ListEntry entry = new ListEntry();
        entry.address = account.source.account;
        entry.data = contact;
        // The account record's messageId is narrowed to int for the entry's folder id.
        entry.folderId = (int) account.messageId;
        entry.folderType = MailFolders.getFolderTypeById(context.getContentResolver(), account.timestamp,
                account.messageId);
        return entry;
    }

    private void handleEvent(TaskEvent event) {
        switch (event.eventType) {
            // Start of sync: a sync notification (code 6) is shown only in foreground mode.
            case 1:
                if (this.foreground) {
                    String accountTitle = this.account.values.getAsString("account_title");
                    NotifyCenter.getInstance(context).notifyAccountSync(event.accountId,
                            6, accountTitle);
                }
                break;
            // Finish: the sync notification is cancelled and a new-mail notification carrying
            // pendingTasks is sent, then the sync flag is set.
            case 2:
                NotifyCenter.getInstance(context).cancelSyncNotification(event.accountId);
                event.subEvents = pendingTasks;
                NotifyCenter.getInstance(context).notifyNewMail(event);
                MailUtil.setSync(true);
                break;
            case 3:
                // Code 104 also clears the account notification; MailSyncTask reports that code
                // when the connect result is 2.
                if (event.specificCode == 104) {
                    NotifyCenter.getInstance(context).cancelAccountNotification(event.accountId);
                }

                NotifyCenter.getInstance(context).cancelSyncNotification(event.accountId);

                // No error notification for codes 102 or 103, nor while fetchHistMails is true.
                // For example, code 109 on a normal fetch is reported.
                if (event.specificCode != 102 &&
                    event.specificCode != 103 &&
                        (!account.values.containsKey("fetchHistMails") ||
                         !account.values.getAsBoolean("fetchHistMails"))) {
                    NotifyCenter.getInstance(context).notifyReceiveError(event);
                }
                break;
            default:
                NotifyCenter.getInstance(context).cancelSyncNotification(event.accountId);
                break;
        }
    }

    private void loadOptions() {
        ContentValues values = this.account.values;
        if (values.containsKey("option_foreground")) {
            this.foreground = values.getAsBoolean("option_foreground");
        }
        if (values.containsKey("fetch_mode")) {
            // fetch_mode 0 switches batch mode off; any other value keeps it on.
            this.batchMode = (values.getAsInteger("fetch_mode") != 0);
        }
    }
}
