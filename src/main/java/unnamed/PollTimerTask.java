/*
 * On each run, posts empty message 1 to the owning SmsSettingWaiter's handler, which moves the
 * timer tick onto that handler's thread.
 */
package unnamed;

import java.util.TimerTask;

class PollTimerTask extends TimerTask {
    final SmsSettingWaiter owner;
    
    PollTimerTask(SmsSettingWaiter roamChangedWaiter) {
        this.owner = roamChangedWaiter;
    }

    public void run() {
        owner.handler.sendEmptyMessage(1);
    }

}
