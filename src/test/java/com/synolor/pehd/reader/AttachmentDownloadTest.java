package com.synolor.pehd.reader;

import static com.synolor.pehd.reader.ReaderSteps.deliver;
import static com.synolor.pehd.reader.ReaderSteps.mail;
import static com.synolor.pehd.reader.ReaderSteps.page;
import static com.synolor.pehd.reader.ReaderSteps.partStatus;
import static com.synolor.pehd.reader.ReaderSteps.row;
import static com.synolor.pehd.reader.ReaderSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.synolor.pehd.R;
import com.synolor.pehd.Session;
import com.synolor.pehd.activity.PeMailHome;
import com.synolor.pehd.activity.PeReaderActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.AppHost;

/** Downloading, cancelling and opening attachments from the reader's attachment tab. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentDownloadTest {

    @Test
    public void downloadsAndOpensOneAttachmentEvenOfflineAndCancelsAnother() throws Exception {
        AppHost host = new AppHost(System.out);
        String me = Session.mailbox("13900000595", "pw595");
        deliver(me, mail("a@mailbox.example", me, "Files", "see files", null, "one.txt", "big.bin"));
        PeMailHome home = Session.signIn(host, "13900000595", "pw595");
        until(host, "the parts are stored", 30000, () -> partStatus("big.bin") != null);
        PeReaderActivity reader = ReaderSteps.open(host, home, "Files");
        host.step();
        page(reader).findViewById(R.id.bt_reader_attachment).performClick();
        ListView rows = page(reader).findViewById(R.id.attachment_list);
        until(host, "the rows", 30000, () -> row(rows, "one.txt") != null && row(rows, "big.bin") != null);
        assertTrue(AppHost.texts(row(rows, "one.txt")).contains("下载"));

        row(rows, "one.txt").findViewById(R.id.downloadcancel).performClick();
        until(host, "one.txt can be opened", 30000, () -> row(rows, "one.txt") != null
                && AppHost.texts(row(rows, "one.txt")).contains("打开"));
        // it opens also without a network
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        connect(host, network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        int others = host.otherApps().size();
        row(rows, "one.txt").findViewById(R.id.open).performClick();
        host.step();
        assertEquals(others + 1, host.otherApps().size());
        connect(host, network, online);
        Intent view = host.otherApps().get(host.otherApps().size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("content of one.txt", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));

        // a long download is cancelled behind the wait dialog
        row(rows, "big.bin").findViewById(R.id.downloadcancel).performClick();
        until(host, "big.bin is downloading", 30000, () -> row(rows, "big.bin") != null
                && AppHost.texts(row(rows, "big.bin")).contains("取消"));
        int dialogs = ShadowDialog.getShownDialogs().size();
        row(rows, "big.bin").findViewById(R.id.downloadcancel).performClick();
        until(host, "big.bin is stopped", 30000, () -> partStatus("big.bin") == 0L && !ShadowDialog.getLatestDialog().isShowing());
        Dialog wait = ShadowDialog.getShownDialogs().get(dialogs);
        assertTrue(wait instanceof ProgressDialog && AppHost.texts(wait.getWindow().getDecorView()).contains("请稍候"));
    }

    /** The device's network changes, and it says so to the apps. */
    private static void connect(AppHost host, ConnectivityManager network, NetworkInfo info) {
        shadowOf(network).setActiveNetworkInfo(info);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.step();
    }
}
