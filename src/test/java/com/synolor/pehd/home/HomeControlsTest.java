package com.synolor.pehd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeAttachmentManagerActivity;
import com.synolor.pehd.activity.PeMailHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;
import unnamed.AccountsProvider;

/** Folding and turning the screen, the MENU key's popup, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeControlsTest {

    private static void back(AppHost host, PeMailHome home) {
        host.current().finish();
        host.runUntil(PeMailHome.class, 5000);
    }

    @Test
    public void foldTurnReadInPortraitAndComeBack() throws Exception {
        String address = Session.mailbox("13904141202", "pw1202");
        HomeSteps.deliver(address, "ann@other.example", "upright");
        AppHost host = new AppHost(System.out);
        PeMailHome home = Session.signIn(host, "13904141202", "pw1202");
        ListView list = HomeSteps.waitForMail(host, "upright");

        home.findViewById(R.id.bt_home_fold).performClick();
        host.step();
        assertFalse(HomeSteps.shown(home, R.id.ll_home_folderlist));
        assertTrue(HomeSteps.shown(home, R.id.ll_home_maillist) && HomeSteps.shown(home, R.id.ll_home_mailcontent));
        home.findViewById(R.id.bt_home_fold).performClick();
        host.step();
        assertTrue(HomeSteps.shown(home, R.id.ll_home_folderlist));

        // the device turns upright: the activity handles the change itself
        RuntimeEnvironment.setQualifiers("+port");
        home.onConfigurationChanged(home.getResources().getConfiguration());
        host.step();
        assertTrue(HomeSteps.shown(home, R.id.ll_home_folderlist) && HomeSteps.shown(home, R.id.ll_home_maillist));
        assertFalse(HomeSteps.shown(home, R.id.ll_home_mailcontent));
        HomeSteps.tapRow(host, list, HomeSteps.row(list, "upright"));
        host.step();
        assertTrue(HomeSteps.shown(home, R.id.ll_home_mailcontent) && HomeSteps.shown(home, R.id.portail_back_icon));
        assertFalse(HomeSteps.shown(home, R.id.ll_home_folderlist) || HomeSteps.shown(home, R.id.ll_home_maillist));
        home.findViewById(R.id.portail_back_icon).performClick();
        host.step();
        assertTrue(HomeSteps.shown(home, R.id.ll_home_maillist));
        assertFalse(HomeSteps.shown(home, R.id.ll_home_mailcontent));

        RuntimeEnvironment.setQualifiers("+land");
        home.onConfigurationChanged(home.getResources().getConfiguration());
        host.step();
        assertTrue(HomeSteps.shown(home, R.id.ll_home_folderlist) && HomeSteps.shown(home, R.id.ll_home_mailcontent));
    }

    @Test
    public void backAsksThenExitsKeepingTheAccountForTheNextStart() throws Exception {
        Session.mailbox("13904141203", "pw1203");
        AppHost host = new AppHost(System.out);
        PeMailHome home = Session.signIn(host, "13904141203", "pw1203");
        long accountId = PeMailHome.getAccountId(home);
        // the MENU key opens the More popup
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        HomeSteps.tapPopupItem(host, "附件管理");
        host.runUntil(PeAttachmentManagerActivity.class, 5000);
        back(host, home);

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.step();
        assertTrue(HomeSteps.texts(HomeSteps.dialog().getWindow().getDecorView()).contains("确定要退出邮箱吗？"));
        HomeSteps.tapButton(host, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(home, host.current());

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.step();
        HomeSteps.tapButton(host, AlertDialog.BUTTON_POSITIVE);
        host.run(500);
        assertEquals(null, host.current());
        // the account stays, so the next start goes straight to its mail
        Cursor accounts = RuntimeEnvironment.getApplication().getContentResolver().query(
                AccountsProvider.buildAccountUri(accountId), null, null, null, null);
        assertEquals(1, accounts.getCount());
        accounts.close();
        host.launch();
        PeMailHome again = host.runUntil(PeMailHome.class, 20000);
        assertEquals(accountId, PeMailHome.getAccountId(again));
    }
}
