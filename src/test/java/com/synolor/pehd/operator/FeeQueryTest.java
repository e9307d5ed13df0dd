package com.synolor.pehd.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;
import stubs.Operator;
import stubs.Servers;

/** The fee query (/b/charge/get over the MMS network and the operator's proxy) and the service terms. */
@RunWith(RobolectricTestRunner.class)
public class FeeQueryTest {

    @Test
    public void feeQueryShowsTheTariffPageAndTermsOpenTheBrowser() {
        AppHost host = new AppHost(System.out);
        Operator operator = Steps.sim("460001300000201", "13000000201");
        PeWelcomeActivity welcome = Steps.welcome(host, operator, "460001300000201");
        int asked = Servers.api().requests.size();

        welcome.findViewById(R.id.get_fee_url).performClick();
        Steps.until(host, "the tariff page", 20000, () -> shownTitle(welcome.getString(R.string.dialog_charge_title))
                && !welcome.getString(R.string.dialog_charge_requesting).equals(shownMessage()));
        assertTrue(Servers.api().requests.subList(asked, Servers.api().requests.size()).contains("GET /b/charge/get"));

        welcome.findViewById(R.id.service_term_url).performClick();
        host.step();
        assertEquals("http://pushemail.example/download/service.html",
                host.otherApps().get(host.otherApps().size() - 1).getDataString());
    }

    @Test
    public void feeQueryWithoutTheMmsNetworkShowsTheFailure() {
        AppHost host = new AppHost(System.out);
        Operator operator = Steps.sim("460001300000202", "13000000202");
        PeWelcomeActivity welcome = Steps.welcome(host, operator, "460001300000202");
        // the SIM is taken out: no operator, so no MMS network
        TelephonyManager tm = (TelephonyManager) welcome.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("");

        welcome.findViewById(R.id.get_fee_url).performClick();
        Steps.until(host, "the failure", 20000,
                () -> welcome.getString(R.string.dialog_charge_request_failed).equals(shownMessage()));
    }

    private static boolean shownTitle(String title) {
        AlertDialog d = ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
        return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
    }

    private static String shownMessage() {
        AlertDialog d = ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
        return d != null && d.isShowing() && shadowOf(d).getMessage() != null ? shadowOf(d).getMessage().toString() : null;
    }
}
