package com.synolor.pehd.reader;

import static com.synolor.pehd.reader.ReaderSteps.deliver;
import static com.synolor.pehd.reader.ReaderSteps.mail;
import static com.synolor.pehd.reader.ReaderSteps.onServer;
import static com.synolor.pehd.reader.ReaderSteps.page;
import static com.synolor.pehd.reader.ReaderSteps.row;
import static com.synolor.pehd.reader.ReaderSteps.starOn;
import static com.synolor.pehd.reader.ReaderSteps.stored;
import static com.synolor.pehd.reader.ReaderSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeMailListActivity;
import com.synolor.pehd.activity.PeReaderActivity;

import javax.mail.Flags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/** The reader's pages follow the stored mail while reading, here in the all-mailboxes view. */
@RunWith(RobolectricTestRunner.class)
public class FollowChangesTest {

    @Test
    public void pagesFollowAStarAndADeleteMadeInTheList() throws Exception {
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13900000530", "pw530");
        deliver(me, mail("a@mailbox.example", me, "First one", "body one", null));
        deliver(me, mail("b@mailbox.example", me, "Second two", "body two", null));
        deliver(me, mail("c@mailbox.example", me, "Third three", "body three", null));
        PeMailHome home = Session.signIn(host, "13900000530", "pw530");
        ReaderSteps.pickMailbox(host, home, "所有邮箱");

        PeReaderActivity reader = ReaderSteps.open(host, home, "Second two");
        assertEquals(0, PeReaderActivity.getAccountId(reader));
        assertEquals(1, PeReaderActivity.getCurrentPosition(reader));
        // read on the server in the mail's own account and folder
        until(host, "the server has Second two as seen", 20000, () -> onServer(me, "Second two").isSet(Flags.Flag.SEEN));
        ListView list = PeMailListActivity.getInstance().getListView();

        row(list, "Third three").findViewById(R.id.star).performClick();
        until(host, "the star is stored", 10000, () -> stored("Third three", "star") == 1);
        host.run(2500);
        assertEquals(3, PeReaderActivity.getPager(reader).getAdapter().getCount());
        assertEquals(1, PeReaderActivity.getCurrentPosition(reader));

        row(list, "First one").findViewById(R.id.select_layout).performClick();
        host.step();
        home.findViewById(R.id.tv_home_delete).performClick();
        host.step();
        ReaderSteps.press(host, AlertDialog.BUTTON_POSITIVE);
        until(host, "the pages follow the delete", 20000, () -> PeReaderActivity.getPager(reader).getAdapter().getCount() == 2);
        assertEquals("Second two", home.stopAccountCheck().getText().toString());

        ReaderSteps.swipe(host, reader, false);
        assertEquals("Third three", home.stopAccountCheck().getText().toString());
        assertTrue(starOn((ImageView) page(reader).findViewById(R.id.star)));
    }
}
