package com.synolor.pehd.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Process;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMoreFunctionActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import stubs.AppHost;
import stubs.Servers;
import unnamed.ExternalStorageMonitor;

/** System reset (the word "reset" confirms it) and exit, keeping or deleting local data. */
@RunWith(RobolectricTestRunner.class)
public class ResetAndExitTest {

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void typeInResetDialog(AppHost host, String word) {
        AlertDialog confirm = latest();
        EditText input = (EditText) ((FrameLayout) confirm.findViewById(android.R.id.custom)).getChildAt(0);
        input.setText(word);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.step();
    }

    @Test
    public void onlyTheWordResetWipesAccountsAndMailFolders() {
        Servers.start();
        AppHost host = new AppHost(System.out);
        PeMoreFunctionActivity more = Steps.openMore(host, Session.signIn(host, "13900000771", "pw771"));
        File mailFolder = new File(ExternalStorageMonitor.getInstance().getExternalStoragePath(), "139PushEmailHD");
        new File(mailFolder, "a.txt").getParentFile().mkdirs();

        Steps.menu(host, more, 4);
        typeInResetDialog(host, "rest");
        assertTrue(AppHost.texts(latest().getWindow().getDecorView()).contains(more.getString(R.string.system_setup_reset_error)));
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(Steps.account("13900000771" + Session.DOMAIN));

        Steps.menu(host, more, 4);
        typeInResetDialog(host, " reset ");
        host.step();
        AlertDialog done = latest();
        assertTrue(AppHost.texts(done.getWindow().getDecorView()).contains("系统重置成功"));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.step();
        assertNull(Steps.account("13900000771" + Session.DOMAIN));
        assertFalse(mailFolder.exists());
        assertTrue(more.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static void exit(AppHost host, String localPart, boolean deleteLocalData) {
        PeMoreFunctionActivity more = Steps.openMore(host, Session.signIn(host, localPart, "pw" + localPart));
        more.findViewById(R.id.exit_system).performClick();
        host.step();
        AlertDialog confirm = latest();
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("确定要退出" + localPart));
        if (deleteLocalData) {
            confirm.findViewById(R.id.delete_data_cx).performClick();
        }
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.step();
        assertTrue(more.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitKeepsTheMailboxButHidesItsGroup() {
        Servers.start();
        AppHost host = new AppHost(System.out);
        exit(host, "13900000772", false);
        assertEquals(0, (int) Steps.account("13900000772" + Session.DOMAIN).getAsInteger("currentgroup"));
    }

    @Test
    public void exitWithDeleteLocalDataRemovesTheMailbox() {
        Servers.start();
        AppHost host = new AppHost(System.out);
        exit(host, "13900000773", true);
        assertNull(Steps.account("13900000773" + Session.DOMAIN));
    }
}
