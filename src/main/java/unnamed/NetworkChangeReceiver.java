package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered while enableMmsNetwork waits: marks the MMS network as up once it is connected.
 */
final class NetworkChangeReceiver extends BroadcastReceiver {
    final NetworkHelper helper;

    NetworkChangeReceiver(NetworkHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo info = (NetworkInfo) intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null && info.isConnected()
                    && info.getType() == ConnectivityManager.TYPE_MOBILE_MMS) {
                helper.mmsConnecting = true;
            }
        }
    }
}
