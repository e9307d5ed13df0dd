package com.synolor.pehd.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeAddMailAccountActivity;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeMailHome;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;
import stubs.Servers;

import unnamed.AccountPropertyUtil;
import unnamed.AccountUtil;

/** The sent mail's copy goes to the Sent folder on the account's server; the Outbox is retried. */
@RunWith(RobolectricTestRunner.class)
public class SentCopyTest {

    @After
    public void settle() throws Exception {
        ComposerSteps.settle();
    }


    private static MailFolder serverSent(String address) throws Exception {
        GreenMailUser user = Servers.mail().getManagers().getUserManager().getUserByEmail(address);
        return Servers.mail().getManagers().getImapHostManager().getFolder(user, "已发送");
    }

    @Test
    public void sentMailIsCopiedToTheSentFolderOnTheAccountsOwnServer() throws Exception {
        AppHost host = new AppHost(System.out);
        String server = System.getProperty("pe.stub.address", "127.0.0.1");
        // a mailbox whose servers are not named after its domain (corp.test resolves nowhere)
        Servers.mail().getManagers().getImapHostManager().createMailbox(
                Servers.mail().setUser("u621@corp.test", "u621@corp.test", "corp621"), "已发送");
        PeMailHome home = ComposerSteps.signIn(host, "13900000621");
        ListView providers = ComposerSteps.providers(host, home);
        int other = providers.getCount() - 1;
        providers.performItemClick(providers.getChildAt(other), other, providers.getItemIdAtPosition(other));
        PeAddMailAccountActivity add = host.runUntil(PeAddMailAccountActivity.class, 20000);
        ComposerSteps.typeKeys((EditText) add.findViewById(R.id.mailadress), "u621@corp.test");
        ((EditText) add.findViewById(R.id.psw)).setText("corp621");
        ((EditText) add.findViewById(R.id.pe_get_service)).setText(server);
        ((EditText) add.findViewById(R.id.pe_send_service)).setText(server);
        add.findViewById(R.id.standard_titlebar_ok).performClick();
        ComposerSteps.backHome(host, home);

        PeComposerActivity composer = ComposerSteps.compose(host, home);
        Spinner sender = composer.findViewById(R.id.pe_addresser_spinner);
        sender.setSelection("u621@corp.test".equals(sender.getItemAtPosition(0)) ? 0 : 1);
        host.step();
        ComposerSteps.fill(host, composer, "13900000622@mailbox.example,", "发件箱副本", "正文");
        ComposerSteps.tap(composer, R.id.composer_sendthemail);

        MimeMessage sent = ComposerSteps.arrived(host, "发件箱副本");
        ComposerSteps.until(host, "a copy in the server's Sent folder", 30000,
                () -> "1".equals(ComposerSteps.column("发件箱副本", "append_server")));
        MailFolder folder = serverSent("u621@corp.test");
        assertEquals(1, folder.getMessageCount());
        MimeMessage copy = folder.getMessages().get(0).getMimeMessage();
        assertEquals(sent.getMessageID(), copy.getMessageID());
        assertEquals("发件箱副本", copy.getSubject());
    }

    @Test
    public void unsentMailStaysInOutboxAndGoesWhenTheNetworkComesBack() throws Exception {
        AppHost host = new AppHost(System.out);
        PeMailHome home = ComposerSteps.signIn(host, "13900000623");
        GreenMailUser user = Servers.mail().getManagers().getUserManager().getUserByEmail("13900000623@mailbox.example");
        user.setPassword("changed");
        PeComposerActivity composer = ComposerSteps.compose(host, home);
        ComposerSteps.fill(host, composer, "13900000624@mailbox.example,", "稍后发送", "正文");
        ComposerSteps.tap(composer, R.id.composer_sendthemail);

        String failed = composer.getString(R.string.state_send_mail_failed, "13900000623");
        ComposerSteps.notified(host, failed);
        assertEquals(2, ComposerSteps.folderType("稍后发送"));
        assertEquals(0, ComposerSteps.received("13900000624@mailbox.example").size());

        user.setPassword("pw13900000623");
        // the retry runs for an account whose "auto download" option is on (account settings)
        AccountPropertyUtil.setAccountActive(home.getContentResolver(),
                AccountUtil.getRootAccountId(home.getContentResolver()), true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ComposerSteps.arrived(host, "稍后发送");
        ComposerSteps.until(host, "the mail in Sent", 10000, () -> ComposerSteps.folderType("稍后发送") == 3);
        assertEquals(1, ComposerSteps.received("13900000624@mailbox.example").size());
    }
}
