package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synolor.pehd.activity.PeContactManageActivity;

/**
 * Listens for the clear-contact-check broadcast and asks the activity's handler to reset the
 * selection. On tab 101 it sends message 2 after 500 ms; on any other tab it sends message 1 at
 * once.
 */
public class ContactRefreshReceiver extends BroadcastReceiver {
    final PeContactManageActivity activity;

    public ContactRefreshReceiver(PeContactManageActivity peManageActivity) {
        super();
        this.activity = peManageActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. The action constant is the receiver of equals, so a null
        // action throws.
        if (intent.getAction().equals(PeContactManageActivity.clearContactCheckAction)) {
            if (PeContactManageActivity.getCurrentTabOf(this.activity) == 101) {
                this.activity.handler.sendEmptyMessageDelayed(2, 500);
            } else {
                this.activity.handler.sendEmptyMessage(1);
            }
        }
    }
}
