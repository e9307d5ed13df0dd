package com.synolor.pehd.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;
import stubs.Servers;

import unnamed.CallbackHandler;
import unnamed.ContactBackupModel;
import unnamed.ContactDbUtil;
import unnamed.ContactUtils;
import unnamed.ContactsUris;

/** The rules the contact jobs rest on: pinyin index letters, the contact checks, the backup file. */
@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {

    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

    @Test
    public void indexLettersComeFromThePinyinOfTheFirstCharacter() {
        assertEquals("Z", ContactUtils.getIndexLetter("张三"));
        assertEquals("L", ContactUtils.getIndexLetter("李四"));
        assertEquals("D", ContactUtils.getIndexLetter("单田芳")); // a character of several readings: its first
        assertEquals("A", ContactUtils.getIndexLetter("alice"));
        assertEquals("W", ContactUtils.getIndexLetter(" 王五"));
        assertEquals("#", ContactUtils.getIndexLetter("138号"));
        assertEquals("#", ContactUtils.getIndexLetter(""));
        assertEquals("#", ContactUtils.getIndexLetter(null));
        // the plain pinyin (the mail contacts' sort key) orders Chinese and Latin names together
        List<String> names = new ArrayList<String>(Arrays.asList("张三", "Bob", "李四", "阿杰"));
        names.sort((a, b) -> ContactUtils.toPinyinPlain(a).compareTo(ContactUtils.toPinyinPlain(b)));
        assertEquals(Arrays.asList("阿杰", "Bob", "李四", "张三"), names);
        assertEquals("zhang张 san三 ", ContactUtils.toPinyinPlain("张三"));
    }

    @Test
    public void contactChecksRefuseWhatIsNotAMailContact() {
        ContactBackupModel model = ContactBackupModel.getInstance();
        assertEquals(5, model.saveContact(null, "", null, list("a@b.cn"), 1, 1));
        assertEquals(6, model.saveContact(null, "王五", null, list(), 1, 1));
        assertEquals(2, model.saveContact(null, "王五", null, list("wang@example.com", "wang"), 1, 1));
        assertEquals(2, model.saveContact(null, "王五", null, list("12345678901"), 1, 1)); // no mobile prefix
        assertEquals(2, model.saveContact(null, "王五", null, list("1381234567"), 1, 1)); // ten digits
        // the editor turns full-width input (a Chinese keyboard's) into plain characters first
        String typed = ContactUtils.toHalfWidth("ｗａｎｇ＠ｅｘａｍｐｌｅ．ｃｏｍ");
        assertEquals("wang@example.com", typed);
        assertEquals(1, model.saveContact(null, "王五", null, list(typed, "15912345678"), 1, 1));
        int id = model.getLastResult();
        assertEquals(3, model.saveContact(null, "王五", null, list(typed, "15912345678"), 1, 1));
        assertEquals(4, model.saveContact(id, "王五", null, list("18912345678"), 2, 1));
        assertEquals(Collections.singletonList("18912345678"), details(id));
    }

    @Test
    public void backupFileHoldsAppAndPhoneContactsAndRestoresThemOnce() throws Exception {
        new AppHost(System.out); // the device's contacts provider
        Servers.start(); // the backup goes on to the storage API
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContactDbUtil.getInstance().addContact("王五", "aGVsbG8=", 102, 1, "wang@example.com", "13912345678");
        ContactSteps.addPhoneContact("张三", "13812345678", "13812345679", "13812345670", "13812345671",
                "zhang@example.com", "zhang2@example.com", "zhang3@example.com");
        ContactSteps.addPhoneContact("Alice", "alice@example.com");

        ContactBackupModel.getInstance().startBackup(recorder(), 1);
        // the local backup's 4, then the cloud upload's
        waitForCodes(2, 4, 4);
        assertEquals(Arrays.asList(2, 4, 4), codes);
        File file = new File(Environment.getExternalStorageDirectory(), "139ContactBackupEmailHD/1/contactbackup.txt");
        JSONArray saved = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(3, saved.length());
        JSONObject wang = saved.getJSONObject(0);
        assertEquals(102, wang.getInt("base_type"));
        assertEquals("aGVsbG8=", wang.getString("avatar"));
        assertEquals(2, wang.getJSONArray("detailkey").length());
        JSONObject zhang = saved.getJSONObject(1).getString("displayname").equals("张三") ? saved.getJSONObject(1) : saved.getJSONObject(2);
        assertEquals(103, zhang.getInt("base_type"));
        assertEquals(6, zhang.getJSONArray("detailkey").length()); // at most six details a contact

        // all gone, then restored; a second restore adds nothing twice
        resolver.delete(ContactsContract.Contacts.CONTENT_URI, null, null);
        resolver.delete(ContactsUris.getContactsUri(), null, null);
        resolver.delete(unnamed.ContactUris.getContactsUri(), null, null);
        for (int round = 0; round < 2; round++) {
            codes.clear();
            ContactBackupModel.getInstance().restoreBackup(recorder(), 1);
            waitForCodes(3, 6);
            assertEquals(Arrays.asList(3, 6), codes);
            assertEquals(2, count(resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)));
            assertEquals(1, count(resolver.query(unnamed.ContactUris.getContactsUri(), null, "type = 102", null, null)));
        }
        Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {"data1"},
                "display_name = ? AND mimetype = ?", new String[] {"Alice", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}, null);
        assertTrue(c.moveToFirst());
        assertEquals("alice@example.com", c.getString(0));
        c.close();
        Cursor app = resolver.query(unnamed.ContactUris.getContactsUri(), new String[] {"displayname", "avatar"}, null, null, null);
        assertTrue(app.moveToFirst());
        assertEquals("王五", app.getString(0));
        assertEquals("aGVsbG8=", app.getString(1));
        app.close();
    }

    private static List<String> list(String... items) {
        return new ArrayList<String>(Arrays.asList(items));
    }

    private static List<String> details(int contactId) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsUris.getContactsUri(),
                new String[] {"detail"}, "pecontact_id = ?", new String[] {String.valueOf(contactId)}, "detailorder");
        List<String> out = new ArrayList<String>();
        while (c.moveToNext()) {
            out.add(c.getString(0));
        }
        c.close();
        return out;
    }

    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    private CallbackHandler recorder() {
        return new CallbackHandler() {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }

            @Override
            public void onError(Throwable e) {
                codes.add(-1);
            }
        };
    }

    private void waitForCodes(Integer... expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!codes.equals(Arrays.asList(expected)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
