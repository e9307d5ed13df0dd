package com.synolor.pehd.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Servers;

import unnamed.CallbackHandler;
import unnamed.ContactBackupModel2;

/**
 * Job 6, as far as the code goes: the cloud contact backup. Nothing in the app starts it (no one
 * messages ContactBackupModel's BackupExportHandler, and the download has no first caller), so the
 * test starts ContactBackupModel2 itself: a breakpoint query, the upload in 5 KB ranges, then the
 * ranged download, through the API stand-in's /e/storage/*.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudContactBackupTest {

    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

    @Test
    public void backupFileGoesUpInRangesAndComesBackWhole() throws Exception {
        Servers.start();
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; json.length() < 12000; i++) {
            json.append("{\"displayname\":\"联系人").append(i).append("\",\"detail\":\"u").append(i)
                    .append("@example.com\",\"date\":").append(System.nanoTime()).append("},");
        }
        json.setCharAt(json.length() - 1, ']');
        File file = new File(Environment.getExternalStorageDirectory(), "139ContactBackupEmailHD/7/contactbackup.txt");
        file.getParentFile().mkdirs();
        byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), data);

        CallbackHandler callback = new CallbackHandler() {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }

            @Override
            public void onError(Throwable e) {
                codes.add(-1);
            }
        };
        // on mobile data the file goes up 5120 bytes at a time, each from the server's offset
        ContactBackupModel2 model = new ContactBackupModel2(RuntimeEnvironment.getApplication(), callback, true);
        int uploads = count("POST /e/storage/upload");
        model.startBackup(file.getPath(), "Contacts");
        waitForCode(4);
        assertEquals(Collections.singletonList(4), codes);
        assertEquals(3, count("POST /e/storage/upload") - uploads);
        assertArrayEquals(data, Servers.api().storedFile("Contacts"));

        // the download, range by range, into contactRegain.txt; then code 5 starts the restore
        codes.clear();
        Method download = ContactBackupModel2.class.getDeclaredMethod("downloadChunk", String.class, String.class, String.class);
        download.setAccessible(true);
        download.invoke(model, "0", null, "0");
        waitForCode(5);
        assertEquals(Collections.singletonList(5), codes);
        assertArrayEquals(data, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "contactRegain.txt").toPath()));
    }

    private static int count(String request) {
        synchronized (Servers.api().requests) {
            return Collections.frequency(Servers.api().requests, request);
        }
    }

    private void waitForCode(int code) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!codes.contains(code) && !codes.contains(-1) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
