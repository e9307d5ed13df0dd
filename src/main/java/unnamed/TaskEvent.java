/*
 * Event record passed between task code and handlers, holding the account, an event type, a
 * specific code, task id and type, and optional detail, sub-events and tag. toMessage packs it
 * into an android.os.Message, getErrorStringRes maps a specific code to a string resource, and
 * toString renders the event as text.
 */
package unnamed;

import android.os.Message;

import com.synolor.pehd.R;

import java.util.ArrayList;

public class TaskEvent {

    // 账号ID
    public long accountId;

    // 事件类别
    public int eventType;

    // 特定事件码
    public int specificCode;

    public int taskId;

    public int taskType;

    public String detail = null;

    public ArrayList subEvents;

    public Object tag;

    /**
     * Shorthand that leaves taskId at 0.
     */
    public TaskEvent(int eventType, int specificCode, long accountId, int taskType) {
        this(eventType, specificCode, accountId, 0, taskType);
    }

    public TaskEvent(int eventType, int specificCode, long accountId, int taskId, int taskType) {
        this.eventType = eventType;
        this.specificCode = specificCode;
        this.accountId = accountId;
        this.taskId = taskId;
        this.taskType = taskType;
    }

    /**
     * Codes 101, 103, 104, 105, 106 and 109 have their own message; any other code, e.g. 102 or 0,
     * falls back to error_connect.
     */
    public static final int getErrorStringRes(int specificCode) {
        int id = R.string.error_connect;

        switch (specificCode) {
            case 101:
                id = R.string.error_open_data_link;
                break;
            case 103:
                id = R.string.error_io_exception;
                break;
            case 104:
                id = R.string.account_error_authenticate;
                break;
            case 105:
                id = R.string.error_pause_account;
                break;
            case 106:
                id = R.string.error_resume_account;
                break;
            case 109:
                id = R.string.account_status_error;
                break;
            default:
                break;
        }

        return id;
    }

    /**
     * Puts eventType in what, specificCode in arg1 and taskId in arg2, and the event itself in obj
     * so a handler can still read accountId, taskType, detail and tag. A new Message is built on
     * each call rather than taken from the pool.
     */
    public final Message toMessage() {
        Message msg = new Message();
        msg.what = this.eventType;
        msg.arg1 = this.specificCode;
        msg.arg2 = this.taskId;
        msg.obj = this;
        return msg;
    }

    public String toString() {
        StringBuilder evt = new StringBuilder();
        evt.append("Event: ");
        evt.append("eventType = ").append(this.eventType);
        evt.append(", specificCode = ").append(this.specificCode);
        evt.append(", accountId = ").append(this.accountId);
        evt.append(", taskId = ").append(this.taskId);
        evt.append(", taskType = ").append(this.taskType);
        evt.append(", taskState = ");

        // A null or empty sub-event list prints 'null'; otherwise entries are appended inside
        // braces with no separator. Each entry must be a ListEntry or the unchecked cast fails in
        // the loop. detail and tag are never printed.
        if (this.subEvents != null && this.subEvents.size() != 0) {
            evt.append("{");
            for (ListEntry val : (ArrayList<ListEntry>)this.subEvents) {
                evt.append(val);
            }
            evt.append("}");
        }
        else {
            evt.append("null");
        }

        return evt.toString();
    }
}
