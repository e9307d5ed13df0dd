package com.synolor.pehd.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeMailHome;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;

/** A new mail to two recipients leaves through SMTP, moves Outbox → Sent and is announced. */
@RunWith(RobolectricTestRunner.class)
public class NewMailTest {

    @After
    public void settle() throws Exception {
        ComposerSteps.settle();
    }

    @Test
    public void newMailIsSentMovedToSentAndAnnounced() throws Exception {
        AppHost host = new AppHost(System.out);
        PeMailHome home = ComposerSteps.signIn(host, "13900000611");
        PeComposerActivity composer = ComposerSteps.compose(host, home);
        ComposerSteps.fill(host, composer, "13900000612@mailbox.example,13900000613@mailbox.example,",
                "周会通知", "明天九点开会");
        ComposerSteps.tap(composer, R.id.composer_sendthemail);
        assertTrue(composer.isFinishing());

        String sent = composer.getString(R.string.notification_sent);
        ComposerSteps.notified(host, sent);
        // titled with the recipients
        String to = composer.getString(R.string.notification_send_to, "13900000612@mailbox.example,13900000613@mailbox.example");
        assertTrue(ComposerSteps.notifications(), ComposerSteps.notifications().contains(to));
        assertEquals(3, ComposerSteps.folderType("周会通知"));
        MimeMessage m = ComposerSteps.arrived(host, "周会通知");
        assertEquals("13900000611@mailbox.example", ((InternetAddress) m.getFrom()[0]).getAddress());
        assertEquals(2, m.getAllRecipients().length);
        assertTrue(((String) m.getContent()).startsWith("明天九点开会"));
        assertEquals(1, ComposerSteps.received("13900000612@mailbox.example").size());
        assertEquals(1, ComposerSteps.received("13900000613@mailbox.example").size());
        // the Message-ID sent is the one kept with the local copy
        assertEquals(m.getMessageID(), ComposerSteps.column("周会通知", "xMessageId"));
    }

    @Test
    public void recipientThatIsNoAddressOrNoRecipientIsRefused() throws Exception {
        AppHost host = new AppHost(System.out);
        PeMailHome home = ComposerSteps.signIn(host, "13900000614");
        PeComposerActivity composer = ComposerSteps.compose(host, home);
        ((EditText) composer.findViewById(R.id.composer_subject)).setText("无效收件人");

        // a separator after a word that is not an address makes no chip, only the message
        ComposerSteps.type(composer, R.id.composer_to, "zhangsan,");
        assertEquals(composer.getString(R.string.error_invalid_email_address), ShadowToast.getTextOfLatestToast());
        ComposerSteps.tap(composer, R.id.composer_sendthemail);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(composer.getString(R.string.error_invalid_email_address), shadowOf(dialog).getMessage());
        dialog.dismiss();

        ((EditText) composer.findViewById(R.id.composer_to).findViewById(R.id.recipient_editor_edit_recipients)).setText("");
        ComposerSteps.tap(composer, R.id.composer_sendthemail);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(composer.getString(R.string.composer_address_check_empty_message), shadowOf(dialog).getMessage());
        assertFalse(composer.isFinishing());
        host.run(500);
        assertNull(ComposerSteps.find("无效收件人"));
    }
}
