package com.synolor.pehd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeFolderListActivity;
import com.synolor.pehd.activity.PeMailHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;
import unnamed.FolderUris;
import unnamed.MailFolders;

/** Personal folders are created, renamed and deleted from the folder pane, with the app's checks. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFolderTest {

    private static void create(AppHost host, PeFolderListActivity folders, String name) {
        folders.findViewById(R.id.folder_create).performClick();
        host.step();
        AlertDialog dialog = (AlertDialog) HomeSteps.dialog();
        HomeSteps.field(dialog.getWindow().getDecorView()).setText(name);
        HomeSteps.tapButton(host, AlertDialog.BUTTON_POSITIVE);
    }

    private static void operate(AppHost host, ListView list, String folder, String operation) {
        // a tap just left of the operator reaches it through the row's widened touch area
        View operator = HomeSteps.row(list, folder).findViewById(R.id.folder_operator);
        float x = operator.getLeft() - 20, y = operator.getTop() + operator.getHeight() / 2f;
        View row = (View) operator.getParent();
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        host.step();
        HomeSteps.tapDialogItem(host, operation);
    }

    @Test
    public void createRenameAndDeleteAPersonalFolder() throws Exception {
        Session.mailbox("13904140401", "pw0401");
        AppHost host = new AppHost(System.out);
        PeMailHome home = Session.signIn(host, "13904140401", "pw0401");
        PeFolderListActivity folders = PeMailHome.getFolderListActivity(home);
        ListView list = folders.getListView();

        create(host, folders, "Mine");
        HomeSteps.waitFor(host, "the new folder listed", () -> HomeSteps.row(list, "Mine") != null, 5000);
        HomeSteps.settle(host);
        HomeSteps.tapRow(host, list, HomeSteps.row(list, "Mine"));
        assertEquals("Mine", ((android.widget.TextView) home.findViewById(R.id.tv_home_folder)).getText().toString());

        operate(host, list, "Mine", "重命名");
        Dialog rename = HomeSteps.dialog();
        assertEquals("Mine", ((android.widget.EditText) rename.findViewById(R.id.folder_name)).getText().toString());
        ((android.widget.EditText) rename.findViewById(R.id.folder_name)).setText("Ours");
        rename.findViewById(R.id.ok).performClick();
        HomeSteps.waitFor(host, "the renamed folder listed", () -> HomeSteps.row(list, "Ours") != null, 5000);
        assertNull(HomeSteps.row(list, "Mine"));

        // deleting asks first, as the delete-verify setting is on by default
        operate(host, list, "Ours", "删除");
        assertTrue(HomeSteps.texts(HomeSteps.dialog().getWindow().getDecorView()).contains("确定删除该文件夹吗"));
        HomeSteps.tapButton(host, AlertDialog.BUTTON_POSITIVE);
        HomeSteps.waitFor(host, "the folder gone", () -> HomeSteps.row(list, "Ours") == null, 5000);
        assertNull(HomeSteps.dialog());
        assertEquals(-1L, MailFolders.getFolderIdByName(folders.getContentResolver(), PeFolderListActivity.getAccountId(folders), "Ours"));
    }

    @Test
    public void folderChecksRefuseEmptyTakenAndTooManyNamesAndSystemFolders() throws Exception {
        Session.mailbox("13904140402", "pw0402");
        AppHost host = new AppHost(System.out);
        PeMailHome home = Session.signIn(host, "13904140402", "pw0402");
        PeFolderListActivity folders = PeMailHome.getFolderListActivity(home);
        ListView list = folders.getListView();
        ContentResolver resolver = folders.getContentResolver();
        long accountId = PeFolderListActivity.getAccountId(folders);

        // an empty name cannot be sent, one of spaces is refused
        folders.findViewById(R.id.folder_create).performClick();
        host.step();
        AlertDialog dialog = (AlertDialog) HomeSteps.dialog();
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        HomeSteps.field(dialog.getWindow().getDecorView()).setText("   ");
        HomeSteps.tapButton(host, AlertDialog.BUTTON_POSITIVE);
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast());

        // a name in use, a system folder's included, is refused
        create(host, folders, "INBOX");
        assertEquals("该文件夹已存在", ShadowToast.getTextOfLatestToast());

        // the account holds at most 25 folders
        android.database.Cursor rows = resolver.query(FolderUris.getFolderUri(accountId), null, null, null, null);
        int count = rows.getCount();
        rows.close();
        for (int i = count; i < 24; i++) {
            MailFolders.insertFolder(resolver, accountId, "f" + i);
        }
        create(host, folders, "Twenty-five");
        HomeSteps.waitFor(host, "the 25th folder listed", () -> MailFolders.folderNameExists(resolver, accountId, "Twenty-five"), 5000);
        create(host, folders, "Twenty-six");
        assertEquals("文件夹数量已达上限", ShadowToast.getTextOfLatestToast());
        assertFalse(MailFolders.folderNameExists(resolver, accountId, "Twenty-six"));

        // only personal folders offer the operations, and a system folder is never renamed
        HomeSteps.waitFor(host, "the folders listed", () -> HomeSteps.row(list, "收件箱") != null, 5000);
        assertFalse(HomeSteps.row(list, "收件箱").findViewById(R.id.folder_operator).isShown());
        long inbox = MailFolders.getFolderIdByType(resolver, accountId, 1);
        assertFalse(MailFolders.renameFolder(resolver, FolderUris.getFolderMessageUri(accountId, inbox), "Other"));
    }
}
