package com.synolor.pehd.accounts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.MailSettings;

/** The quiet-hours reading of the global settings, which the new-mail notice rests on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsKeysTest {

    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void quietHoursSilenceOnlyInsideASwitchedOnWindow() {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int before = (minute + 1440 - 60) % 1440;
        int after = (minute + 60) % 1440;
        // NotifyCenter rings only when isOutsideQuietHours answers true (no window holds the time)
        assertTrue(MailSettings.isOutsideQuietHours(cr, -1, 1));
        MailSettings.setMuteTime1(cr, -1, 1, "1:" + before + ":" + after);
        assertFalse(MailSettings.isOutsideQuietHours(cr, -1, 1));
        MailSettings.setMuteTime1(cr, -1, 1, "0:" + before + ":" + after);
        assertTrue(MailSettings.isOutsideQuietHours(cr, -1, 1));
        // a window across midnight that leaves the present hour out
        MailSettings.setMuteTime2(cr, -1, 1, "1:" + after + ":" + before);
        assertTrue(MailSettings.isOutsideQuietHours(cr, -1, 1));
    }
}
