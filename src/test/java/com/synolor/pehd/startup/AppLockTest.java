package com.synolor.pehd.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.widget.EditText;
import android.widget.Spinner;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeFindpswActivity;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;
import unnamed.MailSettings;

/** The app lock: with a lock password set, each start asks for it. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /** What the password screen saves (PswSaveClickListener): password, question text, answer, lock on. */
    private static void setLock(ContentResolver cr, String password, String question, String answer) {
        MailSettings.setPsw(cr, -1L, 1, password);
        MailSettings.setPswNotify(cr, -1L, 1, question);
        MailSettings.setPswAnswer(cr, -1L, 1, answer);
        MailSettings.setNeedPsw(cr, -1L, 1, true);
    }

    private static PeSplashActivity lockedStart(AppHost host, String localPart) {
        PeMailHome home = Session.signIn(host, localPart, "pw");
        String question = home.getResources().getStringArray(R.array.system_setup_safety_system)[2];
        setLock(home.getContentResolver(), "4321", question, "1998-10-01");
        return (PeSplashActivity) StartupSteps.relaunch(host, home);
    }

    @Test
    public void startAsksForThePasswordUntilItIsRight() {
        AppHost host = new AppHost(System.out);
        PeSplashActivity splash = lockedStart(host, "13900000211");
        Dialog dialog = StartupSteps.runUntilDialog(host, "请输入密码！", 5000);

        StartupSteps.field(dialog).setText("1234");
        StartupSteps.press(dialog, AlertDialog.BUTTON_POSITIVE);
        host.run(1500);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertSame(splash, host.current());
        assertTrue(dialog.isShowing());

        // the same dialog takes the next try
        StartupSteps.field(dialog).setText("4321");
        StartupSteps.press(dialog, AlertDialog.BUTTON_POSITIVE);
        host.runUntil(PeMailHome.class, 10000);
        assertTrue(splash.isDestroyed());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelClosesTheApp() {
        AppHost host = new AppHost(System.out);
        PeSplashActivity splash = lockedStart(host, "13900000212");
        Dialog dialog = StartupSteps.runUntilDialog(host, "请输入密码！", 5000);
        StartupSteps.press(dialog, AlertDialog.BUTTON_NEGATIVE);
        host.run(1500);
        assertTrue(splash.isDestroyed());
        assertNull(host.current());
    }

    @Test
    public void forgottenPasswordIsShownForTheRightQuestionAndAnswer() {
        AppHost host = new AppHost(System.out);
        PeSplashActivity splash = lockedStart(host, "13900000213");
        Dialog lock = StartupSteps.runUntilDialog(host, "请输入密码！", 5000);
        StartupSteps.press(lock, AlertDialog.BUTTON_NEUTRAL);
        PeFindpswActivity find = host.runUntil(PeFindpswActivity.class, 5000);
        Spinner question = find.findViewById(R.id.system_psw_question);
        EditText answer = find.findViewById(R.id.system_psw_answer);

        // the right answer to another question, then a wrong answer to the right one
        answer.setText("1998-10-01");
        find.findViewById(R.id.system_psw_true).performClick();
        host.step();
        assertEquals("答案不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        question.setSelection(2);
        host.step();
        answer.setText("1998-10-02");
        find.findViewById(R.id.system_psw_true).performClick();
        host.step();
        assertEquals(2, question.getSelectedItemPosition());
        assertFalse(StartupSteps.dialogTexts().contains("您的密码"));

        answer.setText("1998-10-01");
        find.findViewById(R.id.system_psw_true).performClick();
        Dialog shown = StartupSteps.runUntilDialog(host, "您的密码", 3000);
        assertTrue(AppHost.texts(shown.getWindow().getDecorView()).contains("4321"));
        StartupSteps.press(shown, AlertDialog.BUTTON_POSITIVE);
        host.run(500);
        // back at the start, whose password dialog still waits
        assertSame(splash, host.current());
        assertTrue(find.isDestroyed());
        assertTrue(lock.isShowing());
    }
}
