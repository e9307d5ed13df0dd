package com.synolor.pehd.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeMailHome;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.AppHost;
import stubs.Servers;

/** Reply, reply all and forward from the reader, as the composer builds them. */
@RunWith(RobolectricTestRunner.class)
public class ReplyForwardTest {

    @After
    public void settle() throws Exception {
        ComposerSteps.settle();
    }


    private static String body(MimeMessage m) throws Exception {
        Object content = m.getContent();
        return content instanceof Multipart ? (String) ((Multipart) content).getBodyPart(0).getContent() : (String) content;
    }

    @Test
    public void replyAndReplyAllAddressTheOriginalAndQuoteIt() throws Exception {
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13900000631", "pw13900000631");
        ComposerSteps.deliver(me, "\"老板\" <13900000632@mailbox.example>", "13900000633@mailbox.example",
                "项目进度", "请汇报进度");
        PeMailHome home = ComposerSteps.signIn(host, "13900000631");
        ComposerSteps.read(host, home, "项目进度");

        home.findViewById(R.id.mail_reply).performClick();
        PeComposerActivity reply = host.runUntil(PeComposerActivity.class, 10000);
        assertEquals(reply.getString(R.string.titlebar_mail_reply), ComposerSteps.text(reply, R.id.composer_titlebar_text));
        assertEquals("回复:项目进度", ComposerSteps.text(reply, R.id.composer_subject));
        assertEquals(1, ComposerSteps.chips(reply, R.id.composer_to_contact_layout));
        assertEquals(0, ComposerSteps.chips(reply, R.id.composer_cc_contact_layout));
        ComposerSteps.tap(reply, R.id.composer_titlebar_back);
        host.runUntil(PeMailHome.class, 5000);
        assertEquals(-1, ComposerSteps.folderType("回复:项目进度"));

        home.findViewById(R.id.mail_reply_all).performClick();
        PeComposerActivity all = host.runUntil(PeComposerActivity.class, 10000);
        assertEquals(1, ComposerSteps.chips(all, R.id.composer_to_contact_layout));
        assertEquals(1, ComposerSteps.chips(all, R.id.composer_cc_contact_layout));
        assertTrue(AppHost.texts(all.findViewById(R.id.original_body_container)).contains("请汇报进度"));
        ((EditText) all.findViewById(R.id.composer_body)).setText("进度良好");
        ComposerSteps.tap(all, R.id.composer_sendthemail);

        MimeMessage m = ComposerSteps.arrived(host, "回复:项目进度");
        assertEquals("13900000632@mailbox.example", ((javax.mail.internet.InternetAddress) m.getRecipients(
                javax.mail.Message.RecipientType.TO)[0]).getAddress());
        assertEquals("13900000633@mailbox.example", ((javax.mail.internet.InternetAddress) m.getRecipients(
                javax.mail.Message.RecipientType.CC)[0]).getAddress());
        String text = body(m);
        assertTrue(text, text.startsWith("进度良好"));
        assertTrue(text, text.contains(all.getString(R.string.composer_reply_body_delimiter_string)));
        assertTrue(text, text.endsWith("请汇报进度"));
    }

    @Test
    public void aReplyToAnHtmlMailLeavesTheOriginalOutWhenUntickedAfterADraft() throws Exception {
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13900000638", "pw13900000638");
        MimeMessage html = new MimeMessage(javax.mail.Session.getInstance(new java.util.Properties()));
        html.setFrom(new InternetAddress("13900000639@mailbox.example"));
        html.setRecipients(javax.mail.Message.RecipientType.TO, me);
        html.setSubject("周报", "UTF-8");
        html.setContent("<p>原文内容</p>", "text/html; charset=UTF-8");
        html.saveChanges();
        Servers.mail().getManagers().getUserManager().getUserByEmail(me).deliver(html);
        PeMailHome home = ComposerSteps.signIn(host, "13900000638");
        ComposerSteps.read(host, home, "周报");

        home.findViewById(R.id.mail_reply).performClick();
        PeComposerActivity reply = host.runUntil(PeComposerActivity.class, 10000);
        ((EditText) reply.findViewById(R.id.composer_body)).setText("收到");
        ComposerSteps.tap(reply, R.id.composer_savedraft);
        ((CheckBox) reply.findViewById(R.id.is_include_body)).setChecked(false);
        ComposerSteps.tap(reply, R.id.composer_sendthemail);

        String text = body(ComposerSteps.arrived(host, "回复:周报"));
        assertTrue(text, text.contains("收到"));
        assertFalse(text, text.contains("原文内容"));
    }

    @Test
    public void forwardDownloadsAndKeepsTheOriginalsAttachments() throws Exception {
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13900000635", "pw13900000635");
        ComposerSteps.deliver(me, "13900000636@mailbox.example", null, "计划书", "见附件", "plan.txt");
        PeMailHome home = ComposerSteps.signIn(host, "13900000635");
        ComposerSteps.read(host, home, "计划书");

        home.findViewById(R.id.mail_forward).performClick();
        host.step();
        // the attachment is not downloaded yet: the reader offers to download it first
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PeComposerActivity forward = host.runUntil(PeComposerActivity.class, 30000);
        assertEquals("转发:计划书", ComposerSteps.text(forward, R.id.composer_subject));
        assertTrue(AppHost.texts(forward.findViewById(R.id.composer_attachment)).contains("plan.txt"));
        ComposerSteps.fill(host, forward, "13900000637@mailbox.example,", "转发:计划书", "请看");
        ComposerSteps.tap(forward, R.id.composer_sendthemail);

        MimeMessage m = ComposerSteps.arrived(host, "转发:计划书");
        Multipart parts = (Multipart) m.getContent();
        assertEquals(2, parts.getCount());
        assertTrue(body(m).contains("见附件"));
        Part attachment = parts.getBodyPart(1);
        assertEquals("plan.txt", attachment.getFileName());
        assertEquals("content of plan.txt", attachment.getContent());
    }
}
