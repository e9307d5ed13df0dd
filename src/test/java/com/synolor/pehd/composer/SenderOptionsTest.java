package com.synolor.pehd.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeAddMailActivity;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeMailHome;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.Servers;

import unnamed.AccountPropertyUtil;
import unnamed.AccountUtil;

/** Importance (X-Priority), the signature by the account's option, and the sender account. */
@RunWith(RobolectricTestRunner.class)
public class SenderOptionsTest {

    @After
    public void settle() throws Exception {
        ComposerSteps.settle();
    }

    @Test
    public void importanceGivesXPriorityAndTheSignatureFollowsTheAccountOption() throws Exception {
        AppHost host = new AppHost(System.out);
        PeMailHome home = ComposerSteps.signIn(host, "13900000671");
        PeComposerActivity composer = ComposerSteps.compose(host, home);
        String signature = ComposerSteps.text(composer, R.id.composer_signature);
        assertTrue(composer.findViewById(R.id.composer_signature).isShown());
        ComposerSteps.tap(composer, R.id.composer_importancethemail);
        assertEquals(composer.getString(R.string.bar_importance_cancel), ComposerSteps.text(composer, R.id.composer_importancethemail));
        ComposerSteps.fill(host, composer, "13900000672@mailbox.example,", "重要邮件", "请尽快处理");
        ComposerSteps.tap(composer, R.id.composer_sendthemail);
        MimeMessage m = ComposerSteps.arrived(host, "重要邮件");
        assertEquals("1 (Highest)", m.getHeader("X-Priority", null));
        assertEquals("请尽快处理" + signature, m.getContent());

        // the account's signature option off (account settings): no signature field, none sent
        AccountPropertyUtil.setAccountEnabled(home.getContentResolver(),
                AccountUtil.getRootAccountId(home.getContentResolver()), false);
        composer = ComposerSteps.compose(host, home);
        assertEquals(View.GONE, composer.findViewById(R.id.composer_signature).getVisibility());
        ComposerSteps.fill(host, composer, "13900000672@mailbox.example,", "普通邮件", "知悉");
        ComposerSteps.tap(composer, R.id.composer_sendthemail);
        m = ComposerSteps.arrived(host, "普通邮件");
        assertNull(m.getHeader("X-Priority"));
        assertEquals("知悉", m.getContent());
    }

    @Test
    public void theChosenSenderAccountTakesTheDraftAndSendsIt() throws Exception {
        AppHost host = new AppHost(System.out);
        Servers.mail().getManagers().getImapHostManager().createMailbox(
                Servers.mail().setUser("u673@sohu.com", "u673@sohu.com", "sohu673"), "已发送");
        PeMailHome home = ComposerSteps.signIn(host, "13900000673");
        // a second mailbox from the provider list (account settings)
        ListView providers = ComposerSteps.providers(host, home);
        providers.performItemClick(providers.getChildAt(2), 2, providers.getItemIdAtPosition(2));
        PeAddMailActivity add = host.runUntil(PeAddMailActivity.class, 20000);
        ComposerSteps.typeKeys((EditText) add.findViewById(R.id.mailadress), "u673@sohu.com");
        ((EditText) add.findViewById(R.id.psw)).setText("sohu673");
        add.findViewById(R.id.standard_titlebar_ok).performClick();
        ComposerSteps.backHome(host, home);

        PeComposerActivity composer = ComposerSteps.compose(host, home);
        Spinner sender = composer.findViewById(R.id.pe_addresser_spinner);
        assertEquals(2, sender.getCount());
        int sohu = "u673@sohu.com".equals(sender.getItemAtPosition(0)) ? 0 : 1;
        sender.setSelection(sohu);
        host.step();
        ComposerSteps.fill(host, composer, "13900000674@mailbox.example,", "换个邮箱发", "正文");
        ComposerSteps.tap(composer, R.id.composer_savedraft);
        long sohuId = AccountUtil.getIdByAddressAndType(composer.getContentResolver(), "u673@sohu.com", 0);
        assertEquals(String.valueOf(sohuId), ComposerSteps.column("换个邮箱发", "account"));
        assertEquals(4, ComposerSteps.folderType("换个邮箱发"));
        ComposerSteps.tap(composer, R.id.composer_sendthemail);

        MimeMessage m = ComposerSteps.arrived(host, "换个邮箱发");
        assertEquals("u673@sohu.com", ((InternetAddress) m.getFrom()[0]).getAddress());
        ComposerSteps.until(host, "the mail in the sohu mailbox's Sent", 10000,
                () -> ComposerSteps.folderType("换个邮箱发") == 3);
        assertEquals(String.valueOf(sohuId), ComposerSteps.column("换个邮箱发", "account"));
    }
}
