package com.synolor.pehd.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.contact.PeContactBackupActivity;
import com.synolor.pehd.contact.PeContactEditActivity;
import com.synolor.pehd.contact.PeContactMailActivity;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;

import unnamed.AccountUtil;

/** All contacts backed up to the SD card and restored; a failed restore keeps the backup. */
@RunWith(RobolectricTestRunner.class)
public class ContactBackupTest {

    @Test
    public void backupThenRestoreBringsBackDeletedContactsAndKeepsTheBackup() throws Exception {
        AppHost host = new AppHost(System.out);
        ContactSteps.addPhoneContact("张三", "13812345678", "zhang@example.com");
        ContactSteps.addPhoneContact("Alice", "alice@example.com");
        PeContactManageActivity manager = ContactSteps.openContacts(host, "13800000815");
        manager.findViewById(R.id.contact_system).performClick();
        host.run(500);
        manager.findViewById(R.id.contact_create).performClick();
        PeContactEditActivity edit = host.runUntil(PeContactEditActivity.class, 15000);
        ((EditText) edit.findViewById(R.id.pe_contact_edit_name_ed)).setText("王五");
        ((EditText) edit.findViewById(R.id.pe_contact_edit_detail_ed1)).setText("wang@example.com");
        edit.findViewById(R.id.pe_save_contact_bt).performClick();
        host.runUntil(PeContactManageActivity.class, 15000);
        ContactSteps.settle(host);

        // menu > backup and restore > backup
        manager.findViewById(R.id.contact_menu).performClick();
        ContactSteps.clickPopupItem(0);
        PeContactBackupActivity backup = host.runUntil(PeContactBackupActivity.class, 15000);
        backup.findViewById(R.id.backup_layout).performClick();
        confirm(host);
        ContactSteps.waitFor(host, () -> backup.getString(R.string.item_contact_toast_backup_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(backup.getString(R.string.item_contact_toast_backup_success), ShadowToast.getTextOfLatestToast());
        // the cloud upload that follows reports the same success, as a second record
        ListView records = backup.findViewById(R.id.pe_contact_backup_listview);
        ContactSteps.waitFor(host, () -> records.getAdapter().getCount() == 2);
        assertEquals(2, records.getAdapter().getCount());
        assertTrue(AppHost.texts(records).contains(backup.getString(R.string.item_contact_backup_success)));
        File file = new File(Environment.getExternalStorageDirectory(),
                "139ContactBackupEmailHD/" + AccountUtil.getGroupId(backup) + "/contactbackup.txt");
        byte[] saved = Files.readAllBytes(file.toPath());

        // the phone loses its contacts; restore brings them back (the mail contact is not doubled)
        backup.getContentResolver().delete(ContactsContract.Contacts.CONTENT_URI, null, null);
        backup.findViewById(R.id.regain_layout).performClick();
        confirm(host);
        ContactSteps.waitFor(host, () -> backup.getString(R.string.item_contact_toast_regain_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(backup.getString(R.string.item_contact_toast_regain_success), ShadowToast.getTextOfLatestToast());
        assertEquals("13812345678 zhang@example.com", details("张三", backup));
        assertEquals("alice@example.com", details("Alice", backup));
        assertEquals(3, records.getAdapter().getCount());
        assertTrue(AppHost.texts(records).startsWith("\n   [TextView] " + backup.getString(R.string.item_contact_regain_lately)));
        assertArrayEquals(saved, Files.readAllBytes(file.toPath()));

        // a damaged backup file: the restore fails, says so, and leaves the file as it is
        try (FileWriter damaged = new FileWriter(file)) {
            damaged.write("[{\"base_type\":102,\"displayname\":");
        }
        backup.findViewById(R.id.regain_layout).performClick();
        confirm(host);
        ContactSteps.waitFor(host, () -> backup.getString(R.string.item_contact_toast_regain_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(backup.getString(R.string.item_contact_toast_regain_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.texts(records).contains(backup.getString(R.string.item_contact_backup_fail)));
        assertEquals("[{\"base_type\":102,\"displayname\":", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        // back in the manager, the mail contact is there once
        backup.finish();
        host.runUntil(PeContactManageActivity.class, 15000);
        ContactSteps.settle(host);
        ListView mail = ContactSteps.embedded(manager, PeContactMailActivity.class).findViewById(R.id.pe_contact_mail_listview);
        assertEquals(2, mail.getAdapter().getCount()); // W, 王五
    }

    /** The phone contact's numbers and addresses, in order. */
    private static String details(String name, PeContactBackupActivity activity) {
        Cursor c = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {"data1"},
                "display_name = ? AND mimetype IN (?, ?)", new String[] {name,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}, "_id");
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            sb.append(sb.length() > 0 ? " " : "").append(c.getString(0));
        }
        c.close();
        return sb.toString();
    }

    private static void confirm(AppHost host) {
        host.run(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
