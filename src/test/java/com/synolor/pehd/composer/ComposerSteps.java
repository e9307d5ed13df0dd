package com.synolor.pehd.composer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeAccountTabActivity;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeFolderListActivity;
import com.synolor.pehd.activity.PeMailListActivity;
import com.synolor.pehd.activity.PeMoreFunctionActivity;
import com.synolor.pehd.activity.PeReaderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.AppHost;
import stubs.Servers;

import unnamed.MessageUris;
import unnamed.TaskEngine;

/** Steps the composer tests share: a signed-in mailbox, the composer's fields, what arrives. */
final class ComposerSteps {

    private ComposerSteps() {
    }

    /** Signs in with a new mailbox whose server has the Sent folder ("已发送") as the 139 server. */
    static PeMailHome signIn(AppHost host, String localPart) throws Exception {
        Servers.start();
        String address = Session.mailbox(localPart, "pw" + localPart);
        Servers.mail().getManagers().getImapHostManager().createMailbox(
                Servers.mail().getManagers().getUserManager().getUser(address), "已发送");
        return Session.signIn(host, localPart, "pw" + localPart);
    }

    /** "写信" on the mail home, and the composer it opens. */
    static PeComposerActivity compose(AppHost host, PeMailHome home) {
        home.findViewById(R.id.tv_home_newmail).performClick();
        return host.runUntil(PeComposerActivity.class, 10000);
    }

    /** Types into a recipient row (R.id.composer_to / _cc / _bcc), as the keyboard would. */
    static void type(PeComposerActivity composer, int row, String text) {
        EditText edit = composer.findViewById(row).findViewById(R.id.recipient_editor_edit_recipients);
        edit.append(text);
    }

    /** Recipients ending in a separator become chips (made on a worker thread): waits for them. */
    static void fill(AppHost host, PeComposerActivity composer, String to, String subject, String body) {
        int chips = chips(composer, R.id.composer_to_contact_layout) + to.split("@", -1).length - 1;
        type(composer, R.id.composer_to, to);
        until(host, "the chips of " + to, 5000, () -> chips(composer, R.id.composer_to_contact_layout) == chips);
        ((EditText) composer.findViewById(R.id.composer_subject)).setText(subject);
        ((EditText) composer.findViewById(R.id.composer_body)).setText(body);
    }

    /** The contact chips in a recipient row's wrap layout (its first child is the row's label). */
    static int chips(PeComposerActivity composer, int layout) {
        return ((android.view.ViewGroup) composer.findViewById(layout)).getChildCount() - 1;
    }

    static void tap(PeComposerActivity composer, int id) {
        composer.findViewById(id).performClick();
    }

    /**
     * Lets the app's background tasks (sending, the Sent refresh and copy) finish, so that none of
     * them writes into the next test's fresh database. For each test's @After.
     */
    static void settle() throws InterruptedException {
        TaskEngine engine = TaskEngine.getInstance(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 30000;
        int idle = 0;
        while (idle < 10 && System.currentTimeMillis() < end) {
            idle = engine.hasPending() ? 0 : idle + 1;
            Thread.sleep(100);
        }
    }

    /** Waits, running the app, until the condition holds; fails after ms. */
    static void until(AppHost host, String what, long ms, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("after " + ms + " ms still not: " + what);
            }
            host.step();
        }
    }

    /** The mails in a mailbox's INBOX on the server (by full address). */
    static List<MimeMessage> received(String address) throws Exception {
        List<MimeMessage> list = new ArrayList<MimeMessage>();
        GreenMailUser user = Servers.mail().getManagers().getUserManager().getUserByEmail(address);
        if (user != null) {
            for (StoredMessage m : Servers.mail().getManagers().getImapHostManager().getInbox(user).getMessages()) {
                list.add(m.getMimeMessage());
            }
        }
        return list;
    }

    /** Waits until the server has one mail with this subject, and returns it. */
    static MimeMessage arrived(AppHost host, String subject) throws Exception {
        until(host, "the server has " + subject, 30000, () -> find(subject) != null);
        return find(subject);
    }

    static MimeMessage find(String subject) {
        try {
            for (MimeMessage m : Servers.mail().getReceivedMessages()) {
                if (subject.equals(m.getSubject())) {
                    return m;
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The folder type (2 outbox, 3 sent, 4 drafts) of the local mail with this subject, or -1. */
    static int folderType(String subject) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MessageUris.getAllMessagesUri(), new String[] { "folderType" }, "subject=?",
                new String[] { subject }, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /** A column of the local mail with this subject. */
    static String column(String subject, String column) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MessageUris.getAllMessagesUri(), new String[] { column }, "subject=?",
                new String[] { subject }, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The titles and texts of the notifications shown now. */
    static String notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder sb = new StringBuilder();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            sb.append(n.tickerText).append(" | ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" | ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        return sb.toString();
    }

    /** Waits until a notification shows this text (the sent one goes again after 3 s). */
    static void notified(AppHost host, String text) {
        long end = System.currentTimeMillis() + 30000;
        while (!notifications().contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no notification " + text + " in:\n" + notifications());
            }
            host.step();
        }
    }

    /** A mail from someone else, put in the mailbox's INBOX on the server. */
    static void deliver(String to, String from, String cc, String subject, String text, String... attachments)
            throws Exception {
        MimeMessage m = new MimeMessage(javax.mail.Session.getInstance(new java.util.Properties()));
        m.setFrom(new InternetAddress(from));
        m.setRecipients(javax.mail.Message.RecipientType.TO, InternetAddress.parse(to));
        if (cc != null) {
            m.setRecipients(javax.mail.Message.RecipientType.CC, InternetAddress.parse(cc));
        }
        m.setSubject(subject, "UTF-8");
        m.setSentDate(new java.util.Date());
        MimeMultipart mp = new MimeMultipart();
        MimeBodyPart body = new MimeBodyPart();
        body.setText(text, "UTF-8");
        mp.addBodyPart(body);
        for (String name : attachments) {
            MimeBodyPart part = new MimeBodyPart();
            part.setContent(("content of " + name).getBytes("UTF-8"), "application/octet-stream");
            part.setFileName(name);
            part.setDisposition(MimeBodyPart.ATTACHMENT);
            mp.addBodyPart(part);
        }
        m.setContent(mp);
        m.saveChanges();
        Servers.mail().getManagers().getUserManager().getUserByEmail(to).deliver(m);
    }

    /** Taps the folder with this name in the home's folder pane. */
    static void openFolder(AppHost host, PeMailHome home, String name) {
        ListView list = ((PeFolderListActivity) home.getLocalActivityManager()
                .getActivity(PeFolderListActivity.class.getName())).getListView();
        until(host, "the folder " + name, 10000, () -> row(list, name) >= 0);
        int i = row(list, name);
        int position = list.getFirstVisiblePosition() + i;
        list.performItemClick(list.getChildAt(i), position, list.getAdapter().getItemId(position));
        host.step();
    }

    /** Taps the mail list's row that shows the subject. */
    static void tapMail(AppHost host, String subject) {
        until(host, "a row shows " + subject, 30000, () -> PeMailListActivity.getInstance() != null
                && row(PeMailListActivity.getInstance().getListView(), subject) >= 0);
        ListView list = PeMailListActivity.getInstance().getListView();
        int i = row(list, subject);
        int position = list.getFirstVisiblePosition() + i;
        list.performItemClick(list.getChildAt(i), position, list.getAdapter().getItemId(position));
    }

    /** Taps the mail list's row that shows the subject and waits for the reader to show it. */
    static PeReaderActivity read(AppHost host, PeMailHome home, String subject) {
        tapMail(host, subject);
        until(host, "the reader shows " + subject, 30000, () -> reader(home) != null
                && PeReaderActivity.getMessageInfo(reader(home)) != null
                && PeReaderActivity.getMailInfo(reader(home)) != null);
        return reader(home);
    }

    private static PeReaderActivity reader(PeMailHome home) {
        return (PeReaderActivity) home.getLocalActivityManager().getActivity(PeReaderActivity.class.getName());
    }

    private static int row(ListView list, String subject) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(subject)) {
                return i;
            }
        }
        return -1;
    }

    /** A file on the SD card, known to the media provider as a gallery or recorder would leave it. */
    static File cardFile(String name, String content) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        return f;
    }

    /** The media provider's URI of a file (the media scanner's answer), as a picker app returns it. */
    static Uri mediaUri(File file) {
        Bundle b = RuntimeEnvironment.getApplication().getContentResolver().call(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "scan_file", file.getPath(), null);
        return b.getParcelable(Intent.EXTRA_STREAM);
    }

    /** "添加附件" and one of its entries; returns the intent for another app it sent, or null. */
    static Intent addAttachment(AppHost host, PeComposerActivity composer, int entry) {
        int before = host.otherApps().size();
        composer.findViewById(R.id.composer_subject).requestFocus();
        composer.findViewById(R.id.pe_add_attachment).performClick();
        host.step();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, entry, entry);
        host.step();
        return host.otherApps().size() > before ? host.otherApps().get(host.otherApps().size() - 1) : null;
    }

    /** The other app answers the composer's request with RESULT_OK and this data. */
    static void answer(AppHost host, PeComposerActivity composer, Intent request, Intent data) {
        shadowOf(composer).receiveResult(request, Activity.RESULT_OK, data);
        host.step();
    }

    /** The names of the attachments the composer lists. */
    static String attachments(PeComposerActivity composer) {
        return AppHost.texts(composer.findViewById(R.id.composer_attachment));
    }

    /** The mailbox menu's last entry ("添加邮箱") opens the provider list of the account settings. */
    static ListView providers(AppHost host, PeMailHome home) {
        home.findViewById(R.id.ll_home_account).performClick();
        host.step();
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_home_more);
        int last = items.getCount() - 1;
        items.performItemClick(null, last, items.getItemIdAtPosition(last));
        PeMoreFunctionActivity more = host.runUntil(PeMoreFunctionActivity.class, 30000);
        host.step();
        return ((ListActivity) ((PeAccountTabActivity) more.getLocalActivityManager()
                .getActivity("account_manager")).getLocalActivityManager().getCurrentActivity()).getListView();
    }

    /** Types into a field key by key, as the soft keyboard does. */
    static void typeKeys(EditText field, String text) {
        for (int i = 1; i <= text.length(); i++) {
            field.setText(text.substring(0, i));
        }
    }

    /** Back from the account settings to the mail home. */
    static void backHome(AppHost host, PeMailHome home) {
        host.runUntil(PeMoreFunctionActivity.class, 30000).findViewById(R.id.back_layout).performClick();
        host.runUntil(PeMailHome.class, 20000);
    }

    static String text(PeComposerActivity composer, int id) {
        return ((TextView) composer.findViewById(id)).getText().toString();
    }
}
