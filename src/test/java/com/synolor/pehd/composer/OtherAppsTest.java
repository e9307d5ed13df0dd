package com.synolor.pehd.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeMailHome;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;

/** Another app shares to the composer (SEND with subject, text and a stream; SENDTO / VIEW mailto:). */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    @After
    public void settle() throws Exception {
        ComposerSteps.settle();
    }

    /** What Android does for another app's intent: resolves it by the manifest's filters and starts it. */
    private static PeComposerActivity open(AppHost host, Intent intent) {
        intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        host.start(intent);
        return host.runUntil(PeComposerActivity.class, 5000);
    }

    @Test
    public void sharedSubjectTextAndPictureAreSent() throws Exception {
        AppHost host = new AppHost(System.out);
        ComposerSteps.signIn(host, "13900000701");
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_EMAIL, new String[] {"13900000702@mailbox.example"});
        send.putExtra(Intent.EXTRA_SUBJECT, "分享的图片");
        send.putExtra(Intent.EXTRA_TEXT, "看看这张");
        send.putExtra(Intent.EXTRA_STREAM, ComposerSteps.mediaUri(ComposerSteps.cardFile("share.jpg", "jpeg bytes")));
        PeComposerActivity composer = open(host, send);
        assertEquals("分享的图片", ComposerSteps.text(composer, R.id.composer_subject));
        assertEquals("看看这张", ComposerSteps.text(composer, R.id.composer_body));
        ComposerSteps.until(host, "the picture listed", 5000, () -> ComposerSteps.attachments(composer).contains("share.jpg"));
        // shared content is kept as a draft at once
        assertEquals(4, ComposerSteps.folderType("分享的图片"));
        ComposerSteps.tap(composer, R.id.composer_sendthemail);

        MimeMessage m = ComposerSteps.arrived(host, "分享的图片");
        assertEquals("13900000701@mailbox.example", m.getFrom()[0].toString());
        Multipart parts = (Multipart) m.getContent();
        assertTrue(((String) parts.getBodyPart(0).getContent()).startsWith("看看这张"));
        assertEquals("share.jpg", parts.getBodyPart(1).getFileName());
    }

    @Test
    public void mailtoLinksAddressTheComposer() throws Exception {
        AppHost host = new AppHost(System.out);
        ComposerSteps.signIn(host, "13900000705");
        PeComposerActivity composer = open(host, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:13900000706@mailbox.example")));
        ComposerSteps.until(host, "a chip", 5000, () -> ComposerSteps.chips(composer, R.id.composer_to_contact_layout) == 1);
        ComposerSteps.tap(composer, R.id.composer_titlebar_back);
        host.runUntil(PeMailHome.class, 5000);

        // a link in a web page, with its own subject and body after '?'
        PeComposerActivity link = open(host, new Intent(Intent.ACTION_VIEW,
                Uri.parse("mailto:13900000707@mailbox.example?subject=%E4%BD%A0%E5%A5%BD&body=hi")));
        ComposerSteps.until(host, "a chip", 5000, () -> ComposerSteps.chips(link, R.id.composer_to_contact_layout) == 1);
        assertTrue(AppHost.texts(link.findViewById(R.id.composer_to_contact_layout)).contains("13900000707@mailbox.example"));
        ComposerSteps.fill(host, link, "", "网页链接", "你好");
        ComposerSteps.tap(link, R.id.composer_sendthemail);
        assertEquals(1, ComposerSteps.arrived(host, "网页链接").getAllRecipients().length);
    }
}
