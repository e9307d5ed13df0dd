package unnamed;

import android.content.Context;

/**
 * Passes the transport's events on to the callbacks as task events.
 */
public class ServiceCallback extends BaseService {

    protected ServiceCallback(Context context, RecordInfo info, TaskCallback callback) {
        super(context, info, callback);
    }

    @Override
    public void notifyEvent(int eventType, int code, Object data) {
        dispatchEvent(new TaskEvent(eventType, code, account.timestamp, account.type, account.folderId));
    }

    @Override
    public boolean dispatchEvent(int eventType, Object data) {
        return true;
    }
}
