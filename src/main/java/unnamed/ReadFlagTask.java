/*
 * Turns engine events into TaskEvent objects stamped with the type, folderId and timestamp fields
 * of account. When the payload of an event of type 6 is a Boolean, it stores the inverse of that
 * value as the notify-all setting for the account id held in account.timestamp.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;

public class ReadFlagTask extends BaseService {

    protected ReadFlagTask(Context context, RecordInfo info, TaskCallback callback) {
        super(context, info, callback);
    }

    @Override
    public void notifyEvent(int eventType, int eventCode, Object obj) {

        int type = account.type;
        int folderId = account.folderId;
        long timestamp = account.timestamp;
        TaskEvent event = new TaskEvent(eventType, eventCode, timestamp, type, folderId);

        dispatchEvent(event);
    }

    @Override
    public boolean dispatchEvent(int eventType, Object obj) {

        // Any other event type or payload is ignored, and true is returned either way.
        if (eventType == 6 && obj instanceof Boolean) {

            updateReadFlag(((Boolean) obj).booleanValue());
        }

        return true;
    }

    /**
     * Updates the read flag of specified account
     *
     * @param bool	The bool type value
     */
    private void updateReadFlag(boolean bool) {

        ContentResolver resolver = context.getContentResolver();
        long accountId = account.timestamp;
        MailSettings.setNotifyAll(resolver, accountId, !bool);
    }
}
