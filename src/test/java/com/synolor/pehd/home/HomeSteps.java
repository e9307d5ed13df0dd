package com.synolor.pehd.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeMailListActivity;

import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.mail.Flags;
import javax.mail.internet.MimeMessage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;
import stubs.Servers;

/** Steps the home tests share: mail on the server, and a user's gestures on the home's views. */
final class HomeSteps {

    /** Each new mail is a minute younger than the one before, so "newest first" is well defined. */
    private static long clock = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;

    private HomeSteps() {
    }

    static GreenMailUser user(String address) {
        return Servers.mail().getManagers().getUserManager().getUser(address);
    }

    static MailFolder inbox(String address) throws Exception {
        return Servers.mail().getManagers().getImapHostManager().getInbox(user(address));
    }

    /** A text mail, dated a minute after the previous one. */
    static MimeMessage mail(String to, String from, String subject) throws Exception {
        MimeMessage message = GreenMailUtil.createTextEmail(to, from, subject, "text of " + subject,
                Servers.mail().getSmtp().getServerSetup());
        clock += 60000;
        message.setSentDate(new Date(clock));
        return message;
    }

    /** Delivers a text mail to the mailbox's inbox on the server, received a minute after the last one. */
    static void deliver(String to, String from, String subject) throws Exception {
        deliver(inbox(to), mail(to, from, subject));
    }

    /** Puts a mail into a folder on the server, received when it is dated. */
    static void deliver(MailFolder folder, MimeMessage message) throws Exception {
        folder.appendMessage(message, new Flags(), message.getSentDate());
    }

    /** The subjects in the server's inbox, with "+seen" for a read one, in arrival order. */
    static String serverInbox(String address) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (StoredMessage m : inbox(address).getMessages()) {
            if (!m.isSet(Flags.Flag.DELETED)) {
                sb.append(sb.length() == 0 ? "" : "|").append(m.getMimeMessage().getSubject())
                        .append(m.isSet(Flags.Flag.SEEN) ? "+seen" : "");
            }
        }
        return sb.toString();
    }

    /** Runs the app until the condition holds, or fails after ms. */
    static void waitFor(AppHost host, String what, BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("after " + ms + " ms still not: " + what);
            }
            host.step();
        }
    }

    /** Runs the app until the supplied text equals the expected one, or fails showing the last text. */
    static void waitForText(AppHost host, String expected, Supplier<String> actual, long ms) {
        long end = System.currentTimeMillis() + ms;
        String last;
        while (!expected.equals(last = actual.get())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("after " + ms + " ms expected \"" + expected + "\" but was \"" + last + "\"");
            }
            host.step();
        }
    }

    /** Runs the app until its mail tasks (the sign-in's fetches, say) are done. */
    static void settle(AppHost host) {
        waitFor(host, "the mail tasks done",
                () -> !unnamed.TaskEngine.getInstance(RuntimeEnvironment.getApplication()).hasPending(), 30000);
        host.step();
    }

    /** The mail list in the home's middle pane. */
    static PeMailListActivity mailList() {
        return PeMailListActivity.getInstance();
    }

    /** Waits until the mail list shows a mail with this subject, and returns the list. */
    static ListView waitForMail(AppHost host, String subject) {
        waitFor(host, "the list shows " + subject,
                () -> mailList() != null && row(mailList().getListView(), subject) != null, 20000);
        return mailList().getListView();
    }

    /** A finger drags the list down from its top and lets go: the pull-to-refresh gesture. */
    static void pullDown(AppHost host, View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 700; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, y, 0));
            host.step();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 700, 0));
        host.step();
    }

    /** A finger drags the list up by a few rows (near its end this asks for older mail). */
    static void dragUp(AppHost host, View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        for (int y = 470; y >= 290; y -= 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, y, 0));
            host.step();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 290, 0));
        host.step();
    }

    /** A finger rests on a row of the list until the long press fires, then lifts. */
    static void longPress(AppHost host, ListView list, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, y, 0));
        for (int i = 0; i < 16; i++) {
            host.step();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, row.getWidth() / 2f, y, 0));
        host.step();
    }

    /** Taps a row of a list, as a finger would. */
    static void tapRow(AppHost host, ListView list, View row) {
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        host.step();
    }

    /** The popup menu that shows now (sort, mark, account, more, a context menu, a dropdown), or null. */
    static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The texts of the showing popup's items, in order, joined with "|". */
    static String popupItems() {
        ListView list = listIn(popup().getContentView());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(sb.length() == 0 ? "" : "|").append(itemText(list, i));
        }
        return sb.toString();
    }

    /** Taps the item of the showing popup whose text contains the given one. */
    static void tapPopupItem(AppHost host, String text) {
        ListView list = listIn(popup().getContentView());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (itemText(list, i).contains(text)) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                host.step();
                return;
            }
        }
        throw new AssertionError("no popup item " + text + " in " + popupItems());
    }

    private static String itemText(ListView list, int i) {
        return AppHost.texts(list.getAdapter().getView(i, null, list)).replaceAll("\\s*\\[\\w+\\] ", " ").trim();
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = listIn(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** The dialog that shows now. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Taps a dialog's button (AlertDialog.BUTTON_POSITIVE...). */
    static void tapButton(AppHost host, int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        host.step();
    }

    /** Taps the item of the showing list dialog whose text is the given one. */
    static void tapDialogItem(AppHost host, String text) {
        ListView list = ((AlertDialog) dialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (itemText(list, i).equals(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                host.step();
                return;
            }
        }
        throw new AssertionError("no dialog item " + text);
    }

    /** The first text field of a view tree. */
    static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText field = field(((ViewGroup) view).getChildAt(i));
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /** The shown row of a list whose texts include the given one, or null. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.isShown() && AppHost.texts(child).contains("] " + text)) {
                return child;
            }
        }
        return null;
    }

    /** The subjects shown in the mail list, top to bottom, joined with "|". */
    static String subjects(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView subject = list.getChildAt(i).findViewById(R.id.messageSubject);
            if (subject != null && subject.isShown()) {
                sb.append(sb.length() == 0 ? "" : "|").append(subject.getText());
            }
        }
        return sb.toString();
    }

    /** The texts shown in a view tree (see AppHost.texts). */
    static String texts(View view) {
        return AppHost.texts(view);
    }

    static String texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    static boolean shown(PeMailHome home, int id) {
        return home.findViewById(id).isShown();
    }

    /** One column of the app's message rows with this subject ("" when there is none). */
    static String message(String subject, String column) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                unnamed.MessageUris.getAllMessagesUri(), new String[] { column }, "subject=?", new String[] { subject }, null);
        try {
            return c.moveToFirst() ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }
}
