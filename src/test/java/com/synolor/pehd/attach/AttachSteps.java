package com.synolor.pehd.attach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeAttachmentManagerActivity;
import com.synolor.pehd.activity.PeMailHome;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;
import stubs.Servers;

/** Steps the attachment tests share: mail with files on the server, and taps on the app's views. */
final class AttachSteps {

    private AttachSteps() {
    }

    /** Delivers to the mailbox one mail with a text body and the named files (their text is the name). */
    static void deliver(String to, String subject, String... files) throws Exception {
        deliverSized(to, subject, 0, files);
    }

    /** The same, each file padded to at least size bytes. */
    static void deliverSized(String to, String subject, int size, String... files) throws Exception {
        MimeMessage message = new MimeMessage(GreenMailUtil.getSession(Servers.mail().getSmtp().getServerSetup()));
        message.setFrom(new InternetAddress("sender@mailbox.example"));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
        message.setSubject(subject);
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart body = new MimeBodyPart();
        body.setText("text of " + subject, "UTF-8");
        multipart.addBodyPart(body);
        for (String name : files) {
            MimeBodyPart file = new MimeBodyPart();
            byte[] text = ("content of " + name).getBytes(StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOf(text, Math.max(size, text.length));
            file.setDataHandler(new DataHandler(new ByteArrayDataSource(data, "application/octet-stream")));
            file.setFileName(name);
            multipart.addBodyPart(file);
        }
        message.setContent(multipart);
        message.saveChanges();
        Servers.mail().getManagers().getUserManager().getUser(to).deliver(message);
    }

    /** From the home: the "more" button, then the popup's item with the given text. */
    static void tapMoreItem(AppHost host, PeMailHome home, int textId) {
        home.findViewById(R.id.tv_home_more).performClick();
        host.step();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_home_more);
        String text = home.getString(textId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i).toString()) || text.equals(itemText(list, i))) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                host.step();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static String itemText(ListView list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        return AppHost.texts(row).replaceAll("\\s*\\[[A-Za-z]+\\] ", "").trim();
    }

    /** The attachment manager from the home's "more" menu, once its first tab lists n rows. */
    static PeAttachmentManagerActivity openManager(AppHost host, PeMailHome home, int rows) {
        tapMoreItem(host, home, R.string.more_function_attachment_manager);
        PeAttachmentManagerActivity manager = host.runUntil(PeAttachmentManagerActivity.class, 10000);
        until(host, () -> rows(manager, 1) == rows, 10000);
        return manager;
    }

    /** The list of a tab: 1 not downloaded, 2 downloading, 3 downloaded. */
    static ListView list(PeAttachmentManagerActivity manager, int tab) {
        return PeAttachmentManagerActivity.getTab(manager, tab).listView;
    }

    /** How many attachments a tab lists. */
    static int rows(PeAttachmentManagerActivity manager, int tab) {
        return PeAttachmentManagerActivity.getTab(manager, tab).pendingItems.size();
    }

    /** Taps a tab of the manager by its title. */
    static void tapTab(AppHost host, Activity manager, int index) {
        ViewGroup tabs = manager.findViewById(android.R.id.tabs);
        tabs.getChildAt(index).performClick();
        host.step();
    }

    /** The shown view with this id (the detail page on screen holds one of each button). */
    static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE || (view.getWidth() == 0 && view.getParent() instanceof View && ((View) view.getParent()).getWidth() > 0)) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View shown(Activity activity, int id) {
        View view = shown(activity.getWindow().getDecorView(), id);
        if (view == null) {
            throw new AssertionError("no shown view " + activity.getResources().getResourceEntryName(id));
        }
        return view;
    }

    /** Runs the app until the condition holds, or fails after ms. */
    static void until(AppHost host, BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met after " + ms + " ms on " + AppHost.describe(host.current()));
            }
            host.step();
        }
    }
}
