package com.synolor.pehd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeFolderListActivity;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeMoreFunctionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import unnamed.SystemPrefs;

/** The account popup switches between the account and all mailboxes, and adds a mailbox. */
@RunWith(RobolectricTestRunner.class)
public class MailboxSwitchTest {

    @Test
    public void switchToAllMailboxesBackToTheAccountAndAddAMailbox() throws Exception {
        String address = Session.mailbox("13904140201", "pw0201");
        HomeSteps.deliver(address, "ann@other.example", "in the inbox");
        AppHost host = new AppHost(System.out);
        PeMailHome home = Session.signIn(host, "13904140201", "pw0201");
        HomeSteps.waitForMail(host, "in the inbox");
        long accountId = PeMailHome.getAccountId(home);
        TextView accountName = home.findViewById(R.id.tv_home_account);

        home.findViewById(R.id.ll_home_account).performClick();
        assertEquals("所有邮箱|1390414…@mailbox.example|添加邮箱", HomeSteps.popupItems());
        HomeSteps.tapPopupItem(host, "所有邮箱");
        assertEquals("所有邮箱", accountName.getText().toString());
        assertFalse(HomeSteps.shown(home, R.id.tv_home_refresh));
        assertEquals(0L, SystemPrefs.getStartupAccount(home));
        PeFolderListActivity folders = PeMailHome.getFolderListActivity(home);
        assertFalse(folders.findViewById(R.id.folder_create).isShown());
        // the inbox of every mailbox, the account's mail included
        HomeSteps.waitForMail(host, "in the inbox");
        assertEquals(0L, HomeSteps.mailList().getIntent().getLongExtra("account_id", -1));

        // leaving there, the next start opens all mailboxes again, still without receiving
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        HomeSteps.tapButton(host, AlertDialog.BUTTON_POSITIVE);
        host.run(300);
        host.launch();
        home = host.runUntil(PeMailHome.class, 20000);
        accountName = home.findViewById(R.id.tv_home_account);
        assertEquals("所有邮箱", accountName.getText().toString());
        assertFalse(HomeSteps.shown(home, R.id.tv_home_refresh));
        folders = PeMailHome.getFolderListActivity(home);
        HomeSteps.waitForMail(host, "in the inbox");

        home.findViewById(R.id.ll_home_account).performClick();
        HomeSteps.tapPopupItem(host, "@mailbox.example");
        assertEquals("13904140201", accountName.getText().toString());
        assertTrue(HomeSteps.shown(home, R.id.tv_home_refresh));
        assertEquals(accountId, SystemPrefs.getStartupAccount(home));
        assertTrue(folders.findViewById(R.id.folder_create).isShown());
        HomeSteps.waitForMail(host, "in the inbox");
        assertEquals(accountId, HomeSteps.mailList().getIntent().getLongExtra("account_id", -1));

        home.findViewById(R.id.ll_home_account).performClick();
        HomeSteps.tapPopupItem(host, "添加邮箱");
        PeMoreFunctionActivity more = host.runUntil(PeMoreFunctionActivity.class, 5000);
        assertTrue(more.getIntent().getBooleanExtra("createaccout", false));
    }
}
