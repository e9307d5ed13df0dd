package com.synolor.pehd.operator;

import android.content.ContentResolver;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;
import stubs.AppHost;
import stubs.Servers;
import unnamed.AccountUtil;
import unnamed.MailAccount;

/** The account-state report at each start (/p/account/get): the root account's flags follow the record. */
@RunWith(RobolectricTestRunner.class)
public class AccountReportTest {

    @Test
    public void eachStartTakesRegistrationAndAutoSyncFromTheRecord() {
        AppHost host = new AppHost(System.out);
        Steps.sim("460001300000301", "13000000301");
        Session.signIn(host, "13000000301", "pw301");
        String box = "13000000301" + Session.DOMAIN;
        // the operator knows the SIM, not subscribed, push off
        ApiServer.Subscriber record = Servers.api().addSubscriber("460001300000301", "13000000301");
        record.autoSync = false;
        ContentResolver cr = PeApplication.appContext.getContentResolver();
        long root = AccountUtil.getRootAccountId(cr);

        host.launch();
        Steps.until(host, "unregistered, push off", 30000,
                () -> !AccountUtil.isFlagG(cr, root) && !MailAccount.hasFlag100(AccountUtil.getFlags(cr, root)));

        // subscribed, push on: the next start follows
        Servers.api().setPaid("460001300000301", "13000000301", box, "pw301", "imap.mailbox.example", "smtp.mailbox.example");
        record.autoSync = true;
        host.launch();
        Steps.until(host, "registered, push on", 30000,
                () -> AccountUtil.isFlagG(cr, root) && MailAccount.hasFlag100(AccountUtil.getFlags(cr, root)));
    }
}
