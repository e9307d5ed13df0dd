package com.synolor.pehd.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PePadDirectLoginActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;
import stubs.AppHost;
import stubs.Servers;
import unnamed.AccountUtil;
import unnamed.InitThread;
import unnamed.MessageUris;

/**
 * The SIM check: another SIM than the account's, while a group screen (the mail home) is open,
 * starts the account check against the operator's API; when the number is not the account's, the
 * user may reset the system or quit.
 */
@RunWith(RobolectricTestRunner.class)
public class SimCheckTest {

    private static final String SIM_CHANGED = "检测到手机卡已更换";

    private static PeMailHome signInWithSim(AppHost host, String imsi, String localPart) {
        StartupSteps.loadSim(imsi);
        return Session.signIn(host, localPart, "pw");
    }

    /** Account checks the operator's API has had. */
    private static int accountChecks() {
        return Collections.frequency(new ArrayList<String>(Servers.api().requests), "POST /p/account/get");
    }

    private static int count(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private static int checkBroadcasts(Context context) {
        int count = 0;
        for (Intent intent : shadowOf((Application) context.getApplicationContext()).getBroadcastIntents()) {
            if ("receiver_check_cellphone".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void anotherSimAsksAndYesResetsTheSystem() {
        AppHost host = new AppHost(System.out);
        String box = Session.mailbox("13900000221", "pw");
        GreenMailUtil.sendTextEmail(box, "friend@mailbox.example", "before the reset", "text",
                Servers.mail().getSmtp().getServerSetup());
        PeMailHome home = signInWithSim(host, "460000000002210", "13900000221");
        long end = System.currentTimeMillis() + 30000;
        while (count(home, MessageUris.getAllMessagesUri()) == 0 && System.currentTimeMillis() < end) {
            host.step();
        }
        assertEquals(1, count(home, MessageUris.getAllMessagesUri()));
        int checks = accountChecks();
        StartupSteps.loadSim("460000000002211");
        Dialog changed = StartupSteps.runUntilDialog(host, SIM_CHANGED, 20000);
        assertEquals(checks + 1, accountChecks());

        StartupSteps.press(changed, AlertDialog.BUTTON_POSITIVE);
        // the reset runs behind its dialog, which the user cannot close
        StartupSteps.awaitThread(InitThread.class, 20000);
        host.runUntil(PePadDirectLoginActivity.class, 20000);
        assertEquals("系统重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isDestroyed());
        assertEquals(0L, AccountUtil.countPrimaryAccounts(home.getContentResolver()));
        assertEquals(0, count(home, MessageUris.getAllMessagesUri()));
    }

    @Test
    public void simChangedWhileClosedIsCheckedAtTheNextStartAndNoQuits() {
        AppHost host = new AppHost(System.out);
        PeMailHome home = signInWithSim(host, "460000000002220", "13900000222");
        home.finish();
        host.step();
        StartupSteps.loadSim("460000000002221");
        host.step();

        host.launch();
        PeMailHome next = host.runUntil(PeMailHome.class, 20000);
        Dialog changed = StartupSteps.runUntilDialog(host, SIM_CHANGED, 20000);
        StartupSteps.press(changed, AlertDialog.BUTTON_NEGATIVE);
        host.run(1000);
        assertTrue(next.isDestroyed());
        assertNull(host.current());
        assertEquals(1L, AccountUtil.countPrimaryAccounts(home.getContentResolver()));
    }

    @Test
    public void theAccountsNumberKeepsTheAppAndBindsTheNewSim() {
        ApiServer.Subscriber subscriber = Servers.api().setPaid("460000000002231", "13900000223",
                "13900000223" + Session.DOMAIN, "pw", "imap.mailbox.example", "smtp.mailbox.example");
        try {
            AppHost host = new AppHost(System.out);
            PeMailHome home = signInWithSim(host, "460000000002230", "13900000223");
            int checks = accountChecks();
            StartupSteps.loadSim("460000000002231");
            long end = System.currentTimeMillis() + 20000;
            while (accountChecks() == checks && System.currentTimeMillis() < end) {
                host.step();
            }
            host.run(2000);
            assertEquals(checks + 1, accountChecks());
            assertFalse(StartupSteps.dialogTexts().contains("正在验证帐户"));
            assertFalse(StartupSteps.dialogTexts().contains(SIM_CHANGED));
            assertEquals(home, host.current());

            // the new SIM is now the account's: loading it again starts no check
            int sent = checkBroadcasts(home);
            StartupSteps.loadSim("460000000002231");
            host.step();
            assertEquals(sent, checkBroadcasts(home));
        } finally {
            subscriber.paid = false;
        }
    }

    @Test
    public void cancelledCheckOrNoNetworkAsksAtOnce() {
        ApiServer.Subscriber subscriber = Servers.api().setPaid("460000000002241", "13900000224",
                "13900000224" + Session.DOMAIN, "pw", "imap.mailbox.example", "smtp.mailbox.example");
        try {
            AppHost host = new AppHost(System.out);
            PeMailHome home = signInWithSim(host, "460000000002240", "13900000224");
            // the user cancels the check, though the number would have matched
            StartupSteps.loadSim("460000000002241");
            for (int i = 0; i < 100 && !StartupSteps.dialogTexts().contains("正在验证帐户"); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertTrue(StartupSteps.dialogTexts().contains("正在验证帐户"));
            StartupSteps.shownDialog().cancel();
            Dialog changed = StartupSteps.runUntilDialog(host, SIM_CHANGED, 3000);
            changed.cancel();
            host.step();

            // offline the number cannot be checked
            ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
            host.run(1000);
            int checks = accountChecks();
            StartupSteps.loadSim("460000000002242");
            StartupSteps.runUntilDialog(host, SIM_CHANGED, 3000);
            assertEquals(checks, accountChecks());
        } finally {
            subscriber.paid = false;
        }
    }
}
