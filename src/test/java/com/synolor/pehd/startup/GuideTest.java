package com.synolor.pehd.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeGuidePageActivity;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PePadDirectLoginActivity;
import com.synolor.pehd.widget.GuidePageScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/** The first-run guide after the first login: its pages, then the mail home. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private static PeGuidePageActivity guide(AppHost host, String localPart) {
        Session.mailbox(localPart, "pw");
        host.launch();
        PePadDirectLoginActivity login = host.runUntil(PePadDirectLoginActivity.class, 20000);
        ((EditText) login.findViewById(R.id.pe_139_account)).setText(localPart);
        ((EditText) login.findViewById(R.id.pe_139_pw)).setText("pw");
        login.findViewById(R.id.login_bt).performClick();
        return host.runUntil(PeGuidePageActivity.class, 20000);
    }

    /** A quick swipe to the left across the pages. */
    private static void flingLeft(AppHost host, GuidePageScrollLayout pages) {
        long t = SystemClock.uptimeMillis();
        float y = pages.getHeight() / 2f;
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, y, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 900, y, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 700, y, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 600, y, 0));
        host.run(300);
    }

    @Test
    public void flingPastTheLastPageOpensTheMailHome() {
        AppHost host = new AppHost(System.out);
        PeGuidePageActivity guide = guide(host, "13900000232");
        GuidePageScrollLayout pages = guide.findViewById(R.id.guide_pages);
        ViewGroup dots = guide.findViewById(R.id.guide_indicator);
        assertTrue(dots.getChildAt(0).isSelected());

        flingLeft(host, pages);
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        flingLeft(host, pages);
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(guide.isFinishing());

        flingLeft(host, pages);
        host.runUntil(PeMailHome.class, 20000);
        assertTrue(guide.isDestroyed());
    }
}
