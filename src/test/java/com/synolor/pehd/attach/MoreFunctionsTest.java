package com.synolor.pehd.attach;

import static com.synolor.pehd.attach.AttachSteps.tapMoreItem;
import static com.synolor.pehd.attach.AttachSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeMoreFunctionActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;
import stubs.Servers;
import unnamed.AccountsProvider;

/** The "more functions" screen, from the home's "more" menu: its menu items, tabs and exit button. */
@RunWith(RobolectricTestRunner.class)
public class MoreFunctionsTest {

    private AppHost host;
    private PeMoreFunctionActivity more;

    private PeMoreFunctionActivity open(String number) {
        Servers.start();
        host = new AppHost(System.out);
        PeMailHome home = Session.signIn(host, number, "pw");
        tapMoreItem(host, home, R.string.pe_mail_home_setting);
        more = host.runUntil(PeMoreFunctionActivity.class, 5000);
        return more;
    }

    /** Taps the menu item with this position (0 mail manager ... 6 about). */
    private void menu(int position) {
        ListView list = more.findViewById(R.id.listmenu);
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        host.step();
    }

    private String toastAfter(Runnable tap) {
        ShadowToast.reset();
        tap.run();
        until(host, () -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** A view of the tab shown now (an embedded activity of its own). */
    private View inTab(int id) {
        return more.getCurrentActivity().findViewById(id);
    }

    private void typeFeedback(String text) {
        ((EditText) inTab(R.id.mailcontent)).setText(text);
    }

    private AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static EditText editIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int accounts() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(AccountsProvider.getAccountsUri(), null, null, null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void menuTabsSendFeedbackAndRecommendation() {
        open("13900091101");
        ListView list = more.findViewById(R.id.listmenu);
        assertEquals(7, list.getAdapter().getCount());
        assertTrue(more.findViewById(R.id.exit_system).isShown());

        menu(2);
        assertTrue(more.findViewById(R.id.feedback_sendthemail).isShown());
        typeFeedback("附件管理很好用");
        assertEquals(more.getString(R.string.toast_feedback_success),
                toastAfter(() -> more.findViewById(R.id.feedback_sendthemail).performClick()));
        assertTrue(Servers.api().feedback.stream().anyMatch(t -> t.endsWith("附件管理很好用")));
        assertEquals("", ((EditText) inTab(R.id.mailcontent)).getText().toString());
        assertTrue(more.findViewById(R.id.feedback_sendthemail).isEnabled());

        menu(1);
        assertTrue(more.findViewById(R.id.recommend_sendthemail).isShown());
        assertFalse(more.findViewById(R.id.feedback_sendthemail).isShown());
        ((EditText) inTab(R.id.recommend_content)).setText("13900091199");
        assertEquals(more.getString(R.string.frind_recommend_succeed),
                toastAfter(() -> more.findViewById(R.id.recommend_sendthemail).performClick()));
        assertTrue(Servers.api().recommendations.contains("13900091199"));

        menu(5);
        assertTrue(AppHost.texts(more.getWindow().getDecorView()).contains("附件管理"));
        menu(6);
        assertTrue(AppHost.texts(more.getWindow().getDecorView()).contains("1.2B20130624"));
        menu(0);
        assertTrue(AppHost.texts(more.getWindow().getDecorView()).contains("13900091101@mailbox.example"));
    }

    @Test
    public void emptyTextsAndNoNetworkAreRefused() {
        open("13900091102");
        menu(2);
        int recorded = Servers.api().feedback.size();
        assertEquals(more.getString(R.string.toast_feedback_error),
                toastAfter(() -> more.findViewById(R.id.feedback_sendthemail).performClick()));
        assertEquals(recorded, Servers.api().feedback.size());

        menu(1);
        assertEquals(more.getString(R.string.frind_recommend_empty),
                toastAfter(() -> more.findViewById(R.id.recommend_sendthemail).performClick()));

        menu(2);
        typeFeedback("没有网络时");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(more.getString(R.string.check_up_network),
                toastAfter(() -> more.findViewById(R.id.feedback_sendthemail).performClick()));
        host.run(500);
        assertEquals(recorded, Servers.api().feedback.size());
        assertEquals("没有网络时", ((EditText) inTab(R.id.mailcontent)).getText().toString());
    }

    @Test
    public void versionCheckOffersANewerReleaseInTheBrowser() {
        open("13900091103");
        Servers.api().addRelease("1.3B20140101", "http://download.example/pe-1.3.apk", "新版本");
        try {
            menu(3);
            until(host, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.step();
            Intent browser = host.otherApps().get(host.otherApps().size() - 1);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://download.example/pe-1.3.apk", browser.getDataString());
        } finally {
            Servers.api().removeRelease("1.3B20140101");
        }
        Servers.api().addRelease("1.2B20130624", "http://download.example/pe-1.2.apk", "当前版本");
        try {
            ShadowToast.reset();
            menu(3);
            until(host, () -> more.getString(R.string.version_is_new).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 30000);
        } finally {
            Servers.api().removeRelease("1.2B20130624");
        }
    }

    @Test
    public void systemResetOnlyAfterTypingReset() {
        open("13900091104");
        File backups = new File(Environment.getExternalStorageDirectory(), "139BackupEmailHD/old");
        backups.mkdirs();

        menu(4);
        editIn(dialog().getWindow().getDecorView()).setText("rest");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.step();
        assertTrue(AppHost.texts(dialog().getWindow().getDecorView()).contains(more.getString(R.string.system_setup_reset_error)));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, accounts());

        menu(4);
        editIn(dialog().getWindow().getDecorView()).setText(" reset ");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(host, () -> AppHost.texts(dialog().getWindow().getDecorView()).contains(more.getString(R.string.toast_reset_system_success)), 10000);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.step();
        assertEquals(0, accounts());
        assertFalse(backups.getParentFile().exists());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitButtonWithDeleteDataRemovesTheAccount() {
        open("13900091105");
        more.findViewById(R.id.exit_system).performClick();
        host.step();
        AlertDialog exit = dialog();
        assertTrue(AppHost.texts(exit.getWindow().getDecorView()).contains("13900091105"));
        CheckBox deleteData = exit.findViewById(R.id.delete_data_cx);
        deleteData.performClick();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.step();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(0, accounts());
        assertNotNull(more);
    }
}
