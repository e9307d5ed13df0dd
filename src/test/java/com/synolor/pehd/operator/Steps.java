package com.synolor.pehd.operator;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeMoreFunctionActivity;
import com.synolor.pehd.activity.PeWelcomeActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;
import stubs.Operator;
import stubs.Servers;

/** Steps the operator tests share. */
final class Steps {

    private Steps() {
    }

    /** The device with the operator's SIM of this IMSI and number. */
    static Operator sim(String imsi, String number) {
        Servers.start();
        Operator operator = new Operator(Servers.api());
        operator.insertSim(imsi, number);
        return operator;
    }

    /** Runs the app until the condition holds, or fails after ms. */
    static void until(AppHost host, String what, long ms, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("after " + ms + " ms still not: " + what);
            }
            host.step();
        }
    }

    /** Runs the app until it sends an SMS, which the operator then answers; returns it. */
    static String sms(AppHost host, Operator operator, long ms) {
        String[] sent = new String[1];
        until(host, "an SMS sent", ms, () -> (sent[0] = operator.answer()) != null);
        host.step();
        return sent[0];
    }

    /**
     * From the launcher: the app starts, and the operator's answer to the SIM's account check
     * (a number with no mailbox) opens the welcome page.
     */
    static PeWelcomeActivity welcome(AppHost host, Operator operator, String imsi) {
        host.launch();
        host.step();
        operator.pushSettings(imsi);
        return host.runUntil(PeWelcomeActivity.class, 10000);
    }

    /** From the mail home: the "more" popup's first item opens the More screen. */
    static PeMoreFunctionActivity more(AppHost host, PeMailHome home) {
        home.findViewById(R.id.tv_home_more).performClick();
        host.step();
        ListView items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        items.performItemClick(items.getChildAt(0), 0, items.getItemIdAtPosition(0));
        return host.runUntil(PeMoreFunctionActivity.class, 10000);
    }

    /** The first list in a view tree. */
    static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
