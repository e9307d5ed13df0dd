package com.synolor.pehd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.ListView;

import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeFolderListActivity;
import com.synolor.pehd.activity.PeMailHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/** A long press on a mail opens its menu: mark it, move it to a folder, delete it. */
@RunWith(RobolectricTestRunner.class)
public class ContextMenuTest {

    @Test
    public void longPressMarksMovesAndDeletesOneMail() throws Exception {
        String address = Session.mailbox("13904140901", "pw0901");
        HomeSteps.deliver(address, "ann@other.example", "alpha");
        HomeSteps.deliver(address, "bob@other.example", "bravo");
        HomeSteps.deliver(address, "cid@other.example", "charlie");
        AppHost host = new AppHost(System.out);
        PeMailHome home = Session.signIn(host, "13904140901", "pw0901");
        ListView list = HomeSteps.waitForMail(host, "alpha");
        HomeSteps.waitForText(host, "charlie|bravo|alpha", () -> HomeSteps.subjects(list), 10000);

        HomeSteps.longPress(host, list, HomeSteps.row(list, "alpha"));
        assertEquals("标记为已读|回复|全部回复|转发|移动到|删除", HomeSteps.popupItems());
        HomeSteps.tapPopupItem(host, "标记为已读");
        HomeSteps.waitForText(host, "1", () -> HomeSteps.message("alpha", "flags & 1"), 5000);
        HomeSteps.longPress(host, list, HomeSteps.row(list, "alpha"));
        assertEquals("标记为未读|回复|全部回复|转发|移动到|删除", HomeSteps.popupItems());
        HomeSteps.tapPopupItem(host, "标记为未读");
        HomeSteps.waitForText(host, "0", () -> HomeSteps.message("alpha", "flags & 1"), 5000);

        // a personal folder to move to
        PeFolderListActivity folders = PeMailHome.getFolderListActivity(home);
        unnamed.MailFolders.insertFolder(folders.getContentResolver(), PeFolderListActivity.getAccountId(folders), "Keep");
        HomeSteps.waitFor(host, "the folder listed", () -> HomeSteps.row(folders.getListView(), "Keep") != null, 5000);
        HomeSteps.longPress(host, list, HomeSteps.row(list, "bravo"));
        HomeSteps.tapPopupItem(host, "移动到");
        assertEquals("移动到", HomeSteps.texts(HomeSteps.dialog().getWindow().getDecorView()).split("\n")[1].replaceAll(".*\\] ", ""));
        HomeSteps.tapDialogItem(host, "Keep");
        HomeSteps.waitForText(host, "charlie|alpha", () -> HomeSteps.subjects(list), 5000);
        HomeSteps.tapRow(host, folders.getListView(), HomeSteps.row(folders.getListView(), "Keep"));
        HomeSteps.waitForMail(host, "bravo");

        HomeSteps.tapRow(host, folders.getListView(), HomeSteps.row(folders.getListView(), "收件箱"));
        ListView inbox = HomeSteps.waitForMail(host, "charlie");
        HomeSteps.longPress(host, inbox, HomeSteps.row(inbox, "charlie"));
        HomeSteps.tapPopupItem(host, "删除");
        HomeSteps.tapButton(host, AlertDialog.BUTTON_POSITIVE);
        HomeSteps.waitForText(host, "alpha", () -> HomeSteps.subjects(inbox), 5000);
        assertNull(HomeSteps.row(inbox, "charlie"));
    }
}
