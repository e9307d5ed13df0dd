package com.synolor.pehd.attach;

import static com.synolor.pehd.attach.AttachSteps.deliver;
import static com.synolor.pehd.attach.AttachSteps.deliverSized;
import static com.synolor.pehd.attach.AttachSteps.list;
import static com.synolor.pehd.attach.AttachSteps.openManager;
import static com.synolor.pehd.attach.AttachSteps.rows;
import static com.synolor.pehd.attach.AttachSteps.shown;
import static com.synolor.pehd.attach.AttachSteps.tapTab;
import static com.synolor.pehd.attach.AttachSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeAttachmentManagerActivity;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeMailHome;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppHost;
import stubs.Servers;
import stubs.ShadowDeviceSdCard;
import unnamed.PartUris;
import unnamed.SystemPrefs;

/** The attachment manager, from the home's "more" menu, over mail received from the server. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentManagerTest {

    private AppHost host;
    private PeAttachmentManagerActivity manager;

    private PeAttachmentManagerActivity open(String number, int rows) {
        PeMailHome home = Session.signIn(host, number, "pw");
        manager = openManager(host, home, rows);
        return manager;
    }

    private String mailbox(String number) {
        Servers.start();
        host = new AppHost(System.out);
        return Session.mailbox(number, "pw");
    }

    /** The file names a tab lists, top to bottom. */
    private List<String> names(int tab) {
        ListView list = list(manager, tab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /** Ticks the check box of the row of a tab that shows this file name. */
    private void tick(int tab, String name) {
        ListView list = list(manager, tab);
        int row = names(tab).indexOf(name);
        ((CheckBox) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.checkbox)).performClick();
        host.step();
    }

    /** The local file of a part, as the provider records it (null before a download). */
    private String path(String name) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(PartUris.getPartsUri(),
                new String[] { "_data" }, "fileName = ?", new String[] { name }, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void downloadDeleteAndSendAttachmentsOfReceivedMail() throws Exception {
        deliver(mailbox("13900091201"), "reports", "alpha.txt", "beta.doc", "gamma.pdf");
        open("13900091201", 3);
        assertTrue(((TextView) manager.findViewById(R.id.att_manager_sdcard_info)).getText().toString().startsWith("SD卡可用空间"));

        // a batch: two ticked in "not downloaded", then "download"
        tick(1, "alpha.txt");
        tick(1, "gamma.pdf");
        assertEquals("已选择2个附件", ((TextView) manager.findViewById(R.id.title_select_info)).getText().toString());
        shown(manager, R.id.title_download).performClick();
        until(host, () -> rows(manager, 3) == 2 && rows(manager, 1) == 1, 15000);
        assertEquals(List.of("beta.doc"), names(1));
        File alpha = new File(path("alpha.txt"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "139PushEmailHD"), alpha.getParentFile());
        assertEquals("content of alpha.txt", new String(java.nio.file.Files.readAllBytes(alpha.toPath()), "UTF-8"));

        // "downloaded": delete the shown one after the confirmation; it goes back to "not downloaded"
        tapTab(host, manager, 2);
        String first = names(3).get(0);
        File firstFile = new File(path(first));
        shown(manager, R.id.remove).performClick();
        host.step();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(host, () -> rows(manager, 3) == 1 && rows(manager, 1) == 2, 10000);
        assertFalse(firstFile.exists());
        assertTrue(names(1).contains(first));

        // "downloaded": tick the other one and send it: the composer opens with its file
        String second = names(3).get(0);
        tick(3, second);
        shown(manager, R.id.title_send).performClick();
        PeComposerActivity composer = host.runUntil(PeComposerActivity.class, 10000);
        assertEquals(List.of(path(second)), composer.getIntent().getStringArrayListExtra("att_path_list"));
        until(host, () -> AppHost.texts(composer.getWindow().getDecorView()).contains(second), 5000);
    }

    @Test
    public void searchAFileThenDownloadItAndOpenItsMail() throws Exception {
        String address = mailbox("13900091202");
        deliver(address, "first", "alpha.txt");
        deliver(address, "second", "budget.xls", "memo.txt");
        open("13900091202", 3);

        AutoCompleteTextView search = manager.findViewById(R.id.title_search_input);
        search.requestFocus();
        search.setText("dge");
        until(host, () -> search.isPopupShowing(), 5000);
        assertEquals(1, search.getAdapter().getCount());
        // a tap on the suggestion in the drop-down
        ListView drop = ((ListPopupWindow) ReflectionHelpers.getField(search, "mPopup")).getListView();
        drop.performItemClick(drop.getAdapter().getView(0, null, drop), 0, drop.getItemIdAtPosition(0));
        host.step();
        int row = names(1).indexOf("budget.xls");
        assertEquals(row, PeAttachmentManagerActivity.getTab(manager, 1).adapter.getSelectedPosition());
        assertEquals("budget.xls", search.getHint().toString());

        // the page of the picked file: download, then its mail
        until(host, () -> PeAttachmentManagerActivity.getTab(manager, 1).pager.getCurrentItem() == row, 5000);
        shown(manager, R.id.download).performClick();
        until(host, () -> rows(manager, 3) == 1, 15000);
        tapTab(host, manager, 2);
        shown(manager, R.id.open_mail).performClick();
        PeMailHome mail = host.runUntil(PeMailHome.class, 10000);
        host.run(1000);
        Intent opened = mail.getIntent();
        assertTrue(opened.getLongExtra("message_id", -1) > 0);
        assertTrue(AppHost.describe(host.current()).contains("second"));
    }

    @Test
    public void cancelADownloadUnderWay() throws Exception {
        deliverSized(mailbox("13900091203"), "large", 16 << 20, "large.bin");
        open("13900091203", 1);
        shown(manager, R.id.download).performClick();
        until(host, () -> rows(manager, 2) == 1, 10000);
        tapTab(host, manager, 1);
        shown(manager, R.id.cancel).performClick();
        until(host, () -> rows(manager, 1) == 1 && rows(manager, 2) == 0, 10000);
        host.run(3000);
        assertEquals(1, rows(manager, 1));
        assertEquals(0, rows(manager, 3));
    }

    @Test
    public void deleteWithoutConfirmationWhenTheSettingIsOff() throws Exception {
        deliver(mailbox("13900091204"), "one", "one.txt");
        SystemPrefs.setSystemDeleteVerify(RuntimeEnvironment.getApplication(), false, false);
        open("13900091204", 1);
        shown(manager, R.id.download).performClick();
        until(host, () -> rows(manager, 3) == 1, 15000);
        tapTab(host, manager, 2);
        ShadowDialog.reset();
        shown(manager, R.id.remove).performClick();
        until(host, () -> rows(manager, 1) == 1, 10000);
        // straight to the work (the wait dialog), no question asked
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(new File(path("one.txt")).exists());
    }

    @Test
    public void noDownloadWhileTheSdCardIsOut() throws Exception {
        deliver(mailbox("13900091205"), "one", "one.txt");
        open("13900091205", 1);
        ShadowDeviceSdCard.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED,
                    Uri.fromFile(Environment.getExternalStorageDirectory())));
            host.step();
            assertEquals(manager.getString(R.string.att_sdcard_info_not_loaded),
                    ((TextView) manager.findViewById(R.id.att_manager_sdcard_info)).getText().toString());
            ShadowToast.reset();
            shown(manager, R.id.download).performClick();
            host.run(1000);
            assertEquals(manager.getString(R.string.sdcard_not_available), ShadowToast.getTextOfLatestToast());
            assertEquals(1, rows(manager, 1));
            assertNull(path("one.txt"));
        } finally {
            ShadowDeviceSdCard.setExternalStorageState(Environment.MEDIA_MOUNTED);
        }
    }
}
