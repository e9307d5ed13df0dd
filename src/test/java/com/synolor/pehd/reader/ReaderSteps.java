package com.synolor.pehd.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeMailListActivity;
import com.synolor.pehd.activity.PeReaderActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stubs.AppHost;
import stubs.Servers;

import unnamed.MessageUris;
import unnamed.PartUris;
import unnamed.ReaderState;
import unnamed.ReaderViewHolder;

/** Steps the reader tests share: mail on the server, opening it from the list, a user's gestures. */
final class ReaderSteps {

    private ReaderSteps() {
    }

    /**
     * A new message: plain text when html is null; each attachment name adds an octet-stream part
     * (a name starting "big" gets 12 MB, so that its download takes a while).
     */
    static MimeMessage mail(String from, String to, String subject, String text, String html,
            String... attachments) throws Exception {
        MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
        m.setFrom(new InternetAddress(from));
        m.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        m.setSubject(subject, "UTF-8");
        m.setSentDate(new Date());
        if (html == null && attachments.length == 0) {
            m.setText(text, "UTF-8");
        } else {
            MimeMultipart parts = new MimeMultipart();
            MimeBodyPart body = new MimeBodyPart();
            if (html != null) {
                body.setText(html, "UTF-8", "html");
            } else {
                body.setText(text, "UTF-8");
            }
            parts.addBodyPart(body);
            for (String name : attachments) {
                MimeBodyPart part = new MimeBodyPart();
                byte[] data = name.startsWith("big") ? new byte[12 << 20] : ("content of " + name).getBytes("UTF-8");
                part.setContent(data, "application/octet-stream");
                part.setFileName(name);
                part.setDisposition(MimeBodyPart.ATTACHMENT);
                parts.addBodyPart(part);
            }
            m.setContent(parts);
        }
        m.saveChanges();
        return m;
    }

    /** Puts the message in the mailbox's INBOX on the server; a second later the next one is newer. */
    static void deliver(String to, MimeMessage message) throws Exception {
        user(to).deliver(message);
        Thread.sleep(1100);
    }

    static GreenMailUser user(String address) {
        return Servers.mail().getManagers().getUserManager().getUser(address);
    }

    /** The server's copy of the mail with this subject in the mailbox's INBOX, or null. */
    static StoredMessage onServer(String address, String subject) {
        try {
            for (StoredMessage m : Servers.mail().getManagers().getImapHostManager().getInbox(user(address)).getMessages()) {
                if (subject.equals(m.getMimeMessage().getSubject()) && !m.isSet(Flags.Flag.DELETED)) {
                    return m;
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** All mail in the mailbox's INBOX on the server. */
    static List<MimeMessage> inbox(String address) {
        try {
            List<MimeMessage> mail = new ArrayList<>();
            for (StoredMessage m : Servers.mail().getManagers().getImapHostManager().getInbox(user(address)).getMessages()) {
                mail.add(m.getMimeMessage());
            }
            return mail;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A column of the app's stored mail with this subject, or null when the app keeps no such mail. */
    static Long stored(String subject, String column) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageUris.getAllMessagesUri(),
                new String[] {column}, "subject=?", new String[] {subject}, null)) {
            return c != null && c.moveToFirst() ? c.getLong(0) : null;
        }
    }

    /** Runs the app until the condition holds; fails after ms. */
    static void until(AppHost host, String what, long ms, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("after " + ms + " ms still not: " + what);
            }
            host.step();
        }
    }

    /** The reader embedded in the home's reader pane, or null. */
    static PeReaderActivity reader(PeMailHome home) {
        return (PeReaderActivity) home.getLocalActivityManager().getActivity(PeReaderActivity.class.getName());
    }

    /** Taps the row of the mail list that shows the subject, and waits until the reader shows it. */
    static PeReaderActivity open(AppHost host, PeMailHome home, String subject) {
        until(host, "the list shows " + subject, 30000, () -> PeMailListActivity.getInstance() != null
                && row(PeMailListActivity.getInstance().getListView(), subject) != null);
        ListView list = PeMailListActivity.getInstance().getListView();
        View row = row(list, subject);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        until(host, "the reader shows " + subject, 30000, () -> reader(home) != null
                && PeReaderActivity.getMessageInfo(reader(home)) != null
                && home.stopAccountCheck().getText().toString().equals(subject)
                && body(reader(home)) != null);
        return reader(home);
    }

    /** The shown row of a list whose texts hold the text, or null. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The download status of the stored part of that file name, or null before it is stored. */
    static Long partStatus(String fileName) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(PartUris.getPartsUri(), new String[] {"download_status"}, "fileName=?", new String[] {fileName}, null)) {
            return c.moveToFirst() ? c.getLong(0) : null;
        }
    }
    /** The HTML the current page's web view was given, or null before it was. */
    static String body(PeReaderActivity reader) {
        ReaderState state = PeReaderActivity.getMailInfo(reader);
        if (state == null || ReaderState.getViewHolder(state) == null) {
            return null;
        }
        ShadowWebView.LoadDataWithBaseURL load =
                shadowOf(ReaderViewHolder.getWebView(ReaderState.getViewHolder(state))).getLastLoadDataWithBaseURL();
        return load == null ? null : load.data;
    }

    /** The base URL the current page's web view was given its HTML with. */
    static String bodyBase(PeReaderActivity reader) {
        return shadowOf(ReaderViewHolder.getWebView(ReaderState.getViewHolder(PeReaderActivity.getMailInfo(reader))))
                .getLastLoadDataWithBaseURL().baseUrl;
    }

    /** The pager's page that shows the current message. */
    static View page(PeReaderActivity reader) {
        ReaderViewHolder holder = PeReaderActivity.getReaderViews(reader);
        ViewGroup pager = PeReaderActivity.getPager(reader);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getTag() == holder) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows the current message");
    }

    /** A finger drags the reader's pager sideways by most of its width: to the next (older) mail or back. */
    static void swipe(AppHost host, PeReaderActivity reader, boolean toNext) {
        // as a reader would: after the pages have followed the last change (reading marks mail read)
        host.run(1200);
        until(host, "the pages follow the stored mail", 10000, () -> !PeReaderActivity.isRefreshPending(reader));
        host.step();
        View pager = PeReaderActivity.getPager(reader);
        int dx = (pager.getWidth() - 60) * (toNext ? -1 : 1);
        float x0 = toNext ? pager.getWidth() - 20 : 20;
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x0 + dx * i / 10f, y, 0));
            host.step();
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x0 + dx, y, 0));
        // The device redraws the pager while it settles; each frame moves its scroller on.
        for (int i = 0; i < 20; i++) {
            pager.computeScroll();
            host.step();
        }
    }

    /** Taps the mailbox name in the home's title bar and picks the entry that shows the text. */
    static void pickMailbox(AppHost host, PeMailHome home, String text) {
        home.findViewById(R.id.ll_home_account).performClick();
        host.step();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, list);
            if (AppHost.texts(item).contains(text)) {
                list.performItemClick(item, i, adapter.getItemId(i));
                host.step();
                return;
            }
        }
        throw new AssertionError("no mailbox entry " + text);
    }

    /** The dialog that shows now, or null. */
    static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    /** Presses a button of the dialog that shows now. */
    static void press(AppHost host, int which) {
        dialog().getButton(which).performClick();
        host.step();
    }

    /** Whether the star image shows the "on" star. */
    static boolean starOn(ImageView star) {
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.btn_star_big_buttonless_on;
    }

    /** The first view of a type in a view tree, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
