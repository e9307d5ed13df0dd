package com.synolor.pehd.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;

import com.icegreen.greenmail.store.MailFolder;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeMailHome;

import java.io.File;
import java.io.RandomAccessFile;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.AppHost;
import stubs.Servers;

/** The rules the composer's jobs rest on: the MIME of sent mail and its copy, size limits, the menu. */
@RunWith(RobolectricTestRunner.class)
public class ComposerRulesTest {

    @After
    public void settle() throws Exception {
        ComposerSteps.settle();
    }

    @Test
    public void sentMailAndItsSentCopyKeepNamesTextAndAttachments() throws Exception {
        AppHost host = new AppHost(System.out);
        PeMailHome home = ComposerSteps.signIn(host, "13900000681");
        PeComposerActivity composer = ComposerSteps.compose(host, home);
        Intent pick = ComposerSteps.addAttachment(host, composer, 0);
        ComposerSteps.answer(host, composer, pick,
                new Intent().setData(ComposerSteps.mediaUri(ComposerSteps.cardFile("计划书.txt", "第一步"))));
        ComposerSteps.fill(host, composer, "\"张三\"<13900000682@mailbox.example>,", "编码", "第一行\n第二行");
        ComposerSteps.tap(composer, R.id.composer_sendthemail);

        MimeMessage m = ComposerSteps.arrived(host, "编码");
        assertEquals("张三", ((InternetAddress) m.getRecipients(javax.mail.Message.RecipientType.TO)[0]).getPersonal());
        Multipart parts = (Multipart) m.getContent();
        assertTrue(((String) parts.getBodyPart(0).getContent()).startsWith("第一行\n第二行"));
        Part attachment = parts.getBodyPart(1);
        assertEquals("计划书.txt", MimeUtility.decodeText(attachment.getFileName()));
        assertEquals(Part.ATTACHMENT, attachment.getDisposition());

        // the copy in the server's Sent folder: same Message-ID, the text as HTML lines, the file
        ComposerSteps.until(host, "the copy in Sent", 30000, () -> "1".equals(ComposerSteps.column("编码", "append_server")));
        MailFolder sent = Servers.mail().getManagers().getImapHostManager().getFolder(
                Servers.mail().getManagers().getUserManager().getUserByEmail("13900000681@mailbox.example"), "已发送");
        MimeMessage copy = sent.getMessages().get(0).getMimeMessage();
        assertEquals(m.getMessageID(), copy.getMessageID());
        Multipart copyParts = (Multipart) copy.getContent();
        assertTrue(copyParts.getBodyPart(0).isMimeType("text/html"));
        assertTrue(((String) copyParts.getBodyPart(0).getContent()).startsWith("第一行<br />第二行"));
        assertEquals("计划书.txt", MimeUtility.decodeText(copyParts.getBodyPart(1).getFileName()));
    }

    @Test
    public void over50MbIsRefusedAndOver2MbOnMobileAsksFirst() throws Exception {
        AppHost host = new AppHost(System.out);
        PeMailHome home = ComposerSteps.signIn(host, "13900000683");
        PeComposerActivity composer = ComposerSteps.compose(host, home);
        File huge = ComposerSteps.cardFile("huge.bin", "");
        try (RandomAccessFile f = new RandomAccessFile(huge, "rw")) {
            f.setLength(50L * 1024 * 1024 + 1);
        }
        Intent pick = ComposerSteps.addAttachment(host, composer, 0);
        ComposerSteps.answer(host, composer, pick, new Intent().setData(ComposerSteps.mediaUri(huge)));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(composer.getString(R.string.question_over_size), shadowOf(refused).getMessage());
        refused.dismiss();
        assertFalse(ComposerSteps.attachments(composer).contains("huge.bin"));

        File big = ComposerSteps.cardFile("big.bin", "");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(2L * 1024 * 1024 + 1);
        }
        pick = ComposerSteps.addAttachment(host, composer, 0);
        ComposerSteps.answer(host, composer, pick, new Intent().setData(ComposerSteps.mediaUri(big)));
        ComposerSteps.until(host, "big.bin listed", 5000, () -> ComposerSteps.attachments(composer).contains("big.bin"));
        ComposerSteps.fill(host, composer, "13900000684@mailbox.example,", "大附件", "正文");
        // the device is on the mobile network (not Wi-Fi): more than 2 MB asks first
        ComposerSteps.tap(composer, R.id.composer_sendthemail);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(composer.getString(R.string.att_too_large), shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(composer.isFinishing());
        ComposerSteps.tap(composer, R.id.composer_sendthemail);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.step();
        assertTrue(composer.isFinishing());
        MimeMessage m = ComposerSteps.arrived(host, "大附件");
        assertEquals("big.bin", ((Multipart) m.getContent()).getBodyPart(1).getFileName());
    }

    @Test
    public void menuKeyOffersTheComposersMenu() throws Exception {
        AppHost host = new AppHost(System.out);
        PeMailHome home = ComposerSteps.signIn(host, "13900000685");
        PeComposerActivity composer = ComposerSteps.compose(host, home);
        // what the window does on the menu key: the activity fills the panel's menu and prepares it
        Menu menu = new RoboMenu(composer);
        assertTrue(composer.onCreateOptionsMenu(menu));
        composer.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.item_mail_send).isVisible());
        composer.onOptionsItemSelected(menu.findItem(R.id.item_add_ccandbcc));
        assertTrue(composer.findViewById(R.id.cc_show_or_hiden).isShown());

        ComposerSteps.fill(host, composer, "13900000686@mailbox.example,", "菜单发送", "正文");
        composer.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.item_mail_send).isVisible());
        composer.onOptionsItemSelected(menu.findItem(R.id.item_mail_send));
        assertTrue(composer.isFinishing());
        ComposerSteps.arrived(host, "菜单发送");
    }
}
