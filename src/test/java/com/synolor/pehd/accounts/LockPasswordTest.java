package com.synolor.pehd.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMoreFunctionActivity;
import com.synolor.pehd.activity.PePswSetActivity;
import com.synolor.pehd.activity.setup.PeGlobalSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;
import stubs.Servers;
import unnamed.MailSettings;

/** The app lock's password and security question, set and cleared from the settings. */
@RunWith(RobolectricTestRunner.class)
public class LockPasswordTest {

    private static void fill(PePswSetActivity screen, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.system_psw_set)).setText(password);
        ((EditText) screen.findViewById(R.id.system_psw_affirm)).setText(confirm);
    }

    private static String save(AppHost host, PePswSetActivity screen) {
        screen.findViewById(R.id.system_psw_true).performClick();
        host.step();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockIsSetWithItsRulesAndClearedAgain() {
        Servers.start();
        AppHost host = new AppHost(System.out);
        PeMoreFunctionActivity more = Steps.openMore(host, Session.signIn(host, "13900000761", "pw761"));
        PeGlobalSettingsActivity settings = Steps.openSettings(host, more);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

        Steps.tapPreference(host, settings, "system_setup_safety_system_prefer");
        PePswSetActivity set = host.runUntil(PePswSetActivity.class, 20000);
        // no password yet: no old-password row
        assertEquals(View.GONE, set.findViewById(R.id.system_psw_old_ll).getVisibility());
        fill(set, "1234", "1243");
        assertEquals("两次输入的密码不一致", save(host, set));
        fill(set, "", "");
        assertEquals("密码不能为空", save(host, set));
        // the question is asked for (the box is ticked): it needs an answer
        fill(set, "1234", "1234");
        assertEquals("请输入密码保护问题的答案", save(host, set));
        assertNull(MailSettings.getPsw(cr, -1, 1));

        ((Spinner) set.findViewById(R.id.system_psw_question)).setSelection(5);
        host.step();
        ((EditText) set.findViewById(R.id.system_psw_answer)).setText("去旅行");
        assertEquals("密码设置成功", save(host, set));
        assertTrue(set.isFinishing());
        host.runUntil(PeMoreFunctionActivity.class, 20000);
        assertEquals("1234", MailSettings.getPsw(cr, -1, 1));
        assertTrue(MailSettings.isNeedPsw(cr, -1, 1));
        // PeFindpswActivity shows the password for exactly this question and answer
        assertEquals("我最大的愿望？", MailSettings.getPswNotify(cr, -1, 1));
        assertEquals("去旅行", MailSettings.getPswAnswer(cr, -1, 1));
        assertEquals("已设置", settings.findPreference("system_setup_safety_system_prefer").getSummary().toString());

        // a new password needs the old one
        Steps.tapPreference(host, settings, "system_setup_safety_system_prefer");
        set = host.runUntil(PePswSetActivity.class, 20000);
        assertEquals(View.VISIBLE, set.findViewById(R.id.system_psw_old_ll).getVisibility());
        ((EditText) set.findViewById(R.id.system_psw_old)).setText("4321");
        fill(set, "5678", "5678");
        ((EditText) set.findViewById(R.id.system_psw_answer)).setText("去旅行");
        assertEquals("原密码不正确", save(host, set));
        assertEquals("1234", MailSettings.getPsw(cr, -1, 1));
        set.findViewById(R.id.system_psw_false).performClick();
        host.runUntil(PeMoreFunctionActivity.class, 20000);

        // switched off and left: the lock and its password are gone
        Steps.tapPreference(host, settings, "account_setup_isopen_psw");
        assertFalse(((CheckBoxPreference) settings.findPreference("account_setup_isopen_psw")).isChecked());
        assertFalse(MailSettings.isNeedPsw(cr, -1, 1));
        settings.findViewById(R.id.standard_titlebar_back).performClick();
        host.step();
        assertTrue(more.isFinishing());
        assertEquals("", MailSettings.getPsw(cr, -1, 1));
    }
}
