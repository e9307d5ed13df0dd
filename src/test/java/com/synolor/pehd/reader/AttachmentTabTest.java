package com.synolor.pehd.reader;

import static com.synolor.pehd.reader.ReaderSteps.deliver;
import static com.synolor.pehd.reader.ReaderSteps.mail;
import static com.synolor.pehd.reader.ReaderSteps.page;
import static com.synolor.pehd.reader.ReaderSteps.row;
import static com.synolor.pehd.reader.ReaderSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/** The reader's content and attachment tabs. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTabTest {

    @Test
    public void countsTheAttachmentsAndSwitchesBetweenTheTabs() throws Exception {
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13900000590", "pw590");
        deliver(me, mail("a@mailbox.example", me, "With files", "see files", null, "one.txt", "two.bin"));
        PeMailHome home = Session.signIn(host, "13900000590", "pw590");

        until(host, "the parts are stored", 30000, () -> ReaderSteps.partStatus("two.bin") != null);
        PeReaderActivity reader = ReaderSteps.open(host, home, "With files");
        host.step();
        View page = page(reader);
        TextView attachmentTab = page.findViewById(R.id.bt_reader_attachment);
        assertEquals("附件(2)", attachmentTab.getText().toString());
        assertEquals(View.VISIBLE, attachmentTab.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_reader_content).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.reader_attachment).getVisibility());

        attachmentTab.performClick();
        host.step();
        assertEquals(View.VISIBLE, page.findViewById(R.id.reader_attachment).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_reader_content).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_reader_attachment).getVisibility());
        ListView rows = page.findViewById(R.id.attachment_list);
        assertNotNull(row(rows, "one.txt"));
        assertNotNull(row(rows, "two.bin"));

        page.findViewById(R.id.bt_reader_content).performClick();
        host.step();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_reader_content).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.reader_attachment).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_reader_content).getVisibility());
    }
}
