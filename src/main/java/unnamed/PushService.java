package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Copies sent mails to the server's Sent folder: hands the transport the ids of sent mails not
 * yet appended (event 122) and reports the task events to the callbacks.
 */
public class PushService extends BaseService {
    private static final Logger logger = Logger.create("PushService");

    protected PushService(Context context, RecordInfo info, TaskCallback callback) {
        super(context, info, callback);
    }

    @Override
    public void notifyEvent(int eventType, int code, Object data) {
        dispatchEvent(new TaskEvent(eventType, code, account.timestamp, account.type, account.folderId));
    }

    @Override
    public boolean dispatchEvent(int eventType, Object data) {
        if (eventType == 122 && data instanceof List) {
            long[] ids = MessageUtil.getUnsyncedMessageIds(context.getContentResolver(), account.timestamp);
            if (ids != null) {
                for (long id : ids) {
                    ((List<Long>) data).add(id);
                }
            }
        } else if (eventType == 102) {
            logger.info("dispatchEvent", "appended to Sent: " + data);
        }
        return true;
    }
}
