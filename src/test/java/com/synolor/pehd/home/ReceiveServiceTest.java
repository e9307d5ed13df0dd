package com.synolor.pehd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.synolor.pehd.Session;
import com.synolor.pehd.service.service.ReceiveService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;
import unnamed.MailSettings;

/** The receive service the home starts fetches each account's mail at the fetch interval. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveServiceTest {

    @Test
    public void theServiceReceivesAtTheIntervalAndFollowsItsChange() throws Exception {
        String address = Session.mailbox("13904141301", "pw1301");
        HomeSteps.deliver(address, "ann@other.example", "at start");
        AppHost host = new AppHost(System.out);
        Session.signIn(host, "13904141301", "pw1301");
        ListView list = HomeSteps.waitForMail(host, "at start");
        assertNotNull(host.service(ReceiveService.class));
        Context app = RuntimeEnvironment.getApplication();
        // the first sign-in chose 15 minutes
        assertEquals(3, MailSettings.getReceiveRateIndex(app.getContentResolver(), -1L, 1));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        HomeSteps.deliver(address, "bob@other.example", "quarter");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        host.run(1500);
        assertEquals("at start", HomeSteps.subjects(list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        HomeSteps.waitForText(host, "quarter|at start", () -> HomeSteps.subjects(list), 20000);
        HomeSteps.waitFor(host, "a new-mail notification", () -> shadowOf(notifications).size() > 0, 10000);
        assertTrue(shadowOf(notifications).getAllNotifications().get(0).tickerText.toString().matches("13904141301：收到\\d+封新邮件"));

        // the settings change the interval to 5 minutes and say so
        MailSettings.setReceiveRate(app.getContentResolver(), -1L, 1, 1);
        app.sendBroadcast(new Intent("fetch_direct_mail_timer_chenge"));
        host.step();
        HomeSteps.deliver(address, "cid@other.example", "five");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        HomeSteps.waitForText(host, "five|quarter|at start", () -> HomeSteps.subjects(list), 20000);

        // "manual" stops the background receive
        MailSettings.setReceiveRate(app.getContentResolver(), -1L, 1, 0);
        app.sendBroadcast(new Intent("fetch_direct_mail_timer_chenge"));
        host.step();
        HomeSteps.deliver(address, "dan@other.example", "never");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        host.run(2000);
        assertEquals("five|quarter|at start", HomeSteps.subjects(list));
    }
}
