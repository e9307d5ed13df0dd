package com.synolor.pehd.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.icegreen.greenmail.user.GreenMailUser;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeMailHome;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;
import stubs.Servers;

import unnamed.SystemPrefs;

/** Drafts are saved (button, Back), reopened, edited and sent, or discarded; an Outbox mail is re-edited. */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {

    @After
    public void settle() throws Exception {
        ComposerSteps.settle();
    }

    @Test
    public void draftIsSavedReopenedEditedAndSent() throws Exception {
        AppHost host = new AppHost(System.out);
        PeMailHome home = ComposerSteps.signIn(host, "13900000641");
        PeComposerActivity composer = ComposerSteps.compose(host, home);
        ComposerSteps.fill(host, composer, "13900000642@mailbox.example,", "草稿一", "未完成");
        ComposerSteps.tap(composer, R.id.composer_savedraft);
        assertEquals(composer.getString(R.string.notify_the_draft_is_saved), ShadowToast.getTextOfLatestToast());
        ComposerSteps.tap(composer, R.id.composer_titlebar_back);
        host.runUntil(PeMailHome.class, 5000);
        assertEquals(4, ComposerSteps.folderType("草稿一"));

        ComposerSteps.openFolder(host, home, composer.getString(R.string.folder_type_drafts));
        ComposerSteps.tapMail(host, "草稿一");
        PeComposerActivity draft = host.runUntil(PeComposerActivity.class, 10000);
        assertEquals(1, ComposerSteps.chips(draft, R.id.composer_to_contact_layout));
        assertTrue(ComposerSteps.text(draft, R.id.composer_body).startsWith("未完成"));
        ((EditText) draft.findViewById(R.id.composer_subject)).setText("草稿一改");
        ComposerSteps.tap(draft, R.id.composer_sendthemail);

        assertTrue(((String) ComposerSteps.arrived(host, "草稿一改").getContent()).startsWith("未完成"));
        ComposerSteps.until(host, "the mail in Sent", 10000, () -> ComposerSteps.folderType("草稿一改") == 3);
        assertEquals(-1, ComposerSteps.folderType("草稿一"));
    }

    @Test
    public void backSavesTheDraftAndDiscardAsksWhenSet() throws Exception {
        AppHost host = new AppHost(System.out);
        PeMailHome home = ComposerSteps.signIn(host, "13900000643");
        PeComposerActivity composer = ComposerSteps.compose(host, home);
        ComposerSteps.fill(host, composer, "13900000644@mailbox.example,", "返回保存", "正文");
        composer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        composer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.runUntil(PeMailHome.class, 5000);
        assertEquals(4, ComposerSteps.folderType("返回保存"));

        ComposerSteps.openFolder(host, home, composer.getString(R.string.folder_type_drafts));
        ComposerSteps.tapMail(host, "返回保存");
        PeComposerActivity draft = host.runUntil(PeComposerActivity.class, 10000);
        ComposerSteps.tap(draft, R.id.composer_dropthemail);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(draft.getString(R.string.confirm_delete_messages), shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.runUntil(PeMailHome.class, 5000);
        assertEquals(-1, ComposerSteps.folderType("返回保存"));

        // without the delete confirmation (system settings) the mail goes at once
        SystemPrefs.setSystemDeleteVerify(home, false, false);
        composer = ComposerSteps.compose(host, home);
        ((EditText) composer.findViewById(R.id.composer_subject)).setText("直接删除");
        ComposerSteps.tap(composer, R.id.composer_savedraft);
        assertEquals(4, ComposerSteps.folderType("直接删除"));
        ComposerSteps.tap(composer, R.id.composer_dropthemail);
        assertTrue(composer.isFinishing());
        assertEquals(-1, ComposerSteps.folderType("直接删除"));
    }

    @Test
    public void outboxMailIsReEditedAndSent() throws Exception {
        AppHost host = new AppHost(System.out);
        PeMailHome home = ComposerSteps.signIn(host, "13900000645");
        GreenMailUser user = Servers.mail().getManagers().getUserManager().getUserByEmail("13900000645@mailbox.example");
        user.setPassword("changed");
        PeComposerActivity composer = ComposerSteps.compose(host, home);
        ComposerSteps.fill(host, composer, "13900000646@mailbox.example,", "待重发", "第一稿");
        ComposerSteps.tap(composer, R.id.composer_sendthemail);
        ComposerSteps.notified(host, composer.getString(R.string.state_send_mail_failed, "13900000645"));
        assertEquals(2, ComposerSteps.folderType("待重发"));
        user.setPassword("pw13900000645");

        ComposerSteps.openFolder(host, home, composer.getString(R.string.folder_type_outbox));
        ComposerSteps.tapMail(host, "待重发");
        PeComposerActivity again = host.runUntil(PeComposerActivity.class, 10000);
        assertEquals(4, ComposerSteps.folderType("待重发"));
        ((EditText) again.findViewById(R.id.composer_body)).setText("第二稿");
        ComposerSteps.tap(again, R.id.composer_sendthemail);
        assertTrue(((String) ComposerSteps.arrived(host, "待重发").getContent()).startsWith("第二稿"));
    }
}
