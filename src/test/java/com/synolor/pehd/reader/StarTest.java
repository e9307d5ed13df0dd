package com.synolor.pehd.reader;

import static com.synolor.pehd.reader.ReaderSteps.deliver;
import static com.synolor.pehd.reader.ReaderSteps.mail;
import static com.synolor.pehd.reader.ReaderSteps.page;
import static com.synolor.pehd.reader.ReaderSteps.starOn;
import static com.synolor.pehd.reader.ReaderSteps.stored;
import static com.synolor.pehd.reader.ReaderSteps.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/** Starring the shown mail from the reader's header. */
@RunWith(RobolectricTestRunner.class)
public class StarTest {

    @Test
    public void theStarTogglesOnTapAndStaysAsSetWhenPagesAreShownAgain() throws Exception {
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13900000540", "pw540");
        deliver(me, mail("a@mailbox.example", me, "Older", "old", null));
        deliver(me, mail("b@mailbox.example", me, "Starred", "shine", null));
        PeMailHome home = Session.signIn(host, "13900000540", "pw540");

        PeReaderActivity reader = ReaderSteps.open(host, home, "Starred");
        ImageView star = page(reader).findViewById(R.id.star);
        assertFalse(starOn(star));
        star.performClick();
        assertTrue(starOn(star));
        assertEquals(1L, (long) stored("Starred", "star"));

        // showing the pages again does not change any star
        swipe(host, reader, true);
        swipe(host, reader, false);
        assertEquals("Starred", home.stopAccountCheck().getText().toString());
        assertEquals(1L, (long) stored("Starred", "star"));
        assertEquals(0L, (long) stored("Older", "star"));
        star = page(reader).findViewById(R.id.star);
        assertTrue(starOn(star));

        star.performClick();
        assertFalse(starOn(star));
        assertEquals(0L, (long) stored("Starred", "star"));
    }
}
