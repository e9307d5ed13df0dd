/*
 * Turns task events into TaskEvent objects stamped with the type, folder id and timestamp held in
 * account. For event type 3 it adds a readable error from ErrorMessages, using message as extra
 * text when it is a String, then dispatches the event.
 */
package unnamed;

import android.content.Context;

public class EventRecordSender extends BaseService
{
    protected EventRecordSender(Context context, RecordInfo req, TaskCallback callback)
    {
        super(context, req, callback);
    }

    public boolean dispatchEvent(int folderId, Object extra)
    {
        return true;
    }

    public void notifyEvent(int event, int errorCode, Object message)
    {
        int type = this.account.type;
        int fid = this.account.folderId;
        long timestamp = this.account.timestamp;
        TaskEvent me = new TaskEvent(event, errorCode, timestamp, type, fid);
        if (me.eventType == 3)
        {
            String msg = null;
            if ((message != null) && ((message instanceof String)))
            {
                msg = (String) message;
            }
            String err = ErrorMessages.getErrorMessage(errorCode, msg);
            me.detail = err;
        }
        dispatchEvent(me);
    }
}
