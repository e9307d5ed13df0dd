/*
 * Process-wide singleton that tracks whether external storage is mounted and hands the storage
 * directory to callers only while it is. attach(context) must be called before the state means
 * anything: it registers a mount/unmount broadcast receiver once and reads the current state right
 * away. The receiver is built around this monitor, and notifyListeners pushes the current flag to
 * every registered RefreshCallback. getExternalStorageDir and getExternalStoragePath return null
 * whenever the flag is false.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class ExternalStorageMonitor
{
    /**
     * Created lazily under the class lock in getInstance and never replaced after that.
     */
    private static ExternalStorageMonitor instance;
    private Context context;
    private final String logTag;
    /**
     * addListener and removeListener keep this list free of nulls and duplicates.
     */
    private ArrayList listeners;
    private final boolean loggingEnabled;
    private BroadcastReceiver storageReceiver;
    /**
     * Package-private so code in this package can read it; written only by updateStorageState, and
     * false until attach runs.
     */
    boolean storageAvailable;

    private ExternalStorageMonitor() {
        listeners=new ArrayList();
        logTag="PushEmail" ;
        loggingEnabled=true;
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized ExternalStorageMonitor getInstance() {
        ExternalStorageMonitor monitor;
        if(ExternalStorageMonitor.instance !=null) {
            monitor= ExternalStorageMonitor.instance;
        }
        else {
             ExternalStorageMonitor.instance=new ExternalStorageMonitor();
            monitor=ExternalStorageMonitor.instance;
        }

        return monitor;
    }

    private void registerStorageReceiver() {
        // The guard makes a second attach only replace the context field; the receiver stays
        // registered on the first context.
        if(storageReceiver==null) {
            Log.d(logTag, "Start storage monitor.");
            storageReceiver=new StorageStateReceiver(this);
            IntentFilter filter=new IntentFilter();
            // Media broadcasts carry a file: URI for the mount point, and a filter without a data
            // scheme would not match intents that carry data.
            filter.addDataScheme("file");
            filter.addAction("android.intent.action.MEDIA_MOUNTED");
            filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
            context.registerReceiver(storageReceiver, filter);
            // No broadcast arrives until the state changes, so the current state is read here
            // once.
            updateStorageState();
        }
    }

    final void updateStorageState() {
        // Only the exact MEDIA_MOUNTED state counts; a read-only mount is treated as unavailable.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageAvailable=true;
        }
        else {
            storageAvailable=false;
        }

        Log.d(logTag, new StringBuilder().append("Storage available: ").append(storageAvailable).toString());;
    }

    final void notifyListeners() {
        // Listeners must not add or remove listeners inside onStorageStateChanged, since the
        // iterator would then throw ConcurrentModificationException.
        Iterator iterator=listeners.iterator();
        while(iterator.hasNext()) {
            RefreshCallback callback=(RefreshCallback)iterator.next();
            if(callback!=null) {
                callback.onStorageStateChanged(storageAvailable);
            }
        }
    }

    public void attach(Context context) {
        this.context=context;
        registerStorageReceiver();
    }

    public void addListener(RefreshCallback callback) {
        if(callback!=null && !listeners.contains(callback)) {
            listeners.add(callback);
        }

    }

    public void removeListener(RefreshCallback callback) {
        if(callback!=null && listeners.contains(callback)) {
            listeners.remove(callback);
        }

    }

    public boolean isStorageAvailable() {
        return storageAvailable;
    }

    public File getExternalStorageDir() {
        File dir;
        // Callers must check for null, which comes back whenever storage was last seen as
        // unavailable.
        if(storageAvailable) {
            dir=Environment.getExternalStorageDirectory();
        }
        else {
            dir=null;
        }

        return dir;
    }

    public String getExternalStoragePath() {
        String path;
        if(storageAvailable) {
            path=Environment.getExternalStorageDirectory().getPath();
        }
        else {
            path=null;
        }

        return path;
    }
}
