package com.synolor.pehd;

import android.widget.EditText;

import com.synolor.pehd.activity.PeGuidePageActivity;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PePadDirectLoginActivity;

import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;
import stubs.Servers;

import unnamed.TaskEngine;

/** Steps that many tests share, taken through the app's own screens as a user would. */
public final class Session {

    public static final String DOMAIN = "@mailbox.example";

    private Session() {
    }

    /** A mailbox on the mail server: local part (a phone number) and password. */
    public static String mailbox(String localPart, String password) {
        String address = localPart + DOMAIN;
        Servers.mail().setUser(address, address, password);
        return address;
    }

    /** From the launcher: direct login with a new mailbox, past the guide, to the mail home. */
    public static PeMailHome signIn(AppHost host, String localPart, String password) {
        mailbox(localPart, password);
        host.launch();
        PePadDirectLoginActivity login = host.runUntil(PePadDirectLoginActivity.class, 10000);
        ((EditText) login.findViewById(R.id.pe_139_account)).setText(localPart);
        ((EditText) login.findViewById(R.id.pe_139_pw)).setText(password);
        login.findViewById(R.id.login_bt).performClick();
        // the user reads the guide while the first fetch brings the mail in, and acts once the
        // home's own fetch has ended too
        PeGuidePageActivity guide = host.runUntil(PeGuidePageActivity.class, 20000);
        settle(host);
        guide.findViewById(R.id.to_main).performClick();
        PeMailHome home = host.runUntil(PeMailHome.class, 20000);
        settle(host);
        return home;
    }

    private static void settle(AppHost host) {
        for (int i = 0; i < 5; i++) {
            host.step();
        }
        long end = System.currentTimeMillis() + 30000;
        while (TaskEngine.getInstance(RuntimeEnvironment.getApplication()).hasPending() && System.currentTimeMillis() < end) {
            host.step();
        }
    }
}
