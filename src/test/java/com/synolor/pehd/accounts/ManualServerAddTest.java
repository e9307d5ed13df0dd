package com.synolor.pehd.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeAddMailAccountActivity;
import com.synolor.pehd.activity.PeMoreFunctionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;
import stubs.Servers;

/** A mailbox with the user's own servers, from the provider list's "其他邮箱" row. */
@RunWith(RobolectricTestRunner.class)
public class ManualServerAddTest {

    @Test
    public void mailboxOnTheUsersServersIsSavedWithItsNames() {
        Servers.start();
        String server = System.getProperty("pe.stub.address", "127.0.0.1");
        Servers.mail().setUser("u721@corp.test", "u721@corp.test", "manual721");
        AppHost host = new AppHost(System.out);
        PeMoreFunctionActivity more = Steps.openMore(host, Session.signIn(host, "13900000721", "pw721"));
        ListView providers = Steps.providerList(host, more).getListView();
        Steps.tapRow(host, providers, providers.getCount() - 1);
        PeAddMailAccountActivity add = host.runUntil(PeAddMailAccountActivity.class, 20000);

        Steps.type((EditText) add.findViewById(R.id.mailadress), "u721@corp.test");
        ((EditText) add.findViewById(R.id.psw)).setText("manual721");
        // the address names the servers of its domain until the user gives others
        EditText receive = add.findViewById(R.id.pe_get_service);
        EditText send = add.findViewById(R.id.pe_send_service);
        assertEquals("imap.corp.test", receive.getText().toString());
        assertEquals("smtp.corp.test", send.getText().toString());
        add.findViewById(R.id.show_more_settings).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.layout_add_mail_net_set).getVisibility());
        receive.setText(server);
        ((EditText) add.findViewById(R.id.pe_get_port)).setText("143");
        send.setText(server);
        ((EditText) add.findViewById(R.id.pe_send_port)).setText("25");
        ((EditText) add.findViewById(R.id.pe_set_mailname)).setText("工作邮箱");
        ((EditText) add.findViewById(R.id.pe_show_name)).setText("张三");
        ((EditText) add.findViewById(R.id.pe_my_sign)).setText("此致");
        add.findViewById(R.id.standard_titlebar_ok).performClick();
        host.runUntil(PeMoreFunctionActivity.class, 30000);

        assertEquals("邮箱添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        ContentValues row = Steps.savedAccount(host, "u721@corp.test");
        assertEquals(server, row.getAsString("inServer"));
        assertEquals(143, (int) row.getAsInteger("inPort"));
        assertEquals(server, row.getAsString("outServer"));
        assertEquals(25, (int) row.getAsInteger("outPort"));
        assertEquals("工作邮箱", row.getAsString("title"));
        assertEquals("张三", row.getAsString("fromName"));
        assertEquals("此致", row.getAsString("signaTure"));
    }
}
