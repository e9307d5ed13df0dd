package com.synolor.pehd.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.icegreen.greenmail.user.GreenMailUser;
import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeAddMailActivity;
import com.synolor.pehd.activity.PeMoreFunctionActivity;
import com.synolor.pehd.activity.PePublicAccountListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;
import stubs.Servers;
import unnamed.FolderUris;

/** A mailbox of a listed provider is added from the account tab's provider list. */
@RunWith(RobolectricTestRunner.class)
public class ProviderListAddTest {

    private static final int SOHU_ROW = 2;

    private PeAddMailActivity openSohu(AppHost host, String localPart) {
        PeMoreFunctionActivity more = Steps.openMore(host, Session.signIn(host, localPart, "pw" + localPart));
        PePublicAccountListActivity providers = Steps.providerList(host, more);
        ListView list = providers.getListView();
        assertEquals("搜狐邮箱", ((android.widget.TextView) list.getChildAt(SOHU_ROW).findViewById(R.id.displayname)).getText().toString());
        Steps.tapRow(host, list, SOHU_ROW);
        return host.runUntil(PeAddMailActivity.class, 20000);
    }

    @Test
    public void sohuMailboxIsLoggedInAndSaved() throws Exception {
        Servers.start();
        AppHost host = new AppHost(System.out);
        GreenMailUser user = Servers.mail().setUser("u711@sohu.com", "u711@sohu.com", "sohu711");
        Servers.mail().getManagers().getImapHostManager().createMailbox(user, "Work");
        PeAddMailActivity add = openSohu(host, "13900000711");
        Steps.type((EditText) add.findViewById(R.id.mailadress), "u711@sohu.com");
        ((EditText) add.findViewById(R.id.psw)).setText("sohu711");
        add.findViewById(R.id.standard_titlebar_ok).performClick();
        host.runUntil(PeMoreFunctionActivity.class, 30000);

        assertEquals("邮箱添加成功", ShadowToast.getTextOfLatestToast());
        ContentValues row = Steps.savedAccount(host, "u711@sohu.com");
        assertEquals("imap.sohu.com", row.getAsString("inServer"));
        assertEquals(143, (int) row.getAsInteger("inPort"));
        assertEquals("smtp.sohu.com", row.getAsString("outServer"));
        assertEquals(25, (int) row.getAsInteger("outPort"));
        assertEquals("sohu711", row.getAsString("password"));
        assertEquals(1, (int) row.getAsInteger("currentgroup"));
        // a second mailbox of the signed-in user's group
        assertEquals(Steps.account("13900000711" + Session.DOMAIN).getAsLong("_id"), row.getAsLong("parentId"));
        // the server's folder list is kept for the mailbox
        long end = System.currentTimeMillis() + 20000;
        while (folders(row, "Work") != 1 && System.currentTimeMillis() < end) {
            host.step();
        }
        assertEquals(1, folders(row, "Work"));
    }

    private static int folders(ContentValues account, String name) {
        try (Cursor folders = RuntimeEnvironment.getApplication().getContentResolver().query(FolderUris.getAllFoldersUri(),
                null, "account = ? and name = ?", new String[] { account.getAsString("_id"), name }, null)) {
            return folders.getCount();
        }
    }

    @Test
    public void malformedAddressAndWrongPasswordAreRefused() {
        Servers.start();
        AppHost host = new AppHost(System.out);
        Servers.mail().setUser("u712@sohu.com", "u712@sohu.com", "sohu712");
        PeAddMailActivity add = openSohu(host, "13900000712");
        EditText address = add.findViewById(R.id.mailadress);
        EditText password = add.findViewById(R.id.psw);

        Steps.type(address, "u712sohu.com");
        password.setText("sohu712");
        add.findViewById(R.id.standard_titlebar_ok).performClick();
        host.step();
        assertEquals(add.getString(R.string.mistake), String.valueOf(address.getError()));

        Steps.type(address, "u712@sohu.com");
        password.setText("  ");
        add.findViewById(R.id.standard_titlebar_ok).performClick();
        host.step();
        assertEquals(add.getString(R.string.notnull), String.valueOf(password.getError()));
        assertNull(address.getError());

        password.setText("wrong");
        add.findViewById(R.id.standard_titlebar_ok).performClick();
        long end = System.currentTimeMillis() + 30000;
        while (!"邮箱添加失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())) && System.currentTimeMillis() < end) {
            host.step();
        }
        assertEquals("邮箱添加失败", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertNull(Steps.account("u712@sohu.com"));
        assertTrue(add.progressDialog == null || !add.progressDialog.isShowing());
    }
}
