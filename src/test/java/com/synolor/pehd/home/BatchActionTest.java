package com.synolor.pehd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.icegreen.greenmail.store.MailFolder;
import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeFolderListActivity;
import com.synolor.pehd.activity.PeMailHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.Servers;

/** Selecting mails, then marking or deleting them in one go, here and on the server. */
@RunWith(RobolectricTestRunner.class)
public class BatchActionTest {

    private static void check(AppHost host, ListView list, String subject) {
        HomeSteps.row(list, subject).findViewById(R.id.messageCheck).performClick();
        host.step();
    }

    private static void delete(AppHost host, PeMailHome home, boolean alsoOnServer) {
        home.findViewById(R.id.tv_home_delete).performClick();
        host.step();
        AlertDialog dialog = (AlertDialog) HomeSteps.dialog();
        assertTrue(HomeSteps.texts(dialog.getWindow().getDecorView()).contains("同时删除服务器上的邮件"));
        if (alsoOnServer) {
            findCheckBox(dialog.getWindow().getDecorView()).performClick();
        }
        HomeSteps.tapButton(host, AlertDialog.BUTTON_POSITIVE);
    }

    private static CheckBox findCheckBox(android.view.View view) {
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                CheckBox box = findCheckBox(((android.view.ViewGroup) view).getChildAt(i));
                if (box != null) {
                    return box;
                }
            }
        }
        return null;
    }

    @Test
    public void markReadAndDeleteSelectedMailsHereAndOnTheServer() throws Exception {
        String address = Session.mailbox("13904140801", "pw0801");
        for (String subject : new String[] { "alpha", "bravo", "charlie", "delta" }) {
            HomeSteps.deliver(address, subject + "@other.example", subject);
        }
        AppHost host = new AppHost(System.out);
        PeMailHome home = Session.signIn(host, "13904140801", "pw0801");
        ListView list = HomeSteps.waitForMail(host, "alpha");
        HomeSteps.waitForText(host, "delta|charlie|bravo|alpha", () -> HomeSteps.subjects(list), 10000);

        check(host, list, "alpha");
        check(host, list, "bravo");
        assertTrue(HomeSteps.shown(home, R.id.ll_home_part));
        assertFalse(HomeSteps.shown(home, R.id.ll_home_global));
        home.findViewById(R.id.tv_home_mark).performClick();
        host.step();
        assertEquals("标记为已读|添加星标", HomeSteps.popupItems());
        HomeSteps.tapPopupItem(host, "标记为已读");
        HomeSteps.waitForText(host, "alpha+seen|bravo+seen|charlie|delta", () -> serverInbox(address), 10000);
        assertEquals("1", HomeSteps.message("alpha", "flags & 1"));
        HomeSteps.waitFor(host, "the selection cleared", () -> HomeSteps.shown(home, R.id.ll_home_global), 5000);
        assertFalse(HomeSteps.dialog() != null);

        // the popup offers what the selection can change
        check(host, list, "alpha");
        check(host, list, "charlie");
        home.findViewById(R.id.tv_home_mark).performClick();
        host.step();
        assertEquals("标记为已读|标记为未读|添加星标", HomeSteps.popupItems());
        HomeSteps.tapPopupItem(host, "标记为未读");
        HomeSteps.waitForText(host, "alpha|bravo+seen|charlie|delta", () -> serverInbox(address), 10000);
        HomeSteps.waitFor(host, "the selection cleared", () -> HomeSteps.shown(home, R.id.ll_home_global), 5000);
        assertFalse(((CheckBox) HomeSteps.row(list, "charlie").findViewById(R.id.messageCheck)).isChecked());

        check(host, list, "charlie");
        delete(host, home, true);
        HomeSteps.waitForText(host, "delta|bravo|alpha", () -> HomeSteps.subjects(list), 10000);
        HomeSteps.waitForText(host, "alpha|bravo+seen|delta", () -> serverInbox(address), 10000);

        // deleted here only, the mail goes from the server at the next receive
        check(host, list, "delta");
        delete(host, home, false);
        HomeSteps.waitForText(host, "bravo|alpha", () -> HomeSteps.subjects(list), 10000);
        assertEquals("alpha|bravo+seen|delta", serverInbox(address));
        home.findViewById(R.id.tv_home_refresh).performClick();
        HomeSteps.waitForText(host, "alpha|bravo+seen", () -> serverInbox(address), 10000);
    }

    @Test
    public void selectAllAndNoneAndTheMarkChoicesOfEachFolderType() throws Exception {
        String address = Session.mailbox("13904140802", "pw0802");
        HomeSteps.deliver(address, "ann@other.example", "one");
        HomeSteps.deliver(address, "bob@other.example", "two");
        MailFolder sent = Servers.mail().getManagers().getImapHostManager().createMailbox(HomeSteps.user(address), "已发送");
        HomeSteps.deliver(sent, HomeSteps.mail("cid@other.example", address, "sent one"));
        AppHost host = new AppHost(System.out);
        PeMailHome home = Session.signIn(host, "13904140802", "pw0802");
        ListView list = HomeSteps.waitForMail(host, "one");
        HomeSteps.waitForText(host, "two|one", () -> HomeSteps.subjects(list), 10000);

        check(host, list, "one");
        assertTrue(HomeSteps.shown(home, R.id.tv_home_select));
        home.findViewById(R.id.tv_home_select).performClick();
        host.step();
        assertTrue(((CheckBox) HomeSteps.row(list, "two").findViewById(R.id.messageCheck)).isChecked());
        assertTrue(HomeSteps.shown(home, R.id.tv_home_select_cancel));
        assertFalse(HomeSteps.shown(home, R.id.tv_home_select));
        // the inbox offers read state and star
        home.findViewById(R.id.tv_home_mark).performClick();
        host.step();
        assertEquals("标记为已读|添加星标", HomeSteps.popupItems());
        HomeSteps.popup().dismiss();
        home.findViewById(R.id.tv_home_select_cancel).performClick();
        host.step();
        assertFalse(((CheckBox) HomeSteps.row(list, "two").findViewById(R.id.messageCheck)).isChecked());
        assertTrue(HomeSteps.shown(home, R.id.ll_home_global));

        // the sent folder offers the star only
        PeFolderListActivity folders = PeMailHome.getFolderListActivity(home);
        HomeSteps.tapRow(host, folders.getListView(), HomeSteps.row(folders.getListView(), "已发送"));
        ListView sentList = HomeSteps.waitForMail(host, "sent one");
        check(host, sentList, "sent one");
        assertTrue(HomeSteps.shown(home, R.id.tv_home_mark));
        home.findViewById(R.id.tv_home_mark).performClick();
        host.step();
        assertEquals("添加星标", HomeSteps.popupItems());
    }

    private static String serverInbox(String address) {
        try {
            return HomeSteps.serverInbox(address);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
