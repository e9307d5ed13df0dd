package com.synolor.pehd.reader;

import static com.synolor.pehd.reader.ReaderSteps.deliver;
import static com.synolor.pehd.reader.ReaderSteps.mail;
import static com.synolor.pehd.reader.ReaderSteps.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeReaderActivity;
import com.synolor.pehd.widget.ContactButton;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/** The To/Cc block of the reader's header: shown, hidden, all addresses, writing to one. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Test
    public void showsTheAddressesThenAllOfThemAndWritesToOne() throws Exception {
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13900000550", "pw550");
        StringBuilder to = new StringBuilder(me);
        for (int i = 1; i <= 21; i++) {
            to.append(", x").append(i).append("@mailbox.example");
        }
        MimeMessage many = mail("a@mailbox.example", to.toString(), "Many", "to many", null);
        many.setRecipients(Message.RecipientType.CC, "cc1@mailbox.example");
        many.saveChanges();
        deliver(me, many);
        PeMailHome home = Session.signIn(host, "13900000550", "pw550");

        PeReaderActivity reader = ReaderSteps.open(host, home, "Many");
        View page = page(reader);
        TextView toggle = page.findViewById(R.id.btn_show);
        assertEquals("显示收件人", toggle.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.hide_address).getVisibility());

        toggle.performClick();
        assertEquals("隐藏收件人", toggle.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.hide_address).getVisibility());
        ViewGroup toRow = page.findViewById(R.id.to);
        assertEquals(20, addresses(toRow));
        View more = toRow.getChildAt(toRow.getChildCount() - 1);
        assertEquals("...", ((Button) more).getText().toString());

        more.performClick();
        host.step();
        assertEquals(22, addresses(toRow));
        assertEquals(View.VISIBLE, page.findViewById(R.id.cc_layout).getVisibility());
        assertEquals(1, addresses(page.findViewById(R.id.cc)));

        toggle.performClick();
        assertEquals("显示收件人", toggle.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.hide_address).getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.hide_address).getVisibility());

        // tapping an address offers to write to it
        ContactButton x1 = null;
        for (int i = 0; i < toRow.getChildCount(); i++) {
            if (toRow.getChildAt(i) instanceof ContactButton
                    && ((ContactButton) toRow.getChildAt(i)).getText().toString().equals("x1@mailbox.example")) {
                x1 = (ContactButton) toRow.getChildAt(i);
            }
        }
        // the button is tall enough for its line of text
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        x1.measure(unspecified, unspecified);
        assertTrue(x1.getMeasuredHeight() >= x1.getLineHeight());
        x1.performClick();
        host.step();
        assertTrue(AppHost.texts(ReaderSteps.dialog().getWindow().getDecorView()).contains("写邮件"));
        shadowOf(ReaderSteps.dialog()).clickOnItem(0);
        PeComposerActivity composer = host.runUntil(PeComposerActivity.class, 20000);
        assertEquals(Intent.ACTION_SENDTO, composer.getIntent().getAction());
        assertTrue(composer.getIntent().getDataString().contains("x1@mailbox.example"));
        assertTrue(AppHost.describe(composer).contains("x1@mailbox.example"));
    }

    private static int addresses(ViewGroup row) {
        int n = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof ContactButton) {
                n++;
            }
        }
        return n;
    }
}
