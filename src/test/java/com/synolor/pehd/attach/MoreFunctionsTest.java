package com.synolor.pehd.attach;

import static com.synolor.pehd.attach.AttachSteps.tapMoreItem;
import static com.synolor.pehd.attach.AttachSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeMoreFunctionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;
import stubs.Servers;

/** The "more functions" screen, from the home's "more" menu: its menu items and tabs. */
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
}
