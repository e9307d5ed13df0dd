/*
 * Runs SmsSettingWaiter.handleTimeout on the handler's thread when a message with what 1 arrives;
 * other messages are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class WorkHandler extends Handler {
    final SmsSettingWaiter task;

    WorkHandler(SmsSettingWaiter smsSettingWaiter) {
        this.task = smsSettingWaiter;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this.task.handleTimeout();
                return;
            default:
                return;
        }
    }
}
