package com.synolor.pehd.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeContactDetailActivity;
import com.synolor.pehd.activity.PeContactManageActivity;
import com.synolor.pehd.contact.PeContactEditActivity;
import com.synolor.pehd.contact.PeContactMailActivity;
import com.synolor.pehd.contact.PeContactSystemActivity;

import java.io.File;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;

/** A mail contact created (with a camera avatar) and edited; phone contacts go to the Contacts app. */
@RunWith(RobolectricTestRunner.class)
public class EditContactTest {

    @Test
    public void mailContactIsCreatedWithAvatarAndEditedPhoneContactsOpenTheContactsEditor() throws Exception {
        AppHost host = new AppHost(System.out);
        long zhang = ContactSteps.addPhoneContact("张三", "13812345678");
        final PeContactManageActivity manager = ContactSteps.openContacts(host, "13800000814");
        manager.findViewById(R.id.contact_system).performClick();
        host.run(500);
        manager.findViewById(R.id.contact_create).performClick();
        PeContactEditActivity edit = host.runUntil(PeContactEditActivity.class, 15000);

        // saving without a name is refused and marks the name
        edit.findViewById(R.id.pe_save_contact_bt).performClick();
        assertEquals(edit.getString(R.string.item_contact_prompt_no_name), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.pe_contact_edit_name_error).getVisibility());

        ((EditText) edit.findViewById(R.id.pe_contact_edit_name_ed)).setText("王五");
        ((EditText) edit.findViewById(R.id.pe_contact_edit_detail_ed1)).setText("wang@example.com");
        edit.findViewById(R.id.pe_contact_edit_prompt_ll).performClick();
        ((EditText) edit.findViewById(R.id.pe_contact_edit_detail_ed2)).setText("13912345678");

        // the avatar: take a photo, then crop it
        edit.findViewById(R.id.pe_contact_edit_avatar).performClick();
        host.run(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        host.run(100);
        Intent camera = last(host);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap taken = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        taken.eraseColor(Color.RED);
        try (OutputStream out = edit.getContentResolver().openOutputStream(photo)) {
            taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        host.run(100);
        Intent crop = last(host);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertTrue(new File(crop.getData().getPath()).length() > 0); // the photo taken
        Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.GREEN);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals(120, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.pe_contact_edit_avatar)).getDrawable()).getBitmap().getWidth());

        edit.findViewById(R.id.pe_save_contact_bt).performClick();
        assertEquals(edit.getString(R.string.item_contact_prompt_success), ShadowToast.getTextOfLatestToast());
        host.runUntil(PeContactManageActivity.class, 15000);
        ContactSteps.settle(host); // the manager selects the new contact half a second later
        PeContactMailActivity mailTab = ContactSteps.embedded(manager, PeContactMailActivity.class);
        ListView mailList = mailTab.findViewById(R.id.pe_contact_mail_listview);
        ContactSteps.waitFor(host, () -> AppHost.texts(mailList).contains("王五"));
        String rows = AppHost.texts(mailList);
        assertTrue(rows, rows.contains("W") && rows.contains("王五"));
        ContactSteps.open(mailList, "王五");
        ContactSteps.waitFor(host, () -> ContactSteps.shown(ContactSteps.embedded(manager, PeContactDetailActivity.class)).contains("王五"));
        PeContactDetailActivity detail = ContactSteps.embedded(manager, PeContactDetailActivity.class);
        String page = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(page, page.contains("王五") && page.contains("wang@example.com") && page.contains("13912345678"));

        // the search drop-down finds it by the pinyin of its name (a row for each of its details)
        AutoCompleteTextView search = manager.findViewById(R.id.contact_search_edit);
        search.requestFocus();
        search.setText("wang");
        ContactSteps.waitFor(host, search::isPopupShowing);
        assertEquals(2, search.getAdapter().getCount());
        search.setText("");
        host.run(300);

        // edit it from its detail page: the fields come filled; a new name is saved
        detail.getWindow().getDecorView().findViewById(R.id.contact_edit).performClick();
        edit = host.runUntil(PeContactEditActivity.class, 15000);
        EditText name = edit.findViewById(R.id.pe_contact_edit_name_ed);
        assertEquals("王五", name.getText().toString());
        assertEquals("13912345678", ((EditText) edit.findViewById(R.id.pe_contact_edit_detail_ed2)).getText().toString());
        Bitmap kept = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.pe_contact_edit_avatar)).getDrawable()).getBitmap();
        assertEquals(Color.GREEN, kept.getPixel(60, 60));
        name.setText("Wendy");
        edit.findViewById(R.id.pe_save_contact_bt).performClick();
        assertEquals(edit.getString(R.string.item_contact_prompt_success_update), ShadowToast.getTextOfLatestToast());
        host.runUntil(PeContactManageActivity.class, 15000);
        ContactSteps.waitFor(host, () -> AppHost.texts(ContactSteps.embedded(manager, PeContactMailActivity.class)
                .findViewById(R.id.pe_contact_mail_listview)).contains("Wendy"));
        rows = AppHost.texts(ContactSteps.embedded(manager, PeContactMailActivity.class).findViewById(R.id.pe_contact_mail_listview));
        assertTrue(rows, rows.contains("Wendy") && !rows.contains("王五"));

        // phone contacts: "new" opens the Contacts app's editor; the page's "edit" opens it on the contact
        manager.findViewById(R.id.contact_phone).performClick();
        host.run(1000);
        manager.findViewById(R.id.contact_create).performClick();
        host.run(100);
        Intent insert = last(host);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
        // the Contacts app saves a new contact and returns: the list shows it, selected
        ContactSteps.addPhoneContact("赵六", "13700000000");
        shadowOf((Activity) manager).receiveResult(insert, Activity.RESULT_CANCELED, null);
        ListView phoneList = ContactSteps.embedded(manager, PeContactSystemActivity.class)
                .findViewById(R.id.pe_contact_system_expandablelistview);
        ContactSteps.waitFor(host, () -> AppHost.texts(phoneList).contains("赵六"));
        host.run(1000);
        assertEquals(manager.getResources().getColor(R.color.mail_list_snippet_focus), ContactSteps.row(phoneList, "赵六").getCurrentTextColor());
        detail = ContactSteps.embedded(manager, PeContactDetailActivity.class);
        detail.getWindow().getDecorView().findViewById(R.id.contact_edit).performClick();
        host.run(100);
        Intent editIntent = last(host);
        assertEquals(Intent.ACTION_EDIT, editIntent.getAction());
        assertEquals(ContactSteps.contactUri(zhang), editIntent.getData());
    }

    private static Intent last(AppHost host) {
        return host.otherApps().get(host.otherApps().size() - 1);
    }
}
