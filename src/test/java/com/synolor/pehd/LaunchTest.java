package com.synolor.pehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.synolor.pehd.activity.PePadDirectLoginActivity;
import com.synolor.pehd.activity.PeSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.Servers;

/** The launch job: from the launcher, the splash, then (no account yet) the direct-login screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchWithoutAccountOpensDirectLogin() {
        Servers.start();
        AppHost host = new AppHost(System.out);
        Activity first = host.launch();
        assertTrue(first instanceof PeSplashActivity);
        assertEquals(PeApplication.appContext, first.getApplicationContext());

        PePadDirectLoginActivity login = host.runUntil(PePadDirectLoginActivity.class, 10000);
        EditText account = login.findViewById(R.id.pe_139_account);
        EditText password = login.findViewById(R.id.pe_139_pw);
        Button button = login.findViewById(R.id.login_bt);
        assertTrue(account.isShown() && password.isShown());
        assertFalse(button.isEnabled());
        assertTrue(first.isFinishing());
    }
}
