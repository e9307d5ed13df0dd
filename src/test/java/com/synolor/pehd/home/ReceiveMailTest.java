package com.synolor.pehd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMailHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;

/** Receiving new mail with the refresh button and by pulling the list down. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveMailTest {

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void refreshButtonReceivesNewMailWithCountToastAndNotification() throws Exception {
        String address = Session.mailbox("13904140501", "pw0501");
        HomeSteps.deliver(address, "ann@other.example", "before");
        AppHost host = new AppHost(System.out);
        PeMailHome home = Session.signIn(host, "13904140501", "pw0501");
        ListView list = HomeSteps.waitForMail(host, "before");

        HomeSteps.deliver(address, "bob@other.example", "new one");
        HomeSteps.deliver(address, "cid@other.example", "new two");
        home.findViewById(R.id.tv_home_refresh).performClick();
        assertEquals("正在收取邮件…", ShadowToast.getTextOfLatestToast());
        HomeSteps.waitFor(host, "the count toast", () -> "收到2封新邮件".equals(ShadowToast.getTextOfLatestToast()), 20000);
        HomeSteps.waitForText(host, "new two|new one|before", () -> HomeSteps.subjects(list), 10000);
        assertEquals(1, shadowOf(notifications()).size());
        assertTrue(shadowOf(notifications()).getAllNotifications().get(0).tickerText.toString().matches("13904140501：收到\\d+封新邮件"));
    }

    @Test
    public void pullDownReportsNoNewMailThenTheNewOne() throws Exception {
        String address = Session.mailbox("13904140502", "pw0502");
        HomeSteps.deliver(address, "ann@other.example", "known");
        AppHost host = new AppHost(System.out);
        Session.signIn(host, "13904140502", "pw0502");
        ListView list = HomeSteps.waitForMail(host, "known");

        HomeSteps.pullDown(host, list);
        HomeSteps.waitFor(host, "the no-mail toast", () -> "没有新邮件".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(0, shadowOf(notifications()).size());

        HomeSteps.deliver(address, "bob@other.example", "arrived");
        HomeSteps.pullDown(host, list);
        HomeSteps.waitFor(host, "the count toast", () -> "收到1封新邮件".equals(ShadowToast.getTextOfLatestToast()), 20000);
        HomeSteps.waitForText(host, "arrived|known", () -> HomeSteps.subjects(list), 10000);
        assertTrue(shadowOf(notifications()).getAllNotifications().get(0).tickerText.toString().matches("13904140502：收到\\d+封新邮件"));
    }

    @Test
    public void failedReceiveNotifiesAndItsNotificationOpensTheInbox() throws Exception {
        String address = Session.mailbox("13904140503", "pw0503");
        HomeSteps.deliver(address, "ann@other.example", "kept");
        AppHost host = new AppHost(System.out);
        PeMailHome home = Session.signIn(host, "13904140503", "pw0503");
        HomeSteps.waitForMail(host, "kept");

        HomeSteps.user(address).setPassword("changed elsewhere");
        try {
            home.findViewById(R.id.tv_home_refresh).performClick();
            HomeSteps.waitFor(host, "an error notification", () -> shadowOf(notifications()).size() > 0, 20000);
        } finally {
            HomeSteps.user(address).setPassword("pw0503");
        }
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("用户名或密码错误", notification.tickerText.toString());
        // the user goes to "all mailboxes", which the home would open on without the notification's extras
        home.findViewById(R.id.ll_home_account).performClick();
        HomeSteps.tapPopupItem(host, "所有邮箱");

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // as the device does when the notification is tapped: the type comes from the provider
        tap.setDataAndType(tap.getData(), tap.resolveType(RuntimeEnvironment.getApplication()));
        tap.setComponent(tap.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        PeMailHome opened = (PeMailHome) host.start(tap);
        assertEquals("13904140503", ((android.widget.TextView) opened.findViewById(R.id.tv_home_account)).getText().toString());
        HomeSteps.waitForMail(host, "kept");
    }
}
