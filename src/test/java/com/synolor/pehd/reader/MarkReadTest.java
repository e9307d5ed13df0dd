package com.synolor.pehd.reader;

import static com.synolor.pehd.reader.ReaderSteps.deliver;
import static com.synolor.pehd.reader.ReaderSteps.mail;
import static com.synolor.pehd.reader.ReaderSteps.onServer;
import static com.synolor.pehd.reader.ReaderSteps.stored;
import static com.synolor.pehd.reader.ReaderSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeReaderActivity;

import javax.mail.Flags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/** A mail shown in the reader is marked read, on the server too, and the mail notifications go. */
@RunWith(RobolectricTestRunner.class)
public class MarkReadTest {

    @Test
    public void shownMailIsMarkedReadOnTheServerAndItsNotificationCleared() throws Exception {
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13900000520", "pw520");
        deliver(me, mail("a@mailbox.example", me, "Read me", "first", null));
        PeMailHome home = Session.signIn(host, "13900000520", "pw520");
        assertFalse(onServer(me, "Read me").isSet(Flags.Flag.SEEN));

        PeReaderActivity reader = ReaderSteps.open(host, home, "Read me");
        until(host, "the server has Read me as seen", 20000, () -> onServer(me, "Read me").isSet(Flags.Flag.SEEN));
        assertEquals(1, stored("Read me", "flags") & 1);

        // new mail comes while reading: it notifies; swiping to it marks it read and clears that
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        deliver(me, mail("b@mailbox.example", me, "Then me", "second", null));
        home.findViewById(R.id.tv_home_refresh).performClick();
        until(host, "the new mail is a page", 30000, () -> PeReaderActivity.getPager(reader).getAdapter().getCount() == 2);
        until(host, "a mail notification", 10000, () -> shadowOf(notifications).getAllNotifications().size() > 0);
        assertEquals(0, stored("Then me", "flags") & 1);

        ReaderSteps.swipe(host, reader, false);
        assertEquals("Then me", home.stopAccountCheck().getText().toString());
        until(host, "the server has Then me as seen", 20000, () -> onServer(me, "Then me").isSet(Flags.Flag.SEEN));
        assertEquals(1, stored("Then me", "flags") & 1);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
