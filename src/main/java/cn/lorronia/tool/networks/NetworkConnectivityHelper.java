/*
 * Wraps the Android connectivity, telephony and Wi-Fi services to report network state and to
 * bring up a mobile MMS data connection on demand. getInstance builds the single instance and
 * stores the application context in a static field, which every static query method reads, so
 * getInstance must run before any of them. openDataNetworkMMS waits for an earlier MMS session to
 * close, makes sure an MMS APN exists, asks ConnectivityManager to start the MMS feature, and
 * polls a flag set by a connectivity broadcast receiver. It then routes the proxy host over the
 * MMS network, while closeDataNetworkMMS stops the feature and waits for any active network again.
 * Telephony constants are read by reflection at construction into SDKParams, and the MMS calls
 * then compare against them.
 */
package cn.lorronia.tool.networks;

import cn.lorronia.tool.DaConstants;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;

/**
 * 监控网络状况
 */
public final class NetworkConnectivityHelper {
    private static final String TAG = "NetworkConnectivityHelper::::::::::::::::::";
    /**
     * Compile-time switch for the Log.d calls; the Log.e calls in getNetworkInfo and getCurrentAPN
     * log whatever its value.
     */
    private static final boolean DBG = true;

    private static final String APN_PORT = "port";
    private static final String APN_PORT_VALUE = "80";
    private static final String APN_PROXY = "proxy";
    private static final String APN_PROXY_VALUE = "10.0.0.172";
    private static final String APN_TYPE_ALL = "*";
    private static final String APN_TYPE_DEFAULT = "default";
    private static final String APN_TYPE_MMS = "mms";
    private static final String CARRIERS_APN = "apn";
    private static final String CARRIERS_ID = "_id";
    private static final String CARRIERS_MCC = "mcc";
    private static final String CARRIERS_MNC = "mnc";
    private static final String CARRIERS_NAME = "name";
    private static final String CARRIERS_NUMERIC = "numeric";
    private static final String CARRIERS_TYPE = "type";
    private static final Uri apnTableUri = Uri.parse("content://telephony/carriers");
    private static final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
    private static final String[] projection = {"_id", "apn", "numeric", "type", "proxy", "port"};

    /**
     * Static so the static query methods can reach system services; only the constructor sets it,
     * so it stays null until getInstance has run once.
     */
    private static Context mContext;
    private TelephonyManager mTelephonyManager;
    private static NetworkConnectivityHelper sInstance;
    private static boolean bIsWifiEnabled = false;

    /**
     *
     * @param context
     *            必典为ApplicationContext
     */
    private NetworkConnectivityHelper(Context context) {
        // getInstance passes the application context here, so the shared static reference does not
        // hold on to an Activity.
        mContext = context;
        mTelephonyManager =
            (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        // Reflection runs once, before any MMS call reads SDKParams.
        initNetworkParams(context);
    }

    /**
     * 获得网络检测器对象
     * 
     * @param context
     *            必典为ApplicationContext
     */
    public static final synchronized NetworkConnectivityHelper getInstance(
            Context context) {
        // Lazy creation under the class lock; the context argument is ignored on later calls, so
        // the first caller's application context is kept for the life of the process.
        if (sInstance == null) {
            sInstance =
                new NetworkConnectivityHelper(context.getApplicationContext());
        } else
            return sInstance;

        return sInstance;

    }

    /**
     * Holds the telephony values that initNetworkParams reads by reflection; if a lookup throws
     * partway, fields set earlier keep their reflected values and later ones keep these initial
     * values.
     */
    public static class SDKParams {
        public static String FEATURE_ENABLE_MMS;
        public static int TYPE_MOBILE_MMS = 2;
        public static int APN_ALREADY_ACTIVE = 0;
        public static int APN_REQUEST_STARTED = 1;
        public static int APN_TYPE_NOT_AVAILABLE = 2;
        public static int APN_REQUEST_FAILED = 3;

        /**
         * Builds a one-line dump of all six values for the debug log in initNetworkParams.
         */
        public static String toDescription() {
            StringBuffer sb = new StringBuffer();
            sb.append("SDKParams: ");
            sb.append("FEATURE_ENABLE_MMS=").append(FEATURE_ENABLE_MMS);
            sb.append(", ");
            sb.append("TYPE_MOBILE_MMS=").append(TYPE_MOBILE_MMS);
            sb.append(", ");
            sb.append("APN_ALREADY_ACTIVE=").append(APN_ALREADY_ACTIVE);
            sb.append(", ");
            sb.append("APN_REQUEST_STARTED=").append(APN_REQUEST_STARTED);
            sb.append(", ");
            sb.append("APN_TYPE_NOT_AVAILABLE=").append(APN_TYPE_NOT_AVAILABLE);
            sb.append(", ");
            sb.append("APN_REQUEST_FAILED=").append(APN_REQUEST_FAILED);
            return sb.toString();
        }
    }

    /**
     * Each getField or get call throws when the field is missing, which skips every remaining
     * assignment and goes straight to the catch.
     */
    private void initNetworkParams(Context context) {
        try {
            // Static fields are read with a null receiver, so no instance of the class is needed.
            Class clazz =
                Class.forName("com.android.internal.telephony.Phone");
            SDKParams.FEATURE_ENABLE_MMS =
                (String) clazz.getField("FEATURE_ENABLE_MMS").get(null);
            SDKParams.APN_ALREADY_ACTIVE =
                clazz.getField("APN_ALREADY_ACTIVE").getInt(null);
            SDKParams.APN_REQUEST_STARTED =
                clazz.getField("APN_REQUEST_STARTED").getInt(null);
            SDKParams.APN_TYPE_NOT_AVAILABLE =
                clazz.getField("APN_TYPE_NOT_AVAILABLE").getInt(null);
            SDKParams.APN_REQUEST_FAILED =
                clazz.getField("APN_REQUEST_FAILED").getInt(null);
            // Reuses clazz for a second class and is reached only if all five Phone fields were
            // found.
            clazz = Class.forName("android.net.ConnectivityManager");
            SDKParams.TYPE_MOBILE_MMS =
                clazz.getField("TYPE_MOBILE_MMS").getInt(null);

            if (DBG)
                Log.d(TAG, SDKParams.toDescription());
        } catch (Exception e) {
            if (DBG)
                Log.d(TAG,
                        "initNetworkParams exception:"
                                + e.getLocalizedMessage());
            // Only the feature string gets a fallback here; the int fields keep whatever they held
            // before the exception.
            SDKParams.FEATURE_ENABLE_MMS = "enableMMS";
        }

    }

    /**
     * Polls mIsOpendDataNetworkMMS up to 20 times, 500 ms apart (about 10 s), and returns true as
     * soon as the flag is clear or false if it is still set after the twentieth check.
     */
    private boolean waitStopDataNetworkMMS() {
        int count;
        for (count = 0; count < 20; count++) {
            if (DBG)
                Log.d(TAG, "waitStopDataNetworkMMS:" + mIsOpendDataNetworkMMS
                        + ", count:" + count);
            if (!mIsOpendDataNetworkMMS)
                break;

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        // count reaches 20 only when the loop ran out without a break; for example, a flag that is
        // clear on the third check leaves count at 2 and gives true.
        return (count >= 20) ? false : true;
    }

    /**
     * Returns true when an MMS APN already exists or was just created; after a successful creation
     * it blocks the calling thread for 10 s before returning.
     */
    private boolean checkOrCreateMMSApn() {
        boolean bResult = true;
        if (!ApnHelper.isMMSAPNExists(mContext)) {
            if (DBG)
                Log.d(TAG, "Begin create MMS apn");
            bResult = true;

            bResult = ApnHelper.CreateMMSAPN(mContext);
            if (bResult) {
                try {
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                }
            }

        }

        return bResult;
    }

    /**
     * Blocks its caller for up to about 10 s waiting for a previous session, 10 s more after an
     * APN is created, and up to 15 s waiting for the MMS connection, so it belongs off the main
     * thread.
     */
    public final boolean openDataNetworkMMS() {

        if (DBG)
            Log.d(TAG, "openDataNetworkMMS");
        boolean bResult = false;

        // Refuses to start while a previous session is still marked open after the wait.
        if (!waitStopDataNetworkMMS()) {
            if (DBG)
                Log.d(TAG, "MMS network is using, can not reconnect!");
            bResult = false;
        } else {
            // The result is ignored, so the feature request goes ahead even if APN creation
            // failed.
            checkOrCreateMMSApn();

            // Cleared before the receiver is registered, so a true left over from an earlier
            // session cannot count as this connection.
            mIsApnConnected = false;
            registerAPNMonitor();

            ConnectivityManager mConnectivityManager =
                (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

            bResult = false;
            // The return code is compared with the reflected SDKParams values; any code other than
            // started or already active leaves bResult false.
            int nResult =
                mConnectivityManager.startUsingNetworkFeature(
                        ConnectivityManager.TYPE_MOBILE,
                        SDKParams.FEATURE_ENABLE_MMS);
            if (DBG)
                Log.d(TAG, "startUsingNetworkFeature result: " + nResult);
            if (nResult == SDKParams.APN_REQUEST_STARTED) {
                // 30 polls, 500 ms apart, give the receiver up to 15 s to see the MMS network
                // connect.
                for (int i = 0; i < 30; i++) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                    if (DBG)
                        Log.d(TAG, "waiting for active PDP, mIsApnConnected = "
                                + mIsApnConnected);
                    if (mIsApnConnected) {
                        bResult = true;
                        break;
                    }
                }
                // Releases the feature request when the connection never came up within the wait.
                if (!bResult)
                    mConnectivityManager.stopUsingNetworkFeature(
                            ConnectivityManager.TYPE_MOBILE,
                            SDKParams.FEATURE_ENABLE_MMS);
            } else if (nResult == SDKParams.APN_ALREADY_ACTIVE) {
                bResult = true;
            }

            // The receiver is removed on every path through this branch, whether the wait
            // succeeded or not.
            unregisterAPNMonitor();

            if (bResult) {
                if (DBG)
                    Log.d(TAG, "after active PDP, begin to route host");
                // Routes the proxy host over the MMS network; on failure the whole session is torn
                // down, which also clears mIsOpendDataNetworkMMS.
                bResult = bindNetworkMMS(DaConstants.CMWAP_PROXY_SERVER);
                if (!bResult) {
                    if (DBG)
                        Log.d(TAG, "bind host to mms failed.");
                    closeDataNetworkMMS();
                }

                else
                    mIsOpendDataNetworkMMS = true;
            }
        }

        return bResult;

    }

    /**
     * Resolves the host, converts it to the int form requestRouteToHost takes, and asks for a
     * route over TYPE_MOBILE_MMS; any exception, including a failed lookup, yields false.
     */
    private boolean bindNetworkMMS(String strMMSHost) {
        boolean bResult = false;
        try {
            ConnectivityManager mConnectivityManager =
                (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

            // A literal IP string needs no DNS query, but a host name may block here on the
            // lookup.
            InetAddress mMMSProxyHost = InetAddress.getByName(strMMSHost);
            bResult =
                mConnectivityManager.requestRouteToHost(
                        SDKParams.TYPE_MOBILE_MMS, inet_addr(mMMSProxyHost));

        } catch (Exception e) {
            if (DBG)
                Log.d(TAG, "bindNetworkMMS:" + strMMSHost + ", result:"
                        + bResult);
        }
        return bResult;
    }

    private static int inet_addr(InetAddress host) {
        // -1 stays the result if an exception occurs, such as a null host.
        int address = -1;
        try {

            byte[] bytes = host.getAddress();
            int array[] = new int[4];
            array[0] = (bytes[0] & 0x000000ff);
            array[1] = ((bytes[1] << 8) & 0x0000ff00);
            array[2] = ((bytes[2] << 16) & 0x00ff0000);
            array[3] = ((bytes[3] << 24) & 0xff000000);
            address = array[3] | array[2] | array[1] | array[0];

        } catch (Exception e) {
        }

        return address;
    }

    /**
     * Debug dump that logs every NetworkInfo the manager reports, then the active one if there is
     * one; it reads the static context, so getInstance must have run first.
     */
    public static void printAllNetworkInformations() {

        ConnectivityManager mConnectivityManager =
            (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo infos[] = mConnectivityManager.getAllNetworkInfo();
        if (DBG)
            Log.d(TAG, "all network informations, count:" + infos.length);

        for (NetworkInfo info : infos) {
            if (DBG)
                Log.d(TAG, info.toString());
        }

        NetworkInfo activeNetwork =
            mConnectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (DBG)
                Log.d(TAG, "ActiveNetwork:" + activeNetwork.toString());
        }
    }

    /**
     * Always returns true: it releases the MMS feature, sleeps 3 s, then waits for a connected
     * active network before clearing the session flag.
     */
    public final boolean closeDataNetworkMMS() {
        if (DBG)
            Log.d(TAG, "closeDataNetworkMMS");
        boolean bResult = true;

        // An exception from the manager or the sleep is swallowed, and the method still goes on to
        // the wait.
        try {
            ConnectivityManager mConnectivityManager =
                (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
            mConnectivityManager.stopUsingNetworkFeature(
                    ConnectivityManager.TYPE_MOBILE, SDKParams.FEATURE_ENABLE_MMS);

            Thread.sleep(3000);
        } catch (Exception e) {
        }

        // 20 polls, 500 ms apart; the wait returns early once any connected active network
        // appears, and returns silently if none does.
        waitForNetworkReady("closeDataNetworkMMS", 20);
        // Cleared even when the wait timed out, which lets the next openDataNetworkMMS go ahead.
        mIsOpendDataNetworkMMS = false;

        return bResult;
    }

    /**
     * Synchronized on the instance, so concurrent callers take turns; an nLoop of zero or less
     * returns at once without checking.
     */
    public synchronized void waitForNetworkReady(String strCaller, int nLoop) {

        for (int i = 0; i < nLoop; i++) {
            if (DBG)
                Log.d(TAG, "waitForNetworkReady count:" + i + ", caller:"
                        + strCaller);
            ConnectivityManager mConnectivityManager =
                (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (DBG)
                Log.d(TAG, "waitForNetworkReady count:" + i + ", caller11:"
                        + strCaller);
            NetworkInfo activeNetwork =
                mConnectivityManager.getActiveNetworkInfo();
            if (DBG)
                Log.d(TAG, "waitForNetworkReady count:" + i + ", caller22:"
                        + strCaller);
            // Any connected active network ends the wait, not only the MMS one.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                if (DBG)
                    Log.d(TAG, "waitForNetworkReady ActiveNetwork:"
                            + activeNetwork.toString());
                break;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }

    }

    private static final long PDP_ACTIVATION_INTERVAL = 10 * 1000;
    private String mOldPreferApn = null;
    private boolean closewait = false;
    /**
     * Marks an open MMS session: set only after routing succeeds, cleared by closeDataNetworkMMS,
     * and polled by waitStopDataNetworkMMS.
     */
    private boolean mIsOpendDataNetworkMMS = false;
    /**
     * Volatile because the receiver writes it on the main thread while openDataNetworkMMS polls it
     * on the calling thread.
     */
    private volatile boolean mIsApnConnected = false;
    /**
     * Prevents registering the receiver twice, or unregistering it while it is not registered,
     * which would throw.
     */
    private boolean mIsMonitorRunning = false;
    /**
     * Registered only during the wait in openDataNetworkMMS; it sets mIsApnConnected once a
     * broadcast reports a connected network of TYPE_MOBILE_MMS and never clears it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (DBG)
                Log.d(TAG, "APN monitor onReceive action:" + intent.getAction());
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                printNetworkReceiver(intent);
                NetworkInfo networkInfo =
                    (NetworkInfo) intent
                            .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Other network types and disconnects are ignored, so only the MMS network coming
                // up ends the wait.
                if (networkInfo.isConnected()
                        && networkInfo.getType() == SDKParams.TYPE_MOBILE_MMS) {
                    mIsApnConnected = true;
                    if (DBG)
                        Log.d(TAG, "mms network is opened and ready OK.");
                }
            }
        }

        // Logs the broadcast extras for debugging and changes no state.
        private void printNetworkReceiver(Intent intent) {
            boolean noConnectivity =
                intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                        false);
            NetworkInfo networkInfo =
                (NetworkInfo) intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            NetworkInfo otherNetwork =
                (NetworkInfo) intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
            String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
            boolean isFailover =
                intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER,
                        false);
            if (DBG) {

                Log.d(TAG,
                        "printNetworkReceiver: mNetworkInfo=" + networkInfo
                                + ", mOtherNetworkInfo = "
                                + (otherNetwork == null ? "[none]"
                                        : otherNetwork + ", noConn="
                                                + noConnectivity)
                                + ", mReason=" + reason
                                + ", mIsFailover" + isFailover);
                Log.d(TAG, "NetworkInfo: " + networkInfo.toString());
            }

        }
    };

    private void registerAPNMonitor() {
        if (!mIsMonitorRunning) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the stored application context, so the matching unregister uses the
            // same context.
            mContext.registerReceiver(mReceiver, filter);
            mIsMonitorRunning = true;
        }
    }

    private void unregisterAPNMonitor() {
        if (mIsMonitorRunning) {
            mContext.unregisterReceiver(mReceiver);
            mIsMonitorRunning = false;
        }
    }

    /**
     * 当前是否有已联接的网络
     */
    public static boolean checkNetworkState() {
        // False when there is no active network or when getNetworkInfo caught an error and
        // returned null.
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
	/**
     * 获取当前联接的网络
     */
    public static NetworkInfo getNetworkInfo() {
        NetworkInfo info = null;
        // Throwable is caught, so a null context before getInstance gives null, which callers read
        // as no connection.
        try {
            ConnectivityManager connMan =
                (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

            info = connMan.getActiveNetworkInfo();
        } catch (Throwable t) {
            Log.e(TAG,
                    "During getNetworkInfo exception occur: "
                            + t.getLocalizedMessage());
        }
        return info;
    }

    public static boolean isWifiEnabled() {
        NetworkInfo info = getNetworkInfo();
        // Reports whether the active connection is Wi-Fi, not whether the radio is on; the type
        // name is compared case-sensitively with WIFI.
        return (info != null && info.isConnected() ? info.getTypeName().equals(
                "WIFI") : false);
    }

    /**
     * 获取当前联接网络的ＡＰＮ
     */
    public static Apn getCurrentAPN() {

        // Reads the first row of the preferred-APN provider and fills only the columns it finds;
        // returns null when the query gives no cursor or throws before the Apn is created.
        Apn mAPN = null;
        Cursor mCursor = null;
        try {
            Uri uri =
                Uri.parse("content://telephony/carriers/preferapn"); // 以apn类型的方式获取
            // preferapn

            mCursor =
                mContext.getContentResolver()
                        .query(uri, null, null, null, null);

            if (mCursor != null) {
                // The moveToNext result is not checked: with no row, the first getString throws,
                // the catch logs it, and the empty Apn created just below is returned.
                mCursor.moveToNext();

                mAPN = new Apn();

                int nIndex = mCursor.getColumnIndex("apn");
                if (nIndex >= 0) {
                    mAPN.apn = mCursor.getString(nIndex);
                }

                nIndex = mCursor.getColumnIndex("name");
                if (nIndex >= 0) {
                    mAPN.name = mCursor.getString(nIndex);
                }

                nIndex = mCursor.getColumnIndex("proxy");
                if (nIndex >= 0) {
                    mAPN.proxy = mCursor.getString(nIndex);
                }

                nIndex = mCursor.getColumnIndex("port");
                if (nIndex >= 0) {
                    String strPort = mCursor.getString(nIndex);
                    // A null or blank port becomes 0 rather than failing parseInt; a non-numeric
                    // port throws and is caught below, leaving later columns unread.
                    if (strPort == null || strPort.trim().length() == 0) {
                        strPort = "0";
                    }
                    mAPN.port = Integer.parseInt(strPort);
                }

                nIndex = mCursor.getColumnIndex("user");
                if (nIndex >= 0) {
                    mAPN.username = mCursor.getString(nIndex);
                }

                nIndex = mCursor.getColumnIndex("password");
                if (nIndex >= 0) {
                    mAPN.password = mCursor.getString(nIndex);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "get Current Apn An error has occurred", e);
        } finally {
            // Closes the cursor on every path, including after an exception.
            if (mCursor != null)
                mCursor.close();
        }
        return mAPN;
    }

    /**
     * An empty bean (null proxy, port 0) means no proxy; only getActiveNetworkProxy fills it in.
     */
    public static class ProxyBean {
        public String mProxy;
        public int mPort;

        @Override
        public String toString() {
            return "proxy:" + mProxy + ", port" + mPort;
        }
    }

    /**
     * 返回当前网络联接方式是否为CMWAP
     * 
     * @return 为CMWAP时返回true;其它方式返回false
     */
    public static boolean isProxy() {

        // Decides by the active network's extra info, which holds the APN name for mobile data; a
        // case-insensitive match with CMWAP means a proxy is needed.
        try {
            ConnectivityManager mConnectivityManager =
                (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork =
                mConnectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                String _apnName = activeNetwork.getExtraInfo();
                if (_apnName != null
                        && _apnName.equalsIgnoreCase("CMWAP")) {

                    return true;
                }
            }

        } catch (Exception e) {
            if (DBG)
                Log.d(TAG,
                        "getActiveNetworkProxy exception:"
                                + e.getLocalizedMessage());
        }

        return false;
    }

    /**
     * @param bIsEnabled
     *            true:enable, false disabled.
     */
    public static void setWifiEnabled(boolean bIsEnabled) {

        WifiManager wifiManager =
            (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Toggles the Wi-Fi radio itself; the boolean result is discarded.
        wifiManager.setWifiEnabled(bIsEnabled);
    }

    public static boolean isSimReady() {

        TelephonyManager tM =
            (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
        // Any SIM state other than READY, such as absent or locked, gives false.
        boolean iSReady = (tM.getSimState() == TelephonyManager.SIM_STATE_READY);
        return iSReady;
    }

    public static boolean isAirplaneMode() {
        // Reads the System setting; a missing value defaults to 0, which means not in airplane
        // mode.
        boolean isAirplaneMode =
            (Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0);
        return isAirplaneMode;
    }

    /**
     * Uses the same CMWAP test as isProxy; on a match it fills in the constant proxy host and port
     * 80, otherwise it returns the empty bean, never null.
     */
    public static ProxyBean getActiveNetworkProxy() {
        ProxyBean bean = new ProxyBean();
        try {
            ConnectivityManager mConnectivityManager =
                (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork =
                mConnectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                String _apnName = activeNetwork.getExtraInfo();
                if (_apnName != null
                        && _apnName.equalsIgnoreCase("CMWAP")) {

                    bean.mProxy = DaConstants.CMWAP_PROXY_SERVER;
                    bean.mPort = 80;
                }
            }

        } catch (Exception e) {
            if (DBG)
                Log.d(TAG,
                        "getActiveNetworkProxy exception:"
                                + e.getLocalizedMessage());
        }
        return bean;
    }

}
