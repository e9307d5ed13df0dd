package com.synolor.pehd.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeAddMailActivity;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeMoreFunctionActivity;
import com.synolor.pehd.activity.setup.PeAccountPropertyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;
import stubs.Servers;

/**
 * A second mailbox, made the default account on its property screen, then deleted
 * there (after the confirmation); the signed-in mailbox is the default again.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteTest {

    @Test
    public void secondMailboxMadeDefaultThenDeletedWithConfirmation() {
        Servers.start();
        AppHost host = new AppHost(System.out);
        Servers.mail().setUser("u732@sohu.com", "u732@sohu.com", "sohu732");
        PeMailHome home = Session.signIn(host, "13900000732", "pw732");
        String first = "13900000732" + Session.DOMAIN;

        // the mailbox list's "添加邮箱" opens the provider list at once
        Steps.mailboxMenu(host, home, -1);
        PeMoreFunctionActivity more = host.runUntil(PeMoreFunctionActivity.class, 30000);
        host.step();
        Steps.tapRow(host, ((android.app.ListActivity) Steps.shown(Steps.accountTab(more))).getListView(), 2);
        PeAddMailActivity add = host.runUntil(PeAddMailActivity.class, 20000);
        Steps.type((EditText) add.findViewById(R.id.mailadress), "u732@sohu.com");
        ((EditText) add.findViewById(R.id.psw)).setText("sohu732");
        add.findViewById(R.id.standard_titlebar_ok).performClick();
        host.runUntil(PeMoreFunctionActivity.class, 30000);
        more.findViewById(R.id.back_layout).performClick();
        host.runUntil(PeMailHome.class, 20000);

        // the second mailbox chosen at home, its properties: made the default, saved on Back
        Steps.mailboxMenu(host, home, 2);
        more = Steps.openMore(host, home);
        PeAccountPropertyActivity props = Steps.shown(Steps.accountTab(more));
        assertEquals("u732@sohu.com", props.findPreference("account_setup_mail_address").getSummary().toString());
        Steps.tapPreference(host, props, "account_auto_download");
        Steps.tapPreference(host, props, "account_setup_default_account");
        Steps.back(host, more);
        host.runUntil(PeMailHome.class, 20000);
        int flags = Steps.account("u732@sohu.com").getAsInteger("flags");
        assertEquals(0x80, flags & 0x80);
        assertEquals(0x80000, flags & 0x80000);
        assertEquals(0, Steps.account(first).getAsInteger("flags") & 0x80);

        more = Steps.openMore(host, home);
        props = Steps.shown(Steps.accountTab(more));
        Steps.tapPreference(host, props, "account_del_account_title");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains(more.getString(R.string.question_delete_account_confirm)));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Steps.untilToast(host, "邮箱已删除", 30000);
        assertNull(Steps.account("u732@sohu.com"));
        assertEquals(0x80, Steps.account(first).getAsInteger("flags") & 0x80);
        // the tab shows the remaining mailbox
        props = Steps.shown(Steps.accountTab(more));
        assertEquals(first, props.findPreference("account_setup_mail_address").getSummary().toString());
    }
}
