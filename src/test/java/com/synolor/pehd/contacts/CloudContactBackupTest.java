package com.synolor.pehd.contacts;

import static org.junit.Assert.assertArrayEquals;

import android.app.AlertDialog;
import android.os.Environment;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.contact.PeContactBackupActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;
import stubs.Servers;

import unnamed.AccountUtil;

/** A backup made on the backup screen also goes up to the storage API, byte for byte. */
@RunWith(RobolectricTestRunner.class)
public class CloudContactBackupTest {

    @Test
    public void backupFromTheBackupScreenPutsTheSameBytesIntoStorage() throws Exception {
        AppHost host = new AppHost(System.out);
        ContactSteps.addPhoneContact("张三", "13812345678", "zhang@example.com");
        PeContactManageActivity manager = ContactSteps.openContacts(host, "13800000816");
        manager.findViewById(R.id.contact_menu).performClick();
        ContactSteps.clickPopupItem(0);
        PeContactBackupActivity backup = host.runUntil(PeContactBackupActivity.class, 15000);
        backup.findViewById(R.id.backup_layout).performClick();
        host.run(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        File file = new File(Environment.getExternalStorageDirectory(),
                "139ContactBackupEmailHD/" + AccountUtil.getGroupId(backup) + "/contactbackup.txt");
        ContactSteps.waitFor(host, () -> file.exists() && Arrays.equals(read(file), Servers.api().storedFile("Contacts")));
        assertArrayEquals(Files.readAllBytes(file.toPath()), Servers.api().storedFile("Contacts"));
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return null;
        }
    }
}
