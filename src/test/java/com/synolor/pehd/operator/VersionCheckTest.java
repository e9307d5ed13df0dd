package com.synolor.pehd.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeMoreFunctionActivity;
import com.synolor.pehd.activity.PeVersionHandleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;
import stubs.Operator;
import stubs.Servers;
import unnamed.MailUtil;

/** The version check: from the More screen, in the background, and from a new-version push. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    private static final String NEWER = "1.3B20131001.0";
    private static final String URL = "http://api.example/download/mail-1.3.apk";

    @Test
    public void moreScreenSaysLatestThenOffersTheNewerRelease() {
        AppHost host = new AppHost(System.out);
        PeMailHome home = Session.signIn(host, "13000000601", "pw601");
        PeMoreFunctionActivity more = Steps.more(host, home);
        ListView menu = Steps.find(more.getWindow().getDecorView());
        int versionItem = position(menu, 3);

        menu.performItemClick(null, versionItem, 3);
        String latest = more.getString(R.string.version_is_new);
        Steps.until(host, "the answer", 20000, () -> latest.equals(ShadowToast.getTextOfLatestToast()));

        Servers.api().addRelease(NEWER, URL, "新版本");
        try {
            menu.performItemClick(null, versionItem, 3);
            Steps.until(host, "the update dialog", 20000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.step();
            assertEquals(URL, host.otherApps().get(host.otherApps().size() - 1).getDataString());
        } finally {
            Servers.api().removeRelease(NEWER);
        }
    }

    @Test
    public void backgroundCheckMakesTheNextStartOfferTheUpdate() {
        AppHost host = new AppHost(System.out);
        Session.signIn(host, "13000000602", "pw602");
        Servers.api().addRelease(NEWER, URL, "新版本");
        try {
            PeApplication.appContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Steps.until(host, "an update known", 30000, MailUtil::isUpdate);
        } finally {
            Servers.api().removeRelease(NEWER);
        }
        host.launch();
        host.runUntil(PeMailHome.class, 20000);
        Steps.until(host, "the update dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.step();
        assertEquals(URL, host.otherApps().get(host.otherApps().size() - 1).getDataString());
    }

    @Test
    public void versionPushNotifiesAndOnlyANewerOneOffersTheDownload() throws Exception {
        AppHost host = new AppHost(System.out);
        Operator operator = Steps.sim("460001300000603", "13000000603");
        host.launch();
        int browsed = host.otherApps().size();

        // not newer than this client's 2.1.0: the notice says so and its button only closes
        PeVersionHandleActivity offer = openNotice(host, operator, "LT2.1.0B20130314");
        assertEquals(offer.getString(R.string.version_is_new),
                ((TextView) offer.findViewById(R.id.version_description)).getText().toString());
        offer.findViewById(R.id.version_download_true).performClick();
        host.step();
        assertTrue(offer.isFinishing());
        assertEquals(browsed, host.otherApps().size());

        offer = openNotice(host, operator, "LT2.2.0B20131001");
        assertTrue(((TextView) offer.findViewById(R.id.version_description)).getText().toString().contains("2.2.0"));
        offer.findViewById(R.id.version_download_true).performClick();
        host.step();
        assertEquals(URL, host.otherApps().get(host.otherApps().size() - 1).getDataString());
    }

    /** The operator's new-version push, then a tap on its notification. */
    private static PeVersionHandleActivity openNotice(AppHost host, Operator operator, String latest) throws Exception {
        NotificationManager nm = (NotificationManager) PeApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification earlier = shadowOf(nm).getNotification(18);
        operator.pushNewVersion("ACH2X", latest, URL);
        Steps.until(host, "the notification", 10000,
                () -> shadowOf(nm).getNotification(18) != null && shadowOf(nm).getNotification(18) != earlier);
        Notification notice = shadowOf(nm).getNotification(18);
        notice.contentIntent.send();
        return host.runUntil(PeVersionHandleActivity.class, 10000);
    }

    private static int position(ListView menu, long id) {
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemIdAtPosition(i) == id) {
                return i;
            }
        }
        throw new AssertionError("no menu item " + id);
    }
}
