/*
 * Triggers the refresh dialog on the public account list when a broadcast carries
 * accountListUpdateAction; other actions are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synolor.pehd.activity.PePublicAccountListActivity;

public class PublicAccountReceiver extends BroadcastReceiver {
    final PePublicAccountListActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // equals is called on the intent's action, so an intent without an action throws here.
        boolean isAccountUpdateAction = action.equals(PePublicAccountListActivity.accountListUpdateAction);

        if (isAccountUpdateAction) {
            PePublicAccountListActivity.triggerRefreshDialog(activity);
        }
    }

    public PublicAccountReceiver(PePublicAccountListActivity activity) {
        super();
        this.activity = activity;
    }
}
