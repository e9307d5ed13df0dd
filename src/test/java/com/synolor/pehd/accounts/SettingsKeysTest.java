package com.synolor.pehd.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.MailSettings;
import unnamed.SystemPrefs;

/**
 * The global settings' stored values and the readings their readers take: each value the screens
 * store must come back as the same choice.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsKeysTest {

    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void fetchIntervalAndImageSizeChoicesComeBackAsStored() {
        for (int index = 0; index < 6; index++) {
            MailSettings.setReceiveRate(cr, -1, 1, index);
            assertEquals(index, MailSettings.getReceiveRateIndex(cr, -1, 1));
        }
        for (int level = 0; level < 3; level++) {
            MailSettings.setAttImageSize(cr, -1, 1, level);
            assertEquals(level, MailSettings.getAttImageSizeLevel(cr, -1, 1));
        }
        assertEquals(200 * 1024, MailSettings.getAttImageSize(cr, -1, 1));
    }

    @Test
    public void quietHoursSilenceOnlyInsideASwitchedOnWindow() {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int before = (minute + 1440 - 60) % 1440;
        int after = (minute + 60) % 1440;
        // NotifyCenter rings only when isInQuietHours answers true (no window holds the time)
        assertTrue(MailSettings.isInQuietHours(cr, -1, 1));
        MailSettings.setMuteTime1(cr, -1, 1, "1:" + before + ":" + after);
        assertFalse(MailSettings.isInQuietHours(cr, -1, 1));
        MailSettings.setMuteTime1(cr, -1, 1, "0:" + before + ":" + after);
        assertTrue(MailSettings.isInQuietHours(cr, -1, 1));
        // a window across midnight that leaves the present hour out
        MailSettings.setMuteTime2(cr, -1, 1, "1:" + after + ":" + before);
        assertTrue(MailSettings.isInQuietHours(cr, -1, 1));
    }

    @Test
    public void lockSwitchAndPasswordAreClearedTogether() {
        MailSettings.setPsw(cr, -1, 1, "1234");
        MailSettings.setNeedPsw(cr, -1, 1, true);
        assertTrue(MailSettings.isNeedPsw(cr, -1, 1));
        MailSettings.setPsw(cr, -1, 1, "");
        MailSettings.setNeedPsw(cr, -1, 1, false);
        assertEquals("", MailSettings.getPsw(cr, -1, 1));
        assertFalse(MailSettings.isNeedPsw(cr, -1, 1));
        assertFalse(MailSettings.setPsw(cr, -1, 1, null));
    }

    @Test
    public void deleteConfirmationIsOnInBothStoresUntilSwitchedOff() {
        assertTrue(MailSettings.isShowDelDialog(cr, -1, 1));
        assertTrue(SystemPrefs.getSystemDeleteVerify(RuntimeEnvironment.getApplication()));
    }
}
