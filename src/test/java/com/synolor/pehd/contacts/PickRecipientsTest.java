package com.synolor.pehd.contacts;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.contact.PeContactSystemActivity;
import com.synolor.pehd.widget.ContactButton;
import com.synolor.pehd.widget.RecipientsEditor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.Servers;

import unnamed.EmailAddress;

/** "+" in the composer's recipient field picks contacts; their names and addresses come back. */
@RunWith(RobolectricTestRunner.class)
public class PickRecipientsTest {

    @Test
    public void pickedContactsReturnToTheRecipientField() {
        Servers.start();
        AppHost host = new AppHost(System.out);
        ContactSteps.addPhoneContact("张三", "138 1234 5678");
        ContactSteps.addPhoneContact("Alice", "alice@example.com");
        PeMailHome home = Session.signIn(host, "13800000817", "pw817");
        home.findViewById(R.id.tv_home_newmail).performClick();
        PeComposerActivity composer = host.runUntil(PeComposerActivity.class, 15000);
        RecipientsEditor to = composer.findViewById(R.id.composer_to);
        to.findViewById(R.id.recipient_editor_add).performClick();

        PeContactManageActivity picker = host.runUntil(PeContactManageActivity.class, 15000);
        assertEquals("pe_contact_action_send", picker.getIntent().getAction());
        picker.findViewById(R.id.contact_phone).performClick();
        host.run(1000);
        ContactSteps.settle(host);
        ListView list = ContactSteps.embedded(picker, PeContactSystemActivity.class)
                .findViewById(R.id.pe_contact_system_expandablelistview);
        ContactSteps.check(list, "张三");
        ContactSteps.check(list, "Alice");
        host.run(200);
        picker.findViewById(R.id.contact_new_composer).performClick();

        assertEquals(composer, host.runUntil(PeComposerActivity.class, 15000));
        ViewGroup shown = composer.findViewById(R.id.composer_to_contact_layout);
        ContactSteps.waitFor(host, () -> picked(shown).size() == 2);
        assertEquals(new HashSet<String>(Arrays.asList("张三 <13812345678@139.com>", "Alice <alice@example.com>")), picked(shown));
    }

    /** The names and addresses the recipient field shows as buttons. */
    private static Set<String> picked(ViewGroup shown) {
        Set<String> picked = new HashSet<String>();
        for (int i = 0; i < shown.getChildCount(); i++) {
            if (shown.getChildAt(i) instanceof ContactButton) {
                EmailAddress address = ((ContactButton) shown.getChildAt(i)).getMailAddress();
                picked.add(address.getPersonal() + " <" + address.getAddress() + ">");
            }
        }
        return picked;
    }
}
