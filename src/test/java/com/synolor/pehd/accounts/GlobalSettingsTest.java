package com.synolor.pehd.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeFileBrowser;
import com.synolor.pehd.activity.PeMoreFunctionActivity;
import com.synolor.pehd.activity.setup.PeAttachmentFormatSet;
import com.synolor.pehd.activity.setup.PeGlobalSettingsActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;
import stubs.Servers;
import unnamed.AttachmentRuleUris;
import unnamed.ExternalStorageMonitor;
import unnamed.MailSettings;
import unnamed.SettingUtil;
import unnamed.SystemPrefs;

/** The global settings, reached by the more screen's "系统重置" item, each stored for its reader. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsTest {

    private static void pickTime(AppHost host, View button, int hour, int minute) {
        button.performClick();
        host.step();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        picker.dismiss();
        host.step();
    }

    @Test
    public void notifyMailAndSystemSettingsAreStoredForTheirReaders() {
        Servers.start();
        AppHost host = new AppHost(System.out);
        PeMoreFunctionActivity more = Steps.openMore(host, Session.signIn(host, "13900000751", "pw751"));
        PeGlobalSettingsActivity settings = Steps.openSettings(host, more);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

        // quiet hours 1: switched on, 22:00 to 07:30 (NotifyCenter reads it with isOutsideQuietHours)
        View quiet = Steps.row(settings, "system_setup_notify_mute_interval_1_enable");
        quiet.findViewById(R.id.mute_check_box).performClick();
        pickTime(host, quiet.findViewById(R.id.system_setup_mute_start), 22, 0);
        pickTime(host, quiet.findViewById(R.id.system_setup_mute_end), 7, 30);
        assertEquals("1:1320:450", MailSettings.getMuteTime1(cr, -1, 1));

        Steps.tapPreference(host, settings, "system_setup_vibrate");
        assertTrue(MailSettings.isVibrate(cr, -1, 1));
        assertFalse(settings.findPreference("ring_choose_editor").isEnabled());

        Steps.choosePreference(host, settings, "settings_image_size", 2);
        assertEquals(2, MailSettings.getAttImageSizeLevel(cr, -1, 1));
        Steps.choosePreference(host, settings, "settings_image_quality", 0);
        assertEquals(0, MailSettings.getAttImageQuality(cr, -1, 1));
        Steps.choosePreference(host, settings, "settings_forward_reply_prefix", 1);
        assertEquals(1, MailSettings.getForwardReplyPrefix(cr, -1, 1));

        // the delete screens read the confirmation from the system preferences
        assertTrue(SystemPrefs.getSystemDeleteVerify(settings));
        Steps.tapPreference(host, settings, "system_delete_verify");
        assertFalse(SystemPrefs.getSystemDeleteVerify(settings));
        assertFalse(MailSettings.isShowDelDialog(cr, -1, 1));

        Steps.choosePreference(host, settings, "system_setup_choose_where_togo", 2);
        assertEquals("2", SettingUtil.loadSetting(cr, -1, 1, "startOptions"));
        assertEquals("返回邮件列表", settings.findPreference("system_setup_choose_where_togo").getSummary().toString());
    }

    @Test
    public void ringtoneDownloadRulesAndStorageFolderComeFromTheirScreens() throws Exception {
        Servers.start();
        AppHost host = new AppHost(System.out);
        PeMoreFunctionActivity more = Steps.openMore(host, Session.signIn(host, "13900000752", "pw752"));
        PeGlobalSettingsActivity settings = Steps.openSettings(host, more);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

        // the system's ringtone picker answers with a sound; NotifyCenter plays the stored one
        Steps.tapPreference(host, settings, "ring_choose_editor");
        Intent picker = host.otherApps().get(host.otherApps().size() - 1);
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        Steps.answerForTab(host, more, "system_reset", 8,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        assertEquals(sound, MailSettings.getRingtoneUri(cr, -1, 1));

        // "custom" download: the format screen keeps a way per file type for the mailbox
        Steps.tapPreference(host, settings, "settings_attach_download_way");
        ShadowDialog.getLatestDialog().findViewById(R.id.att_down_style_custom).performClick();
        PeAttachmentFormatSet formats = host.runUntil(PeAttachmentFormatSet.class, 20000);
        assertEquals(2, MailSettings.getAttConvertMode(cr, -1, 1));
        ((Spinner) formats.findViewById(R.id.attach_word)).setSelection(1);
        host.step();
        long mailbox = Steps.account("13900000752" + Session.DOMAIN).getAsLong("_id");
        Cursor rule = cr.query(AttachmentRuleUris.getAttachmentRuleUri(mailbox), new String[] { "convertmode" },
                "name = ?", new String[] { "doc" }, null);
        assertTrue(rule.moveToFirst());
        assertEquals(1, rule.getInt(0));
        rule.close();
        formats.findViewById(R.id.standard_titlebar_back).performClick();
        host.runUntil(PeMoreFunctionActivity.class, 20000);

        // the folder chosen in the file browser is where attachments are saved
        File folder = new File(ExternalStorageMonitor.getInstance().getExternalStorageDir(), "mailfiles");
        assertTrue(folder.mkdirs());
        Steps.tapPreference(host, settings, "settings_attach_storage");
        PeFileBrowser browser = host.runUntil(PeFileBrowser.class, 20000);
        ListView files = browser.getListView();
        int row = 0;
        while (!folder.equals(files.getItemAtPosition(row))) {
            row++;
        }
        Steps.tapRow(host, files, row);
        browser.findViewById(R.id.browse_button_ok).performClick();
        host.runUntil(PeMoreFunctionActivity.class, 20000);
        assertEquals(folder.getPath(), MailSettings.getAttachStorageDir(cr, -1, 1));
        assertEquals(folder.getPath(), settings.findPreference("settings_attach_storage").getSummary().toString());
    }
}
