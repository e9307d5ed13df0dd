package com.synolor.pehd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;

import com.icegreen.greenmail.store.MailFolder;
import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeMailListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.Servers;

/** The home's search box finds mails of the shown folder by sender, recipient or subject. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchTheShownFolderAndOpenAResult() throws Exception {
        String address = Session.mailbox("13904141101", "pw1101");
        HomeSteps.deliver(address, "ann@other.example", "brass band");
        HomeSteps.deliver(address, "bravo@other.example", "hello");
        HomeSteps.deliver(address, "cid@other.example", "other news");
        MailFolder projects = Servers.mail().getManagers().getImapHostManager().createMailbox(HomeSteps.user(address), "Projects");
        HomeSteps.deliver(projects, HomeSteps.mail(address, "dan@other.example", "brat elsewhere"));
        AppHost host = new AppHost(System.out);
        PeMailHome home = Session.signIn(host, "13904141101", "pw1101");
        HomeSteps.waitForMail(host, "other news");

        AutoCompleteTextView search = home.findViewById(R.id.ac_home_search);
        search.requestFocus();
        host.step();
        search.setText("bra");
        HomeSteps.waitFor(host, "the dropdown", search::isPopupShowing, 5000);
        // by subject and by sender, in the inbox only
        assertEquals(2, search.getAdapter().getCount());
        assertTrue(HomeSteps.shown(home, R.id.bt_home_search_clear));
        HomeSteps.tapPopupItem(host, "brass band");
        HomeSteps.waitFor(host, "the reader shows the mail",
                () -> HomeSteps.texts(home.findViewById(R.id.ll_home_mail)).contains("ann@other.example"), 10000);
        long opened = PeMailListActivity.getCurrentMessageId(HomeSteps.mailList());
        assertEquals(HomeSteps.message("brass band", "_id"), String.valueOf(opened));

        home.findViewById(R.id.bt_home_search_clear).performClick();
        host.step();
        assertEquals("", search.getText().toString());
    }
}
