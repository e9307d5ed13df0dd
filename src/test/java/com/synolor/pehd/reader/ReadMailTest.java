package com.synolor.pehd.reader;

import static com.synolor.pehd.reader.ReaderSteps.body;
import static com.synolor.pehd.reader.ReaderSteps.deliver;
import static com.synolor.pehd.reader.ReaderSteps.mail;
import static com.synolor.pehd.reader.ReaderSteps.page;
import static com.synolor.pehd.reader.ReaderSteps.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeReaderActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;

import unnamed.PartUris;

/** Reading mail from the list in the reader pane and swiping through the folder. */
@RunWith(RobolectricTestRunner.class)
public class ReadMailTest {

    @Test
    public void readsHtmlAndTextMailAndSwipesToBothEnds() throws Exception {
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13900000510", "pw510");
        deliver(me, mail("a@mailbox.example", me, "Plain one", "body one\nline <2>", null));
        deliver(me, withPicture(mail("b@mailbox.example", me, "Html two", null, "<html><body><b>bold</b> two<img src=\"cid:pic1\"></body></html>")));
        deliver(me, mail("c@mailbox.example", me, "Third three", "body three", null));
        PeMailHome home = Session.signIn(host, "13900000510", "pw510");

        PeReaderActivity reader = ReaderSteps.open(host, home, "Html two");
        assertTrue(body(reader).contains("<b>bold</b> two"));
        // the inline picture is a local file the page may load
        assertTrue(body(reader), body(reader).contains("src=\"file://"));
        assertEquals("file:///", ReaderSteps.bodyBase(reader));
        assertEquals("b@mailbox.example", ((TextView) page(reader).findViewById(R.id.from)).getText().toString());
        assertEquals(View.GONE, page(reader).findViewById(R.id.bt_reader_attachment).getVisibility());

        // back to the newer mail: its subject and text; a swipe that moves shows no edge toast
        swipe(host, reader, false);
        assertEquals("Third three", home.stopAccountCheck().getText().toString());
        assertEquals("<p>body three</p>", body(reader));
        assertFalse(ShadowToast.showedToast("已经是第一封邮件"));
        swipe(host, reader, false);
        assertTrue(ShadowToast.showedToast("已经是第一封邮件"));

        swipe(host, reader, true);
        swipe(host, reader, true);
        assertEquals("Plain one", home.stopAccountCheck().getText().toString());
        assertEquals("<p>body one<br>line &lt;2&gt;</p>", body(reader));
        assertFalse(ShadowToast.showedToast("已经是最后一封邮件"));
        swipe(host, reader, true);
        assertTrue(ShadowToast.showedToast("已经是最后一封邮件"));
        assertEquals(2, PeReaderActivity.getCurrentPosition(reader));
    }

    /** The HTML body becomes multipart/related with an inline picture the HTML names by cid. */
    private static MimeMessage withPicture(MimeMessage message) throws Exception {
        MimeMultipart related = new MimeMultipart("related");
        MimeBodyPart html = new MimeBodyPart();
        html.setContent(((MimeMultipart) message.getContent()).getBodyPart(0).getContent(), "text/html; charset=UTF-8");
        related.addBodyPart(html);
        MimeBodyPart picture = new MimeBodyPart();
        picture.setContent(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, "image/png");
        picture.setContentID("<pic1>");
        picture.setDisposition(MimeBodyPart.INLINE);
        picture.setFileName("pic1.png");
        related.addBodyPart(picture);
        message.setContent(related);
        message.saveChanges();
        return message;
    }

    @Test
    public void eachTextPartKeepsItsOwnFileAndAnEmptyPriorityIsNotHigh() throws Exception {
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13900000512", "pw512");
        MimeMessage twoParts = mail("b@mailbox.example", me, "Two parts", "the message", null);
        MimeMultipart mixed = new MimeMultipart();
        for (String text : new String[] {"the message", "the list footer"}) {
            MimeBodyPart part = new MimeBodyPart();
            part.setText(text, "UTF-8");
            mixed.addBodyPart(part);
        }
        twoParts.setContent(mixed);
        twoParts.setHeader("X-Priority", "");
        twoParts.saveChanges();
        deliver(me, twoParts);
        PeMailHome home = Session.signIn(host, "13900000512", "pw512");

        ReaderSteps.open(host, home, "Two parts");
        List<String> texts = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(PartUris.getPartsUri(),
                new String[] {"_data"}, "message=? AND ifnull(cid, '')=''",
                new String[] {String.valueOf(ReaderSteps.stored("Two parts", "_id"))}, "_id")) {
            while (c.moveToNext()) {
                texts.add(new String(Files.readAllBytes(Paths.get(c.getString(0))), "UTF-8").trim());
            }
        }
        assertEquals(Arrays.asList("the message", "the list footer"), texts);
        assertEquals(0L, ReaderSteps.stored("Two parts", "flags") & (1 << 17));
    }

    @Test
    public void theOnlyMailOfAFolderSaysSoOnASwipe() throws Exception {
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13900000511", "pw511");
        deliver(me, mail("a@mailbox.example", me, "Alone", "just me", null));
        PeMailHome home = Session.signIn(host, "13900000511", "pw511");

        PeReaderActivity reader = ReaderSteps.open(host, home, "Alone");
        swipe(host, reader, true);
        assertTrue(ShadowToast.showedToast("只有这一封邮件"));
        assertFalse(ShadowToast.showedToast("已经是第一封邮件"));
        assertFalse(ShadowToast.showedToast("已经是最后一封邮件"));
    }
}
