package com.synolor.pehd.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.store.MailFolder;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeFolderListActivity;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.widget.PullRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.Servers;

/** Pulling the folder list down fetches the folder list from the server. */
@RunWith(RobolectricTestRunner.class)
public class FolderRefreshTest {

    @Test
    public void pullDownListsFoldersMadeOnTheServer() throws Exception {
        String address = Session.mailbox("13904140301", "pw0301");
        ImapHostManager imap = Servers.mail().getManagers().getImapHostManager();
        imap.createMailbox(HomeSteps.user(address), "Archive");
        AppHost host = new AppHost(System.out);
        PeMailHome home = Session.signIn(host, "13904140301", "pw0301");
        PeFolderListActivity folders = PeMailHome.getFolderListActivity(home);
        ListView list = folders.getListView();
        HomeSteps.waitFor(host, "the server's folder at sign-in", () -> HomeSteps.row(list, "Archive") != null, 10000);

        MailFolder projects = imap.createMailbox(HomeSteps.user(address), "Projects");
        HomeSteps.deliver(projects, HomeSteps.mail(address, "ann@other.example", "plan"));
        HomeSteps.pullDown(host, list);
        HomeSteps.waitFor(host, "the new folder with its mail counted",
                () -> HomeSteps.row(list, "Projects") != null && HomeSteps.texts(HomeSteps.row(list, "Projects")).contains("0/1"), 20000);
        assertNotNull(HomeSteps.row(list, "Archive"));
        assertFalse(((PullRefreshListView) list).isProgressVisible());

        HomeSteps.tapRow(host, list, HomeSteps.row(list, "Projects"));
        HomeSteps.waitForMail(host, "plan");
    }
}
