package com.synolor.pehd.attach;

import static com.synolor.pehd.attach.AttachSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeFileBrowser;
import com.synolor.pehd.activity.PeMailHome;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;
import stubs.Servers;

/** The file browser: a file from the card for a new mail. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

    private AppHost host;

    /** Taps the row of the browser's list that shows this name. */
    private void tapRow(PeFileBrowser browser, String name) {
        ListView list = browser.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((File) list.getAdapter().getItem(i)).getName().equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                host.step();
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + AppHost.texts(list));
    }

    @Test
    public void attachAFileFromTheCardToANewMail() throws Exception {
        Servers.start();
        host = new AppHost(System.out);
        File card = Environment.getExternalStorageDirectory();
        File plan = new File(card, "docs/plan.txt");
        plan.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(plan)) {
            out.write("the plan");
        }
        PeMailHome home = Session.signIn(host, "13900091301", "pw");
        home.findViewById(R.id.tv_home_newmail).performClick();
        PeComposerActivity composer = host.runUntil(PeComposerActivity.class, 10000);
        composer.findViewById(R.id.composer_subject).requestFocus();
        composer.findViewById(R.id.pe_add_attachment).performClick();
        host.step();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        choices.getListView().performItemClick(null, 5, 5);
        PeFileBrowser browser = host.runUntil(PeFileBrowser.class, 5000);

        // the mounted storages first, then into the card, its folder and the file
        tapRow(browser, card.getName());
        tapRow(browser, "docs");
        assertTrue(AppHost.texts(browser.getListView()).contains(browser.getString(R.string.browser_back)));
        tapRow(browser, "plan.txt");
        host.runUntil(PeComposerActivity.class, 5000);
        until(host, () -> AppHost.texts(composer.getWindow().getDecorView()).contains("plan.txt"), 5000);
        assertEquals(composer, host.current());
    }
}
