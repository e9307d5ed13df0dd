package com.synolor.pehd.home;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.synolor.pehd.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/** The list starts with the newest 25 mails; scrolling past its end loads the older ones. */
@RunWith(RobolectricTestRunner.class)
public class LoadOlderMailTest {

    @Test
    public void scrollingPastTheEndLoadsMailOlderThanTheNewest25() throws Exception {
        String address = Session.mailbox("13904140601", "pw0601");
        for (int i = 1; i <= 30; i++) {
            HomeSteps.deliver(address, "s" + i + "@other.example", String.format("mail %02d", i));
        }
        AppHost host = new AppHost(System.out);
        Session.signIn(host, "13904140601", "pw0601");
        ListView list = HomeSteps.waitForMail(host, "mail 30");
        HomeSteps.waitForText(host, "25", () -> String.valueOf(mails(list)), 20000);
        host.run(1000);
        assertEquals(25, mails(list));

        list.setSelection(list.getAdapter().getCount() - 1);
        host.step();
        HomeSteps.waitForText(host, "mail 06", () -> lastSubject(list), 5000);
        HomeSteps.dragUp(host, list);
        HomeSteps.waitForText(host, "30", () -> String.valueOf(mails(list)), 20000);
        list.setSelection(list.getAdapter().getCount() - 1);
        host.step();
        HomeSteps.waitForText(host, "mail 01", () -> lastSubject(list), 5000);
    }

    /** The mail rows of the list, without its pull-down header and load-more footer. */
    private static int mails(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String lastSubject(ListView list) {
        String subjects = HomeSteps.subjects(list);
        return subjects.substring(subjects.lastIndexOf('|') + 1);
    }
}
