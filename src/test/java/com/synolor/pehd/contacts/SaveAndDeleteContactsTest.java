package com.synolor.pehd.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.contact.PeContactMailActivity;
import com.synolor.pehd.contact.PeContactRecentActivity;
import com.synolor.pehd.contact.PeContactSystemActivity;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;
import stubs.Servers;

import unnamed.SystemPrefs;

/** Recent contacts saved as mail contacts (once), and contacts of each type deleted. */
@RunWith(RobolectricTestRunner.class)
public class SaveAndDeleteContactsTest {

    @Test
    public void recentContactIsSavedOnceAndEachTypeIsDeleted() throws Exception {
        Servers.start();
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13800000813", "pw813");
        MimeMessage mail = new MimeMessage((javax.mail.Session) null);
        mail.setFrom(new InternetAddress("wang@example.com", "王小明"));
        mail.addRecipient(Message.RecipientType.TO, new InternetAddress(me));
        mail.addRecipient(Message.RecipientType.CC, new InternetAddress("li@example.com", "老李"));
        mail.setSubject("hi");
        mail.setText("hi");
        mail.saveChanges();
        Servers.mail().getManagers().getUserManager().getUserByEmail(me).deliver(mail);
        ContactSteps.addPhoneContact("张三", "13812345678");

        PeContactManageActivity manager = ContactSteps.openContacts(host, "13800000813");
        ListView recent = ContactSteps.embedded(manager, PeContactRecentActivity.class)
                .findViewById(R.id.pe_contact_recent_listview);
        long end = System.currentTimeMillis() + 15000;
        while (!AppHost.texts(recent).contains("老李") && System.currentTimeMillis() < end) {
            host.step();
        }
        // save 王小明 as a mail contact; a second save finds him there already
        for (String toast : new String[] {"pe_contact_save_recent_to_email", "pe_contact_save_recent_to_email_exist"}) {
            ContactSteps.check(recent, "王小明");
            host.run(200);
            manager.findViewById(R.id.contact_save).performClick();
            host.run(1000);
            assertEquals(text(manager, toast), ShadowToast.getTextOfLatestToast());
        }
        manager.findViewById(R.id.contact_system).performClick();
        host.run(1000);
        ListView mail102 = ContactSteps.embedded(manager, PeContactMailActivity.class)
                .findViewById(R.id.pe_contact_mail_listview);
        assertTrue(AppHost.texts(mail102).contains("王小明"));
        assertEquals(2, mail102.getAdapter().getCount()); // the letter W and 王小明

        // delete him from the mail contacts, after the confirmation
        ContactSteps.check(mail102, "王小明");
        host.run(200);
        manager.findViewById(R.id.contact_delete).performClick();
        confirm(host, manager.getString(R.string.item_contact_dialog_mes_whether_delete));
        host.run(1500);
        assertFalse(AppHost.texts(mail102).contains("王小明"));

        // and 老李 from the recent contacts
        manager.findViewById(R.id.contact_recently).performClick();
        host.run(1000);
        recent = ContactSteps.embedded(manager, PeContactRecentActivity.class) // a new one for each visit
                .findViewById(R.id.pe_contact_recent_listview);
        ContactSteps.check(recent, "老李");
        host.run(200);
        manager.findViewById(R.id.contact_delete).performClick();
        confirm(host, manager.getString(R.string.item_contact_dialog_mes_whether_delete));
        host.run(1500);
        assertFalse(AppHost.texts(recent).contains("老李"));
        assertTrue(AppHost.texts(recent).contains("王小明"));

        // with confirmation turned off, a phone contact goes at once, from the phone's contacts too
        SystemPrefs.setSystemDeleteVerify(manager, false, false);
        manager.findViewById(R.id.contact_phone).performClick();
        host.run(1000);
        ListView phone = ContactSteps.embedded(manager, PeContactSystemActivity.class)
                .findViewById(R.id.pe_contact_system_expandablelistview);
        int asked = confirmations();
        ContactSteps.check(phone, "张三");
        host.run(200);
        manager.findViewById(R.id.contact_delete).performClick();
        host.run(1500);
        assertEquals(asked, confirmations());
        Cursor left = manager.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        assertEquals(0, left.getCount());
        left.close();
        assertTrue(AppHost.texts(phone).isEmpty() || !AppHost.texts(phone).contains("张三"));
    }

    /** How many confirmation dialogs (not progress dialogs) the app has shown. */
    private static int confirmations() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                n++;
            }
        }
        return n;
    }

    private static String text(PeContactManageActivity manager, String name) {
        return manager.getString(manager.getResources().getIdentifier(name, "string", manager.getPackageName()));
    }

    /** Taps OK on the confirmation that shows the message. */
    private static void confirm(AppHost host, String message) {
        host.run(200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains(message));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
