package com.synolor.pehd.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.Session;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.Servers;
import unnamed.AppConstants;
import unnamed.MailUtil;

/** The activation heartbeat: ten days after the last, at the first locked screen, /b/client/latest. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Test
    public void lockedScreenAfterTenDaysSendsTheHeartbeat() {
        AppHost host = new AppHost(System.out);
        Steps.sim("460001300000801", "13000000801");
        Session.signIn(host, "13000000801", "pw801");
        KeyguardManager keyguard = (KeyguardManager) PeApplication.appContext.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        int sent = Servers.api().activations.size();
        long before = System.currentTimeMillis();
        // watchers an earlier app of this JVM left sleeping are not this app's
        Set<Thread> earlier = watchers();

        // a network change runs the scheduled work; the watcher's minute-long naps are cut short
        PeApplication.appContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Steps.until(host, "the heartbeat", 30000, () -> {
            for (Thread t : watchers()) {
                if (!earlier.contains(t)) {
                    t.interrupt();
                }
            }
            return Servers.api().activations.size() > sent;
        });
        Steps.until(host, "the watcher done", 10000, () -> earlier.containsAll(watchers()));
        assertEquals(AppConstants.CLIENT_VERSION, Servers.api().activations.get(sent));
        assertEquals(true, MailUtil.getActivateTime() >= before);

        // within ten days of it, the next network change starts no watcher
        host.run(3500);
        PeApplication.appContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run(1500);
        assertTrue(earlier.containsAll(watchers()));
        assertEquals(sent + 1, Servers.api().activations.size());
    }

    /** The live IdleLockWatcherThreads. */
    private static Set<Thread> watchers() {
        Set<Thread> found = new HashSet<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getSimpleName().equals("IdleLockWatcherThread") && t.isAlive()) {
                found.add(t);
            }
        }
        return found;
    }
}
