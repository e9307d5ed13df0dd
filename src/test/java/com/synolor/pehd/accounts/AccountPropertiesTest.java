package com.synolor.pehd.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMoreFunctionActivity;
import com.synolor.pehd.activity.setup.PeAccountPropertyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;
import stubs.Servers;
import unnamed.MailSettings;

/** The account tab shows the mailbox's properties and saves them on Back. */
@RunWith(RobolectricTestRunner.class)
public class AccountPropertiesTest {

    @Test
    public void editedPropertiesAndCheckedPasswordAreSavedOnBack() {
        Servers.start();
        AppHost host = new AppHost(System.out);
        String address = "13900000731" + Session.DOMAIN;
        PeMoreFunctionActivity more = Steps.openMore(host, Session.signIn(host, "13900000731", "pw731"));
        PeAccountPropertyActivity props = Steps.shown(Steps.accountTab(more));

        int before = Steps.account(address).getAsInteger("flags");
        Steps.editPreference(host, props, "account_setup_account_title", "我的邮箱");
        Steps.editPreference(host, props, "account_setup_from_name", "李四");
        // the signature is kept at once; then it is switched off
        Steps.editPreference(host, props, "account_setup_signature", "祝好");
        Steps.tapPreference(host, props, "account_setup_signature_options");
        Steps.choosePreference(host, props, "account_interval_fetchmail", 4);
        Steps.tapPreference(host, props, "account_auto_download");

        // a password the server does not take is refused
        Steps.editPreference(host, props, "account_setup_password", "nottheone");
        Steps.untilToast(host, "用户名或密码错误", 30000);
        // the mailbox's password changed on the server: the new one passes the check
        Servers.mail().setUser(address, address, "pw731new");
        Steps.editPreference(host, props, "account_setup_password", "pw731new");
        Steps.untilToast(host, "密码修改成功！", 30000);

        Steps.back(host, more);
        assertTrue(more.isFinishing());
        ContentValues row = Steps.account(address);
        assertEquals("我的邮箱", row.getAsString("title"));
        assertEquals("李四", row.getAsString("fromName"));
        assertEquals("祝好", row.getAsString("signaTure"));
        assertEquals("pw731new", row.getAsString("password"));
        int flags = row.getAsInteger("flags");
        assertEquals(0x800, before & 0x800);
        assertEquals(0, flags & 0x800);
        assertEquals(~before & 0x80000, flags & 0x80000);
        assertEquals(4, MailSettings.getReceiveRateIndex(RuntimeEnvironment.getApplication().getContentResolver(), -1, 1));
    }
}
