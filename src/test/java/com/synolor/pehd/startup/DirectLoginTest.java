package com.synolor.pehd.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeGuidePageActivity;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PePadDirectLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;
import unnamed.AccountUtil;
import unnamed.FolderUris;

/** Direct login with no account yet: local part and password, the suffix added by the app. */
@RunWith(RobolectricTestRunner.class)
public class DirectLoginTest {

    private static PePadDirectLoginActivity loginScreen(AppHost host) {
        host.launch();
        return host.runUntil(PePadDirectLoginActivity.class, 20000);
    }

    private static void type(PePadDirectLoginActivity login, String localPart, String password) {
        ((EditText) login.findViewById(R.id.pe_139_account)).setText(localPart);
        ((EditText) login.findViewById(R.id.pe_139_pw)).setText(password);
    }

    @Test
    public void loginSavesTheAccountWithItsFoldersAndOpensTheMailHome() {
        AppHost host = new AppHost(System.out);
        PeMailHome home = Session.signIn(host, "13900000201", "pw201");
        ContentResolver cr = home.getContentResolver();
        assertEquals(1L, AccountUtil.countPrimaryAccounts(cr));
        long account = AccountUtil.getRootAccountId(cr);
        assertEquals("13900000201" + Session.DOMAIN, AccountUtil.getAccountAddress(cr, account));
        Cursor folders = cr.query(FolderUris.getAllFoldersUri(), new String[] { "name" }, "account=" + account, null, null);
        boolean inbox = false;
        while (folders.moveToNext()) {
            inbox |= "INBOX".equalsIgnoreCase(folders.getString(0));
        }
        folders.close();
        assertTrue(inbox);
    }

    @Test
    public void wrongPasswordSaysSoAndSavesNothingThenTheRightOneLogsIn() {
        AppHost host = new AppHost(System.out);
        Session.mailbox("13900000202", "right202");
        PePadDirectLoginActivity login = loginScreen(host);
        type(login, "13900000202", "wrong");
        login.findViewById(R.id.login_bt).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            host.step();
        }
        assertEquals("用户名或者密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(StartupSteps.shownDialog());
        assertSame(login, host.current());
        assertEquals(0L, AccountUtil.countPrimaryAccounts(login.getContentResolver()));

        type(login, "13900000202", "right202");
        login.findViewById(R.id.login_bt).performClick();
        host.runUntil(PeGuidePageActivity.class, 20000);
        assertEquals(1L, AccountUtil.countPrimaryAccounts(login.getContentResolver()));
    }

    @Test
    public void loginButtonWaitsForBothFields() {
        AppHost host = new AppHost(System.out);
        PePadDirectLoginActivity login = loginScreen(host);
        Button button = login.findViewById(R.id.login_bt);
        assertFalse(button.isEnabled());
        type(login, "13900000203", "");
        assertFalse(button.isEnabled());
        type(login, "13900000203", "   ");
        assertFalse(button.isEnabled());
        type(login, "13900000203", "pw");
        assertTrue(button.isEnabled());
        type(login, " ", "pw");
        assertFalse(button.isEnabled());
    }
}
