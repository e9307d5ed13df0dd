package com.synolor.pehd.reader;

import static com.synolor.pehd.reader.ReaderSteps.deliver;
import static com.synolor.pehd.reader.ReaderSteps.mail;
import static com.synolor.pehd.reader.ReaderSteps.onServer;
import static com.synolor.pehd.reader.ReaderSteps.stored;
import static com.synolor.pehd.reader.ReaderSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;

/** Deleting the shown mail, with or without "also on the server". */
@RunWith(RobolectricTestRunner.class)
public class DeleteTest {

    @Test
    public void deletesHereAndOnTheServerThenShowsTheNeighbour() throws Exception {
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13900000570", "pw570");
        deliver(me, mail("a@mailbox.example", me, "First one", "body one", null));
        deliver(me, mail("b@mailbox.example", me, "Second two", "body two", null));
        deliver(me, mail("c@mailbox.example", me, "Third three", "body three", null));
        PeMailHome home = Session.signIn(host, "13900000570", "pw570");
        ReaderSteps.open(host, home, "Second two");

        delete(host, home, true);
        until(host, "Second two is gone from the server", 20000, () -> onServer(me, "Second two") == null);
        assertNull(stored("Second two", "_id"));
        // the next (older) mail takes its place
        until(host, "the reader shows First one", 20000, () -> "First one".equals(home.stopAccountCheck().getText().toString())
                && ReaderSteps.reader(home) != null && ReaderSteps.body(ReaderSteps.reader(home)) != null);
        PeReaderActivity reader = ReaderSteps.reader(home);
        assertEquals("<p>body one</p>", ReaderSteps.body(reader));
        assertEquals(2, PeReaderActivity.getPager(reader).getAdapter().getCount());

        // without the box: only here; the last mail's neighbour is the one before it
        delete(host, home, false);
        until(host, "the reader shows Third three", 20000, () -> "Third three".equals(home.stopAccountCheck().getText().toString()));
        assertNull(stored("First one", "_id"));
        assertNotNull(onServer(me, "First one"));
        // and receiving mail again does not bring it back
        int toasts = ShadowToast.shownToastCount();
        home.findViewById(R.id.tv_home_refresh).performClick();
        until(host, "the receiving is over", 30000, () -> ShadowToast.shownToastCount() > toasts
                && !ShadowToast.getTextOfLatestToast().equals("正在收取邮件…"));
        assertNull(stored("First one", "_id"));
        assertNotNull(onServer(me, "Third three"));
    }

    private static void delete(AppHost host, PeMailHome home, boolean alsoOnServer) {
        home.createVerifyProgressDialog().performClick();
        host.step();
        CheckBox box = ReaderSteps.find(ReaderSteps.dialog().getWindow().getDecorView(), CheckBox.class);
        assertTrue(box.getText().toString().contains("服务器"));
        box.setChecked(alsoOnServer);
        ReaderSteps.press(host, AlertDialog.BUTTON_POSITIVE);
    }
}
