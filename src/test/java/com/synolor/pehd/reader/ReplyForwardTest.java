package com.synolor.pehd.reader;

import static com.synolor.pehd.reader.ReaderSteps.deliver;
import static com.synolor.pehd.reader.ReaderSteps.mail;
import static com.synolor.pehd.reader.ReaderSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;

import unnamed.MessageUris;

/** Reply, reply all and forward from the home's title bar while a mail is shown. */
@RunWith(RobolectricTestRunner.class)
public class ReplyForwardTest {

    @Test
    public void repliesAndForwardsAfterDownloadingTheAttachment() throws Exception {
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13900000560", "pw560");
        deliver(me, mail("a@mailbox.example", me, "Pass it on", "see file", null, "one.txt"));
        PeMailHome home = Session.signIn(host, "13900000560", "pw560");
        PeReaderActivity reader = ReaderSteps.open(host, home, "Pass it on");
        String uri = MessageUris.getAllMessageUri(ReaderSteps.stored("Pass it on", "_id")).toString();

        // reply (sub-action 3) and reply all (4) open the composer on this mail
        home.createSimChangedDialog().performClick();
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(3, reply.getIntExtra("sub_action", 0));
        assertEquals(uri, reply.getStringExtra("message_uri"));
        home.startSystemReset().performClick();
        Intent replyAll = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(4, replyAll.getIntExtra("sub_action", 0));
        assertEquals(uri, replyAll.getStringExtra("message_uri"));
        assertEquals(PeComposerActivity.class.getName(), replyAll.getComponent().getClassName());

        // forward: the attachment is not here yet, so it offers to download it first
        home.createResetProgressDialog().performClick();
        host.step();
        assertTrue(AppHost.texts(ReaderSteps.dialog().getWindow().getDecorView()).contains("one.txt"));
        ReaderSteps.press(host, AlertDialog.BUTTON_POSITIVE);
        PeComposerActivity composer = host.runUntil(PeComposerActivity.class, 30000);
        assertEquals(2, composer.getIntent().getIntExtra("sub_action", 0));
        assertEquals(uri, composer.getIntent().getStringExtra("message_uri"));
        assertTrue(composer.getIntent().getBooleanExtra("forward_attachmenteditable", false));
        until(host, "the composer lists the attachment", 20000, () -> AppHost.describe(composer).contains("one.txt"));
    }
}
