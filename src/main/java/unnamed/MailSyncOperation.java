/*
 * Service operation that applies mail commands for one account. dispatchEvent stores the mail ids
 * (code 119) or deletes a user action (code 110). notifyEvent then builds a TaskEvent and acts on
 * its event type: type 2 deletes each stored mail's record, and type 3 saves or marks them against
 * the account's fetch folder. The event is then handed to BaseService. Ids must be stored with
 * code 119 before a type 2 or 3 event arrives.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;

import com.synolor.pehd.PeApplication;

public class MailSyncOperation extends BaseService {
    private static ContentResolver resolver = PeApplication.context
            .getContentResolver();
    private long folderId;
    private static final Logger serviceTag = Logger.create("");
    private long[] mailIds;
    private static final String serviceName = "" == null ? "DeleteMailSyncService" : "";

    private void syncMailsToFolder(long accountId, long[] mailIds, String folderId, boolean sync, boolean keepDeletion) {
        long[] mapped = mailIds;
        int i = mapped.length;
        int j = 0;
        while (true) {
            if (j >= i) {
                break;
            }

            long value = mapped[j];
            // A mail that already has a UIDL record is marked deleted; any other is saved with the
            // folder name and the key_sync_read and key_sync_delete settings.
            if (MessageUtil.hasUidlRecord(value)) {
                MessageUtil.markDeletedRecord(value);
                j += 1;
            } else {
                MessageUtil.saveRecordWithFlags(accountId, String.valueOf(value), folderId, sync, keepDeletion);
                j += 1;
            }
        }

    }

    private void deleteUserActionByCommand(String arg) {
        int pos = arg.indexOf(" ");
        // Example: "42 inbox" gives id 42, taken from the text before the first space. A command
        // with no space makes substring(0, -1) throw.
        long id = Long.valueOf(arg.substring(0, pos));
        arg.substring(pos + 1, arg.length());
        UserActionUtil.deleteById(id);

    }

    private void deleteMails(long[] mailIds) {
        long[] values = mailIds;
        int i = values.length;
        int j = 0;
        while (true) {
            if (j >= i) {
                break;
            }

            long mailId = values[j];
            MessageUtil.deleteRecord(String.valueOf(mailId));
            j += 1;
        }

    }

    private void dispatchSyncCommand(TaskEvent event) {
        switch (event.eventType) {
            case 2:
                deleteMails(mailIds);
                break;
            case 3:
                // account.timestamp is what gets passed as the account id here and stored as
                // folderId in notifyEvent.
                long accountId = account.timestamp;
                String folderId = account.values
                        .getAsString("fetch_folder_name");
                syncMailsToFolder(accountId, mailIds, folderId,
                        account.values.getAsBoolean("key_sync_read"),
                        account.values.getAsBoolean("key_sync_delete"));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchEvent(int whatId, Object arg) {
        if (whatId == 110) {
            deleteUserActionByCommand(arg.toString());
        } else {
            if (whatId == 119) {
                mailIds = (long[]) arg;
            }
        }
        return true;
    }

    @Override
    public void notifyEvent(int whatId, int arg1, Object arg2) {
        folderId = account.timestamp;
        TaskEvent event = new TaskEvent(whatId, arg1, folderId, 20);
        dispatchSyncCommand(event);
        dispatchEvent(event);
    }

    public MailSyncOperation(Context cxt, RecordInfo accountInfo, TaskCallback callback) {
        super(cxt, accountInfo, callback);
    }
}
