package com.synolor.pehd.attach;

import static com.synolor.pehd.attach.AttachSteps.deliver;
import static com.synolor.pehd.attach.AttachSteps.tapMoreItem;
import static com.synolor.pehd.attach.AttachSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMailBackupActivity;
import com.synolor.pehd.activity.PeMailHome;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;
import stubs.Servers;
import unnamed.MessageUris;
import unnamed.PartUris;

/** Mail backup to the SD card: from the home's "more" menu, back up, restore, delete; the rules it keeps. */
@RunWith(RobolectricTestRunner.class)
public class MailBackupTest {

    private AppHost host;
    private PeMailBackupActivity backup;

    /** Signs in with mail in the inbox and opens the backup screen from the home's "more" menu. */
    private PeMailBackupActivity open(String number, String... subjects) throws Exception {
        Servers.start();
        host = new AppHost(System.out);
        String address = Session.mailbox(number, "pw");
        for (String subject : subjects) {
            deliver(address, subject, subject + ".txt");
        }
        PeMailHome home = Session.signIn(host, number, "pw");
        until(host, () -> count(MessageUris.getAllMessagesUri(), null) == subjects.length, 10000);
        tapMoreItem(host, home, R.string.more_function_mail_backup);
        backup = host.runUntil(PeMailBackupActivity.class, 5000);
        return backup;
    }

    /** "New backup", the name typed key by key into the dialog, then OK; waits for the end toast. */
    private void backUp(String typed) {
        backup.findViewById(R.id.messages_backup).performClick();
        host.step();
        EditText name = nameField();
        name.setText("");
        for (char c : typed.toCharArray()) {
            name.getText().append(c);
        }
        backup.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(host, () -> "邮件备份成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 15000);
        ShadowToast.reset();
    }

    private EditText nameField() {
        return findEdit(backup.alertDialog.getWindow().getDecorView());
    }

    private static EditText findEdit(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ListView list() {
        return backup.findViewById(R.id.restore_messages_list);
    }

    /** The backup names the list shows, top to bottom. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            names.add(((TextView) list().getAdapter().getView(i, null, list()).findViewById(R.id.messages_backup_name)).getText().toString());
        }
        return names;
    }

    /** Taps "restore" on the row of the named backup and waits for the toast that ends it. */
    private String restore(String name) {
        int row = names().indexOf(name);
        list().getAdapter().getView(row, null, list()).findViewById(R.id.message_restore).performClick();
        until(host, () -> ShadowToast.getTextOfLatestToast() != null, 15000);
        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        host.step();
        return toast;
    }

    private static File backupDir(String name) {
        return new File(Environment.getExternalStorageDirectory(), "139BackupEmailHD/" + name);
    }

    private static int count(Uri uri, String where) {
        try (Cursor c = resolver().query(uri, null, where, null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void backUpRestoreAndDeleteFromTheHome() throws Exception {
        open("13900091001", "first", "second");
        assertEquals(0, list().getCount());

        // the name keeps only the characters a folder name may hold
        backUp("week 1: a/b*c?");
        assertEquals(List.of("week 1 abc"), names());
        assertTrue(new File(backupDir("week 1 abc"), "139backupMessage.txt").isFile());

        // restoring into the same account skips the mails it already holds
        assertEquals("邮件恢复成功！", restore("week 1 abc"));
        assertEquals(2, count(MessageUris.getAllMessagesUri(), null));

        // select all, delete, confirm: the backup is gone from the list and the card
        backup.findViewById(R.id.select_all_messages_file).performClick();
        assertTrue(backup.findViewById(R.id.delete_mailbackup_file).isShown());
        backup.findViewById(R.id.delete_message_file).performClick();
        host.step();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(host, () -> list().getCount() == 0, 10000);
        assertFalse(backupDir("week 1 abc").exists());
        assertTrue(backup.findViewById(R.id.messages_backup).isShown());
    }

    @Test
    public void keepsFiveBackupsPerAccountDroppingTheOldest() throws Exception {
        open("13900091002", "only");
        for (int i = 1; i <= 6; i++) {
            backUp("b" + i);
            Thread.sleep(20);
        }
        List<String> names = names();
        assertEquals(5, names.size());
        assertFalse(names.contains("b1"));
        assertTrue(names.contains("b6"));
        assertFalse(backupDir("b1").exists());
    }

    @Test
    public void restoreBringsBackLostMailWithItsAttachments() throws Exception {
        open("13900091003", "kept", "lost");
        backUp("before");
        ContentResolver resolver = resolver();
        long lost;
        try (Cursor c = resolver.query(MessageUris.getAllMessagesUri(), new String[] { "_id" }, "subject = 'lost'", null, null)) {
            c.moveToFirst();
            lost = c.getLong(0);
        }
        resolver.delete(PartUris.getPartsUri(), "message = " + lost, null);
        resolver.delete(MessageUris.getAllMessagesUri(), "_id = " + lost, null);
        assertEquals(1, count(MessageUris.getAllMessagesUri(), null));

        assertEquals("邮件恢复成功！", restore("before"));
        assertEquals(2, count(MessageUris.getAllMessagesUri(), null));
        long restored;
        long account;
        try (Cursor c = resolver.query(MessageUris.getAllMessagesUri(), new String[] { "_id", "account" }, "subject = 'lost'", null, null)) {
            assertTrue(c.moveToFirst());
            restored = c.getLong(0);
            account = c.getLong(1);
        }
        assertEquals(1, count(PartUris.getPartsUri(), "message = " + restored + " AND account = " + account + " AND fileName = 'lost.txt'"));
    }

    @Test
    public void aDamagedBackupIsKeptWhenItsRestoreFails() throws Exception {
        open("13900091004", "mail");
        backUp("damaged");
        try (FileWriter out = new FileWriter(new File(backupDir("damaged"), "139backupMessage.txt"))) {
            out.write("not json");
        }
        assertEquals("备份文件不存在！", restore("damaged"));
        assertTrue(backupDir("damaged").isDirectory());
        assertEquals(List.of("damaged"), names());
    }
}
