package com.synolor.pehd.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeGuidePageActivity;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeOpenActivity;
import com.synolor.pehd.activity.PeWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;
import stubs.AppHost;
import stubs.Operator;
import stubs.Servers;
import unnamed.AccountUtil;

/**
 * Subscription by SMS and registration (welcome page, 10086, /p/account/register), and the
 * account check by SMS answered with a settings push (10658172).
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    private static final String CHECK = "10658172 JCZH PT=AC20X VER=5.7B20130314";

    @Test
    public void unpaidSubscriberIsOfferedTheSubscriptionAgain() {
        AppHost host = new AppHost(System.out);
        Operator operator = Steps.sim("460001300000101", "13000000101");
        PeWelcomeActivity welcome = Steps.welcome(host, operator, "460001300000101");
        assertEquals(welcome.getString(R.string.state_no_139_mail_account, "13000000101"),
                ShadowToast.getTextOfLatestToast());

        welcome.findViewById(R.id.pe_welcome_open_5).performClick();
        assertEquals("10086 KTPE5", Steps.sms(host, operator, 5000));
        assertEquals(PeApplication.appContext.getString(R.string.sms_send_success), ShadowToast.getTextOfLatestToast());
        host.runUntil(PeOpenActivity.class, 5000);

        // the billing has the order but no payment: registration fails, the app checks the account
        assertEquals(CHECK, Steps.sms(host, operator, 60000));
        PeWelcomeActivity again = host.runUntil(PeWelcomeActivity.class, 10000);
        assertTrue(again != welcome);
        ApiServer.Subscriber record = Servers.api().subscriber("460001300000101");
        assertEquals("KTPE5", record.plan);
        assertFalse(record.paid);
        assertEquals(-1L, AccountUtil.getRootAccountId(again.getContentResolver()));
    }

    @Test
    public void subscriptionSmsThatFailsToSendOrdersNothing() {
        AppHost host = new AppHost(System.out);
        Operator operator = Steps.sim("460001300000104", "13000000104");
        PeWelcomeActivity welcome = Steps.welcome(host, operator, "460001300000104");
        operator.setInService(false);

        welcome.findViewById(R.id.pe_welcome_open_5).performClick();
        assertEquals("10086 KTPE5", Steps.sms(host, operator, 5000));
        assertEquals(welcome.getString(R.string.sms_send_failed), ShadowToast.getTextOfLatestToast());
        ApiServer.Subscriber record = Servers.api().subscriber("460001300000104");
        assertTrue(record == null || record.plan == null);
    }

    @Test
    public void paidSubscriberIsRegisteredWithTheOperatorsMailbox() {
        AppHost host = new AppHost(System.out);
        Operator operator = Steps.sim("460001300000102", "13000000102");
        PeWelcomeActivity welcome = Steps.welcome(host, operator, "460001300000102");
        String box = Session.mailbox("13000000102", "pw102");
        Servers.api().setPaid("460001300000102", "13000000102", box, "pw102", "imap.mailbox.example", "smtp.mailbox.example");

        welcome.findViewById(R.id.pe_welcome_open_20).performClick();
        assertEquals("10086 KTPE20", Steps.sms(host, operator, 5000));
        host.runUntil(PeGuidePageActivity.class, 60000).findViewById(R.id.to_main).performClick();
        PeMailHome home = host.runUntil(PeMailHome.class, 20000);

        ContentResolver cr = home.getContentResolver();
        long root = AccountUtil.getRootAccountId(cr);
        assertEquals(box, AccountUtil.getAccountAddress(cr, root));
        assertTrue(AccountUtil.isFlagG(cr, root));
        assertEquals(null, operator.answer());
    }

    @Test
    public void accountCheckSavesThePushedMailbox() {
        AppHost host = new AppHost(System.out);
        Operator operator = Steps.sim("460001300000103", "13000000103");
        PeWelcomeActivity welcome = Steps.welcome(host, operator, "460001300000103");
        welcome.findViewById(R.id.pe_welcome_open_5).performClick();
        Steps.sms(host, operator, 5000);
        host.runUntil(PeOpenActivity.class, 5000);

        // the payment comes through after the registration was refused, before the check is answered
        String[] check = new String[1];
        Steps.until(host, "the account check sent", 60000, () -> (check[0] = lastSms()) != null);
        String box = Session.mailbox("13000000103", "pw103");
        Servers.api().setPaid("460001300000103", "13000000103", box, "pw103", "imap.mailbox.example", "smtp.mailbox.example");
        assertEquals(CHECK, operator.answer());
        host.step();
        assertEquals(PeApplication.appContext.getString(R.string.sms_delivery_success), ShadowToast.getTextOfLatestToast());

        host.runUntil(PeGuidePageActivity.class, 60000).findViewById(R.id.to_main).performClick();
        PeMailHome home = host.runUntil(PeMailHome.class, 20000);
        ContentResolver cr = home.getContentResolver();
        long root = AccountUtil.getRootAccountId(cr);
        assertEquals(box, AccountUtil.getAccountAddress(cr, root));
    }

    private static String lastSms() {
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = org.robolectric.Shadows
                .shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        return sms == null ? null : sms.getText();
    }
}
