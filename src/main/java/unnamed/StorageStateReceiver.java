/*
 * Sets the monitor's storageAvailable flag when media is mounted or unmounted, then has the
 * monitor update its state and notify its listeners.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * This receiver manages getting called when the external storage state changes.
 */
class StorageStateReceiver extends BroadcastReceiver
{
    final ExternalStorageMonitor storageManager;

    StorageStateReceiver(ExternalStorageMonitor storageManager)
    {
        this.storageManager = storageManager;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Logs the action and data of every broadcast this receiver gets, before any filtering by
        // action.
        Log.d("PushEmail", "Storage state changed: " + "action=" + intent.getAction() + ", data=" + intent.getData());
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action))
        {
            storageManager.storageAvailable = true;

        }
        else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action))
        {
            storageManager.storageAvailable = false;

        }
        // Any other action leaves the flag unchanged but still causes an update and a
        // notification.
        storageManager.updateStorageState();
        storageManager.notifyListeners();
    }
}
