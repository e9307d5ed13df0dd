package com.synolor.pehd.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeAccountListActivity;
import com.synolor.pehd.activity.PeMailHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import stubs.AppHost;
import stubs.Servers;
import unnamed.MailNavigator;

/**
 * The account list that the free version's start opens (ProviderSetup.showWarning): the
 * group's mailboxes, the check-account ("logout") SMS, and on to the mail home.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountListTest {

    @Test
    public void listShowsTheGroupAndLogoutSendsTheCheckSms() {
        Servers.start();
        AppHost host = new AppHost(System.out);
        PeMailHome home = Session.signIn(host, "13900000741", "pw741");
        MailNavigator.openAccountList(home, true);
        PeAccountListActivity list = host.runUntil(PeAccountListActivity.class, 20000);

        ListView rows = list.getListView();
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(AppHost.texts(rows).contains("13900000741"));

        list.findViewById(R.id.account_list_logout).performClick();
        host.step();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.account_list_logout_confirm),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.step();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10658172", sms.getDestinationAddress());
        assertEquals("JCZH PT=AC20X VER=5.7B20130314", sms.getText());

        // started by the free version: the chosen mailbox opens the mail home
        Steps.tapRow(host, rows, 0);
        assertTrue(list.isFinishing());
        host.runUntil(PeMailHome.class, 20000);
    }
}
