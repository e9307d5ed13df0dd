package com.synolor.pehd.operator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMailHome;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.AppHost;
import stubs.Servers;

/** Usage statistics: the counters the screens record go to /s/util/statistics when the report alarm fires. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void reportAlarmSendsTheCountersAndTheServerSetsTheNextReport() throws Exception {
        AppHost host = new AppHost(System.out);
        Session.signIn(host, "13000000701", "pw701");
        host.launch();
        PeMailHome home = host.runUntil(PeMailHome.class, 20000);
        home.findViewById(R.id.tv_home_refresh).performClick();
        host.step();

        AlarmManager am = (AlarmManager) PeApplication.appContext.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        int reports = Servers.api().statistics.size();
        Servers.api().setNextReportDays(3);
        try {
            alarm.operation.send();
            Steps.until(host, "the report", 30000, () -> Servers.api().statistics.size() > reports);
            JSONObject sent = new JSONObject(Servers.api().statistics.get(reports));
            assertTrue(sent.toString(), sent.getJSONObject("probe_data").has("recv_count"));
            assertTrue(sent.has("routine_data"));
            long inThreeDays = System.currentTimeMillis() + 3 * 86400000L;
            Steps.until(host, "the next report in three days", 10000, () -> {
                ShadowAlarmManager.ScheduledAlarm next = shadowOf(am).peekNextScheduledAlarm();
                return next != null && Math.abs(next.triggerAtTime - inThreeDays) < 600000L;
            });
        } finally {
            Servers.api().setNextReportDays(1);
        }
    }
}
