package com.synolor.pehd.reader;

import static com.synolor.pehd.reader.ReaderSteps.deliver;
import static com.synolor.pehd.reader.ReaderSteps.inbox;
import static com.synolor.pehd.reader.ReaderSteps.mail;
import static com.synolor.pehd.reader.ReaderSteps.stored;
import static com.synolor.pehd.reader.ReaderSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeReaderActivity;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;

/** A mail that asks for a read receipt (Disposition-Notification-To). */
@RunWith(RobolectricTestRunner.class)
public class ReadReceiptTest {

    private static final long READ = 1, RECEIPT_ASKED = 1 << 16, IMPORTANT = 1 << 17;

    @Test
    public void okSendsTheReceiptAndTheRequestDoesNotComeBack() throws Exception {
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13900000580", "pw580");
        String sender = Session.mailbox("13900000581", "pw581");
        deliver(me, asksReceipt(mail(sender, me, "Receipt please", "please confirm", null), sender));
        deliver(me, mail("b@mailbox.example", me, "Other", "other", null));
        PeMailHome home = Session.signIn(host, "13900000580", "pw580");

        ReaderSteps.open(host, home, "Receipt please");
        until(host, "the receipt question", 10000, () -> ReaderSteps.dialog() != null);
        assertTrue(AppHost.texts(ReaderSteps.dialog().getWindow().getDecorView()).contains("阅读回执"));
        ReaderSteps.press(host, AlertDialog.BUTTON_POSITIVE);
        until(host, "the receipt reaches the sender", 30000, () -> !inbox(sender).isEmpty());
        MimeMessage receipt = inbox(sender).get(0);
        assertEquals("标记为已读: Receipt please", receipt.getSubject());
        assertEquals(me, receipt.getFrom()[0].toString());
        assertTrue(String.valueOf(receipt.getContent()).contains("已被收件人阅读"));
        until(host, "the request is answered", 10000, () -> (stored("Receipt please", "flags") & RECEIPT_ASKED) == 0);
        assertEquals(READ, stored("Receipt please", "flags") & READ);

        // opened again in a new reader: no question
        ReaderSteps.open(host, home, "Other");
        int dialogs = ShadowDialog.getShownDialogs().size();
        ReaderSteps.open(host, home, "Receipt please");
        host.run(1000);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(1, inbox(sender).size());
    }

    @Test
    public void cancelSendsNothingEndsTheRequestAndKeepsTheOtherFlags() throws Exception {
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13900000582", "pw582");
        String sender = Session.mailbox("13900000583", "pw583");
        MimeMessage important = asksReceipt(mail(sender, me, "Urgent receipt", "please confirm", null), sender);
        important.setHeader("X-Priority", "1");
        important.saveChanges();
        deliver(me, important);
        deliver(me, mail("b@mailbox.example", me, "Other", "other", null));
        PeMailHome home = Session.signIn(host, "13900000582", "pw582");

        PeReaderActivity reader = ReaderSteps.open(host, home, "Urgent receipt");
        assertEquals(View.VISIBLE, ReaderSteps.page(reader).findViewById(R.id.importanceFlag).getVisibility());
        until(host, "the receipt question", 10000, () -> ReaderSteps.dialog() != null);
        until(host, "the mail is read", 10000, () -> (stored("Urgent receipt", "flags") & READ) == READ);
        ReaderSteps.press(host, AlertDialog.BUTTON_NEGATIVE);
        until(host, "the request is answered", 10000, () -> (stored("Urgent receipt", "flags") & RECEIPT_ASKED) == 0);
        assertEquals(READ | IMPORTANT, stored("Urgent receipt", "flags") & (READ | RECEIPT_ASKED | IMPORTANT));

        ReaderSteps.open(host, home, "Other");
        int dialogs = ShadowDialog.getShownDialogs().size();
        ReaderSteps.open(host, home, "Urgent receipt");
        host.run(3000);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(inbox(sender).isEmpty());
    }

    private static MimeMessage asksReceipt(MimeMessage message, String to) throws Exception {
        message.setHeader("Disposition-Notification-To", to);
        message.saveChanges();
        return message;
    }
}
