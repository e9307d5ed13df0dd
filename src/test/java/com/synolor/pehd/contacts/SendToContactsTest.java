package com.synolor.pehd.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.contact.PeContactSystemActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;

/** Mail to the selected contacts; mobile numbers become mailbox addresses; at most 200. */
@RunWith(RobolectricTestRunner.class)
public class SendToContactsTest {

    @Test
    public void selectedContactsOpenTheComposerAndMoreThan200AreRefused() {
        AppHost host = new AppHost(System.out);
        ContactSteps.addPhoneContact("张三", "13812345678", "zhang@example.com");
        ContactSteps.addPhoneContact("Alice", "alice@example.com");
        ContactSteps.addPhoneContact("李四", "139-0000 1111");
        PeContactManageActivity manager = ContactSteps.openContacts(host, "13800000812");
        manager.findViewById(R.id.contact_phone).performClick();
        host.run(1000);
        ListView list = ContactSteps.embedded(manager, PeContactSystemActivity.class)
                .findViewById(R.id.pe_contact_system_expandablelistview);
        ContactSteps.check(list, "李四");
        ContactSteps.check(list, "Alice");
        host.run(200);
        manager.findViewById(R.id.contact_new_composer).performClick();
        PeComposerActivity composer = host.runUntil(PeComposerActivity.class, 15000);
        Intent intent = composer.getIntent();
        String[] names = intent.getStringArrayExtra("extra_names");
        String[] addresses = intent.getStringArrayExtra("extra_addresses");
        assertEquals(2, names.length);
        int li = Arrays.asList(names).indexOf("李四");
        assertEquals("13900001111@139.com", addresses[li]);
        assertEquals("alice@example.com", addresses[1 - li]);

        // back in the manager: with 201 contacts, "select all" and send is refused
        composer.finish();
        host.runUntil(PeContactManageActivity.class, 15000);
        for (int i = 0; i < 198; i++) {
            ContactSteps.addPhoneContact("Bob" + i, "bob" + i + "@example.com");
        }
        host.run(2500);
        manager.findViewById(R.id.contact_select_all).performClick();
        host.run(200);
        manager.findViewById(R.id.contact_new_composer).performClick();
        host.run(1000);
        assertEquals(manager.getString(R.string.contact_input_max_value), ShadowToast.getTextOfLatestToast());
        assertEquals(manager, host.current());
    }
}
