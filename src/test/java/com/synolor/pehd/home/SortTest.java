package com.synolor.pehd.home;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeFolderListActivity;
import com.synolor.pehd.activity.PeMailHome;

import javax.mail.Flags;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/** The sort button orders the list by time, read state, star, sender, attachment or subject. */
@RunWith(RobolectricTestRunner.class)
public class SortTest {

    private static void sortBy(AppHost host, String item) {
        HomeSteps.mailList().findViewById(R.id.order_mail).performClick();
        host.step();
        HomeSteps.tapPopupItem(host, item);
    }

    private static String label() {
        return ((TextView) HomeSteps.mailList().findViewById(R.id.tv_order_mail)).getText().toString();
    }

    @Test
    public void eachSortOrderOrdersTheInboxAndOnlyTheFolderTypesOwnAreOffered() throws Exception {
        String address = Session.mailbox("13904140701", "pw0701");
        // arrival order: bravo (unread, attachment), alpha (read), delta (unread), charlie (read)
        MimeMessage bravo = HomeSteps.mail(address, "zed@other.example", "bravo");
        bravo.setContent(GreenMailUtil.createMultipartWithAttachment("see the file", "data".getBytes(), "text/plain",
                "file.txt", "a file"));
        bravo.saveChanges();
        HomeSteps.deliver(HomeSteps.inbox(address), bravo);
        MimeMessage alpha = HomeSteps.mail(address, "amy@other.example", "alpha");
        HomeSteps.inbox(address).appendMessage(alpha, new Flags(Flags.Flag.SEEN), alpha.getSentDate());
        HomeSteps.deliver(address, "max@other.example", "delta");
        MimeMessage charlie = HomeSteps.mail(address, "bob@other.example", "charlie");
        HomeSteps.inbox(address).appendMessage(charlie, new Flags(Flags.Flag.SEEN), charlie.getSentDate());
        AppHost host = new AppHost(System.out);
        PeMailHome home = Session.signIn(host, "13904140701", "pw0701");
        ListView list = HomeSteps.waitForMail(host, "bravo");
        HomeSteps.waitForText(host, "charlie|delta|alpha|bravo", () -> HomeSteps.subjects(list), 10000);
        HomeSteps.row(list, "delta").findViewById(R.id.star).performClick();
        host.step();

        HomeSteps.mailList().findViewById(R.id.order_mail).performClick();
        host.step();
        assertEquals("按时间排序|按已读/未读排序|按星标排序|按联系人排序|按附件排序|按主题排序", HomeSteps.popupItems());
        HomeSteps.tapPopupItem(host, "按主题排序");
        HomeSteps.waitForText(host, "alpha|bravo|charlie|delta", () -> HomeSteps.subjects(list), 5000);
        assertEquals("按主题排序", label());
        sortBy(host, "按已读/未读排序");
        HomeSteps.waitForText(host, "delta|bravo|charlie|alpha", () -> HomeSteps.subjects(list), 5000);
        sortBy(host, "按星标排序");
        HomeSteps.waitForText(host, "delta|charlie|alpha|bravo", () -> HomeSteps.subjects(list), 5000);
        sortBy(host, "按联系人排序");
        HomeSteps.waitForText(host, "bravo|delta|charlie|alpha", () -> HomeSteps.subjects(list), 5000);
        sortBy(host, "按附件排序");
        HomeSteps.waitForText(host, "bravo|charlie|delta|alpha", () -> HomeSteps.subjects(list), 5000);
        sortBy(host, "按已读/未读排序");
        HomeSteps.waitForText(host, "delta|bravo|charlie|alpha", () -> HomeSteps.subjects(list), 5000);

        // the sent folder has no read state to sort by: it offers the others and falls back to time
        PeFolderListActivity folders = PeMailHome.getFolderListActivity(home);
        HomeSteps.tapRow(host, folders.getListView(), HomeSteps.row(folders.getListView(), "已发送"));
        HomeSteps.waitFor(host, "the sent folder's list", () -> HomeSteps.mailList() != null
                && HomeSteps.mailList().getFolderType() == 3, 5000);
        assertEquals("按时间排序", label());
        HomeSteps.mailList().findViewById(R.id.order_mail).performClick();
        host.step();
        assertEquals("按时间排序|按星标排序|按联系人排序|按附件排序|按主题排序", HomeSteps.popupItems());
        HomeSteps.popup().dismiss();

        // back in the inbox the stored choice applies again
        HomeSteps.tapRow(host, folders.getListView(), HomeSteps.row(folders.getListView(), "收件箱"));
        HomeSteps.waitFor(host, "the inbox list", () -> HomeSteps.mailList().getFolderType() == 1, 5000);
        assertEquals("按已读/未读排序", label());
        HomeSteps.waitForText(host, "delta|bravo|charlie|alpha", () -> HomeSteps.subjects(HomeSteps.mailList().getListView()), 5000);
    }
}
