package com.synolor.pehd.operator;

import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeEMNLogActivity;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.Operator;
import stubs.Servers;
import unnamed.MessageUris;

/** An EMN push makes the app receive that mailbox's mail, and the EMN log shows it. */
@RunWith(RobolectricTestRunner.class)
public class EmnTest {

    @Test
    public void emnPushReceivesTheMailboxAndIsLogged() {
        AppHost host = new AppHost(System.out);
        Operator operator = Steps.sim("460001300000501", "13000000501");
        Session.signIn(host, "13000000501", "pw501");
        String box = "13000000501" + Session.DOMAIN;
        GreenMailUtil.sendTextEmail(box, "friend@mailbox.example", "notice 501", "text",
                Servers.mail().getSmtp().getServerSetup());
        ContentResolver cr = PeApplication.appContext.getContentResolver();
        assertTrue(!hasMessage(cr, "notice 501"));

        operator.pushEmn(box);
        Steps.until(host, "the mail received", 30000, () -> hasMessage(cr, "notice 501"));

        PeEMNLogActivity log = (PeEMNLogActivity) host.start(new Intent(PeApplication.appContext, PeEMNLogActivity.class));
        assertTrue(((TextView) log.findViewById(R.id.emn)).getText().toString().contains(box));
    }

    private static boolean hasMessage(ContentResolver cr, String subject) {
        Cursor c = cr.query(MessageUris.getAllMessagesUri(), new String[] { "subject" }, null, null, null);
        try {
            while (c != null && c.moveToNext()) {
                if (subject.equals(c.getString(0))) {
                    return true;
                }
            }
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
