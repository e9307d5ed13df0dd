package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * On every connectivity change: refreshes the helper's state, wakes the threads waiting for a
 * network and tells the listeners.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
    final NetworkHelper helper;

    ConnectivityReceiver(NetworkHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            helper.updateNetworkState();
            helper.wakeWaiters();
            helper.notifyListeners();
        }
    }
}
