package stubs;

import android.net.ConnectivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * Stands in for the phone's mobile network as the operator sets it up: its MMS APN (the "enableMMS"
 * feature of the mobile network) is up, and a host route over it can be requested. Android removed
 * these calls for newer apps, so Robolectric's own ConnectivityManager cannot satisfy them. No
 * traffic goes anywhere here: the app then sends to the proxy it names (DaConstants, a stand-in in
 * runs and tests).
 */
@Implements(ConnectivityManager.class)
public class ShadowOperatorNetwork extends ShadowConnectivityManager {

    /** The platform's answers (com.android.internal.telephony.PhoneConstants). */
    static final int APN_ALREADY_ACTIVE = 0;
    static final int APN_TYPE_NOT_AVAILABLE = 2;

    @Implementation
    protected int startUsingNetworkFeature(int networkType, String feature) {
        return networkType == ConnectivityManager.TYPE_MOBILE && "enableMMS".equals(feature)
                ? APN_ALREADY_ACTIVE : APN_TYPE_NOT_AVAILABLE;
    }

    @Implementation
    protected int stopUsingNetworkFeature(int networkType, String feature) {
        return networkType == ConnectivityManager.TYPE_MOBILE && "enableMMS".equals(feature)
                ? 1 : -1;
    }

    @Implementation
    protected boolean requestRouteToHost(int networkType, int hostAddress) {
        return networkType == ConnectivityManager.TYPE_MOBILE_MMS;
    }
}
