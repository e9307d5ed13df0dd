package com.synolor.pehd.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeMailHome;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppHost;

/**
 * Typed recipients become chips at ',' or ';'; suggestions come from the phone's contacts
 * and from the app's recent recipients; a chip's menu removes it or writes to it. ("+" and the
 * contact picker: contacts' PickRecipientsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class RecipientChipsTest {

    @After
    public void settle() throws Exception {
        ComposerSteps.settle();
    }


    private static void phoneContact(String name, String address) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        v.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        v.put(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
        v.put(ContactsContract.Data.DATA1, address);
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);
    }

    /** Types into To and taps the first suggestion of the drop-down, which shows this text. */
    private static void pickSuggestion(AppHost host, MultiAutoCompleteTextView edit, String typed, String shown) {
        edit.append(typed);
        host.step();
        assertTrue(edit.isPopupShowing());
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(edit, "mPopup")).getListView();
        assertTrue(AppHost.texts(list.getChildAt(0)).contains(shown));
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
    }

    /** Taps a chip and picks an entry of its menu. */
    private static void chipMenu(AppHost host, PeComposerActivity composer, int chip, String item) {
        ((ViewGroup) composer.findViewById(R.id.composer_to_contact_layout)).getChildAt(chip).performClick();
        host.step();
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (AppHost.texts(menu.getChildAt(i)).contains(item)) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                host.step();
                return;
            }
        }
        throw new AssertionError("no menu entry " + item);
    }

    @Test
    public void recipientsBecomeChipsFromTypingAndSuggestionsAndTheChipMenuActs() throws Exception {
        AppHost host = new AppHost(System.out);
        phoneContact("张三", "zhangsan@example.com");
        PeMailHome home = ComposerSteps.signIn(host, "13900000651");
        PeComposerActivity first = ComposerSteps.compose(host, home);
        ComposerSteps.fill(host, first, "wangwu@example.com,", "最近联系人", "正文");
        ComposerSteps.tap(first, R.id.composer_sendthemail);
        ComposerSteps.arrived(host, "最近联系人");

        PeComposerActivity composer = ComposerSteps.compose(host, home);
        MultiAutoCompleteTextView to = composer.findViewById(R.id.composer_to).findViewById(R.id.recipient_editor_edit_recipients);
        pickSuggestion(host, to, "张", "zhangsan@example.com");
        ComposerSteps.until(host, "a chip for 张三", 5000, () -> ComposerSteps.chips(composer, R.id.composer_to_contact_layout) == 1);
        // the recipient of the mail sent before is suggested from the app's own contacts
        pickSuggestion(host, to, "wang", "wangwu@example.com");
        ComposerSteps.until(host, "a chip for wangwu", 5000, () -> ComposerSteps.chips(composer, R.id.composer_to_contact_layout) == 2);
        ComposerSteps.type(composer, R.id.composer_to, "lisi@example.com;");
        ComposerSteps.until(host, "a chip for lisi", 5000, () -> ComposerSteps.chips(composer, R.id.composer_to_contact_layout) == 3);
        assertEquals("", to.getText().toString());

        chipMenu(host, composer, 3, composer.getString(R.string.composer_remove_contact));
        assertEquals(2, ComposerSteps.chips(composer, R.id.composer_to_contact_layout));
        ComposerSteps.fill(host, composer, "", "联系人选择", "正文");
        ComposerSteps.tap(composer, R.id.composer_sendthemail);
        MimeMessage m = ComposerSteps.arrived(host, "联系人选择");
        assertEquals(2, m.getAllRecipients().length);
        assertEquals("zhangsan@example.com", ((InternetAddress) m.getAllRecipients()[0]).getAddress());
        assertEquals("wangwu@example.com", ((InternetAddress) m.getAllRecipients()[1]).getAddress());

        // "写邮件" on a chip writes a new mail to that contact
        PeComposerActivity third = ComposerSteps.compose(host, home);
        ComposerSteps.type(third, R.id.composer_to, "zhangsan@example.com,");
        ComposerSteps.until(host, "a chip", 5000, () -> ComposerSteps.chips(third, R.id.composer_to_contact_layout) == 1);
        chipMenu(host, third, 1, third.getString(R.string.mail));
        PeComposerActivity mail = host.runUntil(PeComposerActivity.class, 5000);
        assertTrue(mail != third);
        ComposerSteps.until(host, "the contact as recipient", 5000,
                () -> ComposerSteps.chips(mail, R.id.composer_to_contact_layout) == 1);
        assertTrue(AppHost.texts(mail.findViewById(R.id.composer_to_contact_layout)).contains("张三"));
    }
}
