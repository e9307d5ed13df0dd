package com.synolor.pehd.startup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.synolor.pehd.PeApplication;

import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;

/** Steps the startup tests share: what a user or the device does around the app. */
final class StartupSteps {

    private StartupSteps() {
    }

    /** The user leaves the app (its last screen closes) and starts it again from the launcher. */
    static Activity relaunch(AppHost host, Activity last) {
        last.finish();
        host.step();
        return host.launch();
    }

    /** The device's SIM: this IMSI is loaded, as the platform announces it. */
    static void loadSim(String imsi) {
        TelephonyManager tm = (TelephonyManager) PeApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId(imsi);
        PeApplication.appContext.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED"));
    }

    /** The dialog on top, if one shows. */
    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the dialog on top, or "" when none shows. */
    static String dialogTexts() {
        Dialog dialog = shownDialog();
        return dialog == null ? "" : AppHost.texts(dialog.getWindow().getDecorView());
    }

    static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
    }

    /** The first text field in a dialog. */
    static EditText field(Dialog dialog) {
        return findField(dialog.getWindow().getDecorView());
    }

    private static EditText findField(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findField(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper's due work until a thread of this type starts, then waits for it to end
     * with the main looper held, as a screen waits behind a dialog the user cannot close.
     */
    static void awaitThread(Class<? extends Thread> type, long ms) {
        long end = System.currentTimeMillis() + ms;
        Thread thread = null;
        while (thread == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (type.isInstance(t)) {
                    thread = t;
                }
            }
        }
        try {
            if (thread == null) {
                throw new AssertionError("no " + type.getSimpleName() + " started");
            }
            thread.join(Math.max(1, end - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the app until the given dialog text shows, or fails after ms. */
    static Dialog runUntilDialog(AppHost host, String text, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Dialog dialog = shownDialog();
            if (dialog != null && AppHost.texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
            host.step();
        }
        throw new AssertionError("after " + ms + " ms no dialog shows \"" + text + "\"");
    }
}
