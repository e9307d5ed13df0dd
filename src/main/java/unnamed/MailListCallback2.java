/*
 * Relays results of task type 1 to PeMailListActivity's handler. A finished fetch posts message 7
 * with the number of entries matching the activity's account in arg1. An error posts 8 and event 5
 * posts 6. Other task types and event types are ignored.
 */
package unnamed;

import android.os.Message;

import com.synolor.pehd.activity.PeMailListActivity;

public class MailListCallback2 extends TaskCallback {

    final PeMailListActivity activity;
    public int counter;

    public MailListCallback2(PeMailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(TaskEvent ev) {
        if (ev.taskType != 1) {
            return;
        }

        switch (ev.eventType) {
            case 2: {
                int count = MailistActivityUtil.countMatchingEntries(
                    PeMailListActivity.getAccountId(this.activity), ev);
                Message msg = new Message();
                msg.what = 7;
                msg.arg1 = count;
                PeMailListActivity.getMessageHandler(this.activity).sendMessage(msg);
                break;
            }
            case 3: {
                int errorCode = ev.specificCode;
                PeMailListActivity.getMessageHandler(this.activity).sendEmptyMessage(8);
                break;
            }
            case 5: {
                PeMailListActivity.getMessageHandler(this.activity).sendEmptyMessage(6);
                break;
            }
            default: {
                break;
            }
        }
    }
}
