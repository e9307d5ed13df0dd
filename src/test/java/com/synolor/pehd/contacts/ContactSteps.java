package com.synolor.pehd.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.activity.PeMailHome;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;
import stubs.Servers;

/** Steps the contacts tests share: the contact manager from the home's More menu, phone contacts. */
final class ContactSteps {

    private ContactSteps() {
    }

    /** Signs in with a new mailbox and opens the contact manager from the home's More menu. */
    static PeContactManageActivity openContacts(AppHost host, String phone) {
        Servers.start();
        PeMailHome home = Session.signIn(host, phone, "pw" + phone);
        home.findViewById(R.id.tv_home_more).performClick();
        clickPopupItem(1);
        return host.runUntil(PeContactManageActivity.class, 15000);
    }

    /** Runs the app until the condition holds (at most 15 s of waiting). */
    static void waitFor(AppHost host, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            host.step();
        }
    }

    /** Lets a second of the app's time pass (its delayed messages run), however slow the machine. */
    static void settle(AppHost host) {
        for (int i = 0; i < 20; i++) {
            host.step();
        }
    }

    /** The texts an embedded screen shows now. */
    static String shown(Activity screen) {
        return screen == null ? "" : AppHost.texts(screen.getWindow().getDecorView());
    }

    /** Taps the item with the given id in the popup menu on top. */
    static void clickPopupItem(long id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_home_more);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == id) {
                list.performItemClick(null, i, id);
                return;
            }
        }
        throw new AssertionError("no popup item " + id);
    }

    /** The screen the manager embeds (a tab or the detail pager), whose views the manager's own lookups skip. */
    static <T extends Activity> T embedded(PeContactManageActivity manager, Class<T> type) {
        return type.cast(manager.getLocalActivityManager().getActivity(type.getName()));
    }

    /** The name on the list row that shows it. */
    static TextView row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.pe_contact_recent_name_text);
            if (text != null && name.equals(text.getText().toString())) {
                return text;
            }
        }
        throw new AssertionError("no row " + name + " in" + AppHost.texts(list));
    }

    /** Ticks the checkbox of the list row that shows the name. */
    static void check(ListView list, String name) {
        ((View) row(list, name).getParent()).findViewById(R.id.pe_contact_recent_detail_checkbox).performClick();
    }

    /** Taps the list row that shows the name (its detail opens). */
    static void open(ListView list, String name) {
        View row = row(list, name);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** A contact in the phone's contacts, as the Contacts app saves it; details are numbers or addresses. */
    static long addPhoneContact(String name, String... details) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        v.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        for (String detail : details) {
            v = new ContentValues();
            v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
            boolean mail = detail.contains("@");
            v.put(ContactsContract.Data.MIMETYPE, mail ? Email.CONTENT_ITEM_TYPE : Phone.CONTENT_ITEM_TYPE);
            v.put(ContactsContract.Data.DATA1, detail);
            v.put(ContactsContract.Data.DATA2, mail ? Email.TYPE_HOME : Phone.TYPE_MOBILE);
            resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        }
        return raw;
    }

    static Uri contactUri(long id) {
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
    }
}
