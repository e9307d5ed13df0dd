/*
 * Tracks connectivity as a process-wide singleton and can bring up the mobile MMS feature with a
 * route to the proxy host. init stores the Context, copies the active network into the static
 * connected and networkType fields and extraInfo, and registers a ConnectivityReceiver. init must
 * run before any method that reaches the ConnectivityManager through context. Predicates such as
 * isWifi, isCmwap and isCmmail read only that snapshot, waitForNetwork blocks on this object's
 * monitor until wakeWaiters or a timeout, and notifyListeners fans a change out to the registered
 * NetworkListeners.
 */
package unnamed;

import cn.lorronia.tool.DaConstants;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.lorronia.tool.networks.NetworkConnectivityHelper.SDKParams;

import java.net.InetAddress;
import java.util.ArrayList;

public final class NetworkHelper {

    private static final Logger LOG = Logger.create("NetworkHelper");
    private static final String TAG = "" == null ? "NetworkHelper" : "";
    /**
     * Created on first use by the synchronized getInstance, so two threads cannot build two
     * instances.
     */
    private static NetworkHelper instance;
    /**
     * Static, so every caller sees one snapshot; false together with networkType -1 is the
     * no-network state written by updateNetworkState.
     */
    private static boolean connected = false;
    private static int networkType = -1;
    private Context context;
    
    /*接入点的extra信息*/
    private String extraInfo = "";
    /**
     * Volatile so the polling loop in enableMmsNetwork sees a write made on another thread;
     * enableMms and disableMmsNetwork reset it to false.
     */
    volatile boolean mmsConnecting;
    private ConnectivityReceiver connectivityReceiver;
    private NetworkChangeReceiver networkReceiver;
    /**
     * 网络变化监听器列表。
     */
    private ArrayList<NetworkListener> listeners = new ArrayList<NetworkListener>();

    private NetworkHelper() {
        initFeatureNames();
    }

    private int toIntAddress(InetAddress address) {
        int result = -1;

        try {
            byte[] addr = address.getAddress();
            result = addr[0] & 0xFF;
            result |= (addr[1] << 8) & 0xFF00;
            result |= (addr[2] << 16) & 0xFF0000;
            result |= (addr[3] << 24) & 0xFF000000;
        } catch (Exception e) {
        }
        return result;

    }

    public static synchronized NetworkHelper getInstance() {
        if (null == instance) {
            instance = new NetworkHelper();
        }
        return instance;
    }

    private void sleepQuietly(long mills) {
        try {
            Thread.sleep(mills);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param addr
     */
    private boolean requestRoute(String addr) {
        boolean result = false;

        try {
            final ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            result = cm.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_MMS,
                    toIntAddress(InetAddress.getByName(addr)));
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Returns null when the context or the service is missing; otherwise it returns whatever
     * getActiveNetworkInfo gives, which may also be null.
     */
    public static NetworkInfo getActiveNetworkInfo2(final Context context) {
        if (context == null) {
            return null;
        }
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(final Context context) {

        boolean ok = false;
        final NetworkInfo info = NetworkHelper.getActiveNetworkInfo2(context);
        // Each type branch sets true, so any available and connected network counts, whatever its
        // type.
        if ((info != null) && info.isAvailable() && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // Wifi
                ok = true;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 移动网络
                ok = true;
            } else {
                ok = true;
            }
        }
        return ok;
    }

    /**
     * False while disconnected, whatever type was last seen.
     */
    public static boolean isWifi() {
        return !connected ? false
                : networkType == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile() {
        return !connected ? false
                : networkType == ConnectivityManager.TYPE_MOBILE;
    }
    /**
     * Reads the MMS feature name and the APN result codes from the internal telephony Phone class
     * by reflection into SDKParams.
     */
    private void initFeatureNames() {
        try {
            Class<?> c = Class.forName("com.android.internal.telephony.Phone");
            SDKParams.FEATURE_ENABLE_MMS = (String) c.getField("FEATURE_ENABLE_MMS").get(null);
            SDKParams.APN_ALREADY_ACTIVE = c.getField("APN_ALREADY_ACTIVE").getInt(null);
            SDKParams.APN_REQUEST_STARTED = c.getField("APN_REQUEST_STARTED").getInt(null);
            SDKParams.APN_TYPE_NOT_AVAILABLE = c.getField("APN_TYPE_NOT_AVAILABLE")
                    .getInt(null);
            SDKParams.APN_REQUEST_FAILED = c.getField("APN_REQUEST_FAILED")
                    .getInt(null);
        } catch (Exception e) {
            // Only the feature name gets a fallback here; the int APN codes keep whatever
            // SDKParams already holds.
            SDKParams.FEATURE_ENABLE_MMS = "enableMMS";
        }

    }

    /**
     * Needs context to be set by init first.
     */
    final void updateNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            connected = info.isConnected();
            networkType = info.getType();
            extraInfo = info.getExtraInfo();//获取接入点名称
            // Normalising extraInfo to "" lets isCmwap and isCmmail call equalsIgnoreCase without
            // a null check.
            if(extraInfo==null){//extraInfo可能返回null
                extraInfo = "";
            }
        } else {
            connected = false;
            networkType = -1;
            extraInfo = "";
        }

    }

    private void registerConnectivityReceiver() {
        // The null check makes registration idempotent: one ConnectivityReceiver per instance.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver(this);
            // 注册网络变化接收器
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    private void enableMms() {
        // Cleared before the request so that a stale true cannot end enableMmsNetwork's wait
        // early.
        mmsConnecting = false;

        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver(this);
            // 注册网络变化接收器
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, intentFilter);
        }

    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            // Nulled so the next enableMms registers a fresh receiver.
            networkReceiver = null;
        }
    }

    final void wakeWaiters() {
        // notifyAll needs the monitor held, otherwise it throws IllegalMonitorStateException.
        synchronized (this) {
            this.notifyAll();
        }
    }

    final void notifyListeners() {
        for (NetworkListener nl : listeners) {
            nl.onNetworkChanged();
        }
    }

    public void init(Context context) {
        this.context = context;
        updateNetworkState(); // 更新网络状态
        registerConnectivityReceiver(); // 网络变化监听

    }

    /**
     * 网络不可用时等待网络连接，最多等待maxWaitSec秒，防止程序无休止的等待。
     * 
     * @param caller
     * @param maxWaitSec
     */
    public void waitForNetwork(String caller, int maxWaitSec) {
        if (!isConnected()) {
            synchronized (this) {
                // Example: 20 seconds gives wait(20000). A value of 0 means wait(0), which blocks
                // until notified. A single wakeup or timeout returns without rechecking the
                // connection.
                long mills = maxWaitSec * 1000;
                try {
                    this.wait(mills);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void addListener(NetworkListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 网络状况是否可用。
     * 
     * @return
     */
    public boolean isConnected() {
        return connected;
    }

    public boolean isSecondaryNetwork() {
        return !connected ? false
                : networkType == ConnectivityManager.TYPE_MOBILE_MMS;
    }

    public boolean isCmwap() {
        // True only when connected on TYPE_MOBILE and the access point extra equals "cmwap",
        // ignoring case.
        return (!connected ? false : networkType == ConnectivityManager.TYPE_MOBILE) 
                && extraInfo.equalsIgnoreCase("cmwap");
    } 
    
    public boolean isCmmail() {
        return (!connected ? false : networkType == ConnectivityManager.TYPE_MOBILE) 
                && extraInfo.equalsIgnoreCase("cmmail");
    }

    public boolean enableMmsNetwork() {
        boolean result = false;
        // Already on the MMS type or on cmwap, so no feature request is needed.
        if (isSecondaryNetwork() || isCmwap()) {
            return true;
        }
        enableMms();
        int ret = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .startUsingNetworkFeature(
                        ConnectivityManager.TYPE_MOBILE, SDKParams.FEATURE_ENABLE_MMS);
        // An already active APN counts as connected, and marking mmsConnecting lets
        // disableMmsNetwork release the feature later.
        if (ret == SDKParams.APN_ALREADY_ACTIVE) {
            result = true;
            mmsConnecting = true;
        } else if (ret == SDKParams.APN_REQUEST_STARTED) {
            result = false;
            // Polls 60 times at 500 ms, about 30 seconds, for mmsConnecting to become true.
            int count = 60;
            while (count-- > 0) {
                if (mmsConnecting) {
                    result = true;
                    break;
                }
                sleepQuietly(500);
            }
        }
        // The temporary receiver is removed on every path after the feature request.
        unregisterNetworkReceiver();
        if (result) {
            // A route to the proxy host is also required; if it is refused, the feature is
            // released and false is returned.
            result = requestRoute(DaConstants.CMWAP_PROXY_SERVER);
            if (!result) {
                disableMmsNetwork();
            }
        }
        return result;

    }

    public boolean disableMmsNetwork() {
        // The feature is stopped only if this helper marked it connecting; the method returns true
        // either way.
        if (mmsConnecting) {
            mmsConnecting = false;
            ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .stopUsingNetworkFeature(
                            ConnectivityManager.TYPE_MOBILE, SDKParams.FEATURE_ENABLE_MMS);
        }
        return true;
    }

}
