package com.synolor.pehd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.AppHost;

/** The star on a mail's row stars and unstars that mail. */
@RunWith(RobolectricTestRunner.class)
public class StarTest {

    private static int starInList(ListView list, String subject) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof android.database.Cursor) {
                android.database.Cursor row = (android.database.Cursor) item;
                if (subject.equals(row.getString(row.getColumnIndex("subject")))) {
                    return row.getInt(row.getColumnIndex("star"));
                }
            }
        }
        return -1;
    }

    @Test
    public void tappingTheStarStarsAndUnstarsTheMail() throws Exception {
        String address = Session.mailbox("13904141001", "pw1001");
        HomeSteps.deliver(address, "ann@other.example", "shine");
        HomeSteps.deliver(address, "bob@other.example", "plain");
        AppHost host = new AppHost(System.out);
        Session.signIn(host, "13904141001", "pw1001");
        ListView list = HomeSteps.waitForMail(host, "shine");

        View star = HomeSteps.row(list, "shine").findViewById(R.id.star);
        assertEquals(R.drawable.btn_star_big_buttonless_off, Shadows.shadowOf(((android.widget.ImageView) star).getDrawable()).getCreatedFromResId());
        star.performClick();
        HomeSteps.waitForText(host, "1", () -> HomeSteps.message("shine", "star"), 5000);
        assertNotEquals("1", HomeSteps.message("plain", "star"));
        HomeSteps.waitFor(host, "the star drawn on", () -> Shadows.shadowOf(((android.widget.ImageView)
                HomeSteps.row(list, "shine").findViewById(R.id.star)).getDrawable()).getCreatedFromResId()
                == R.drawable.btn_star_big_buttonless_on, 5000);

        // the list shows the stored star again before the next tap
        HomeSteps.waitFor(host, "the list reloaded", () -> starInList(list, "shine") == 1, 10000);
        host.step();
        HomeSteps.row(list, "shine").findViewById(R.id.star).performClick();
        HomeSteps.waitForText(host, "0", () -> HomeSteps.message("shine", "star"), 5000);
        assertEquals(R.drawable.btn_star_big_buttonless_off, Shadows.shadowOf(((android.widget.ImageView)
                HomeSteps.row(list, "shine").findViewById(R.id.star)).getDrawable()).getCreatedFromResId());
    }
}
