package com.synolor.pehd.contacts;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.contact.PeContactRecentActivity;

import java.util.Date;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;
import stubs.Servers;

import unnamed.ContactUris;

/** The senders and recipients of received and sent mail become recent contacts, 50 at most. */
@RunWith(RobolectricTestRunner.class)
public class RecentContactsTest {

    @Test
    public void receivedAndSentMailRecordRecentContactsNewestFirstKeepingFifty() throws Exception {
        Servers.start();
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13800000818", "pw818");
        // a circular to 60 people, then a mail from a friend
        MimeMessage circular = new MimeMessage((javax.mail.Session) null);
        circular.setFrom(new InternetAddress("news@example.com", "通知"));
        circular.addRecipient(Message.RecipientType.TO, new InternetAddress(me));
        for (int i = 0; i < 59; i++) {
            circular.addRecipient(Message.RecipientType.TO, new InternetAddress("u" + i + "@example.com", "User" + i));
        }
        circular.setSubject("circular");
        circular.setText("hello all");
        circular.setSentDate(new Date(System.currentTimeMillis() - 120000));
        deliver(me, circular);
        Thread.sleep(1100);
        MimeMessage personal = new MimeMessage((javax.mail.Session) null);
        personal.setFrom(new InternetAddress("wang@example.com", "王小明"));
        personal.addRecipient(Message.RecipientType.TO, new InternetAddress(me));
        personal.setSubject("hi");
        personal.setText("hi there");
        deliver(me, personal);

        // the contacts are opened once both mails are recorded
        PeMailHome home = Session.signIn(host, "13800000818", "pw818");
        ContactSteps.waitFor(host, () -> recorded("王小明"));
        home.findViewById(R.id.tv_home_more).performClick();
        ContactSteps.clickPopupItem(1);
        PeContactManageActivity manager = host.runUntil(PeContactManageActivity.class, 15000);
        ListView list = ContactSteps.embedded(manager, PeContactRecentActivity.class)
                .findViewById(R.id.pe_contact_recent_listview);
        waitForRows(host, list, 50);
        assertEquals("王小明", name(list, 0));

        // a sent mail's recipient becomes the newest recent contact; still 50
        manager.finish();
        home = host.runUntil(PeMailHome.class, 15000);
        home.findViewById(R.id.tv_home_newmail).performClick();
        PeComposerActivity composer = host.runUntil(PeComposerActivity.class, 15000);
        EditText to = composer.findViewById(R.id.composer_to).findViewById(R.id.recipient_editor_edit_recipients);
        to.setText("\"老李\"<li@example.com>,");
        ((EditText) composer.findViewById(R.id.composer_subject)).setText("lunch");
        composer.findViewById(R.id.composer_sendthemail).performClick();
        host.runUntil(PeMailHome.class, 15000);
        host.run(500);
        home.findViewById(R.id.tv_home_more).performClick();
        ContactSteps.clickPopupItem(1);
        manager = host.runUntil(PeContactManageActivity.class, 15000);
        list = ContactSteps.embedded(manager, PeContactRecentActivity.class)
                .findViewById(R.id.pe_contact_recent_listview);
        waitForRows(host, list, 50);
        assertEquals("老李", name(list, 0));
        assertEquals("王小明", name(list, 1));
    }

    private static void deliver(String address, MimeMessage message) throws Exception {
        message.saveChanges();
        Servers.mail().getManagers().getUserManager().getUserByEmail(address).deliver(message);
    }

    private static void waitForRows(AppHost host, ListView list, int rows) {
        long end = System.currentTimeMillis() + 15000;
        while (list.getAdapter().getCount() != rows && System.currentTimeMillis() < end) {
            host.step();
        }
        assertEquals(rows, list.getAdapter().getCount());
    }

    private static boolean recorded(String name) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactUris.getContactsUri(),
                new String[] {"_id"}, "type = 101 AND displayname = ?", new String[] {name}, null)) {
            return c != null && c.getCount() > 0;
        }
    }

    /** The name the list shows in the row at position i. */
    private static String name(ListView list, int i) {
        android.database.Cursor row = (android.database.Cursor) list.getAdapter().getItem(i);
        return row.getString(row.getColumnIndex("displayname"));
    }
}
