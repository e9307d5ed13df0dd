package com.synolor.pehd.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeComposerActivity;
import com.synolor.pehd.activity.PeMailHome;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/** Attachments from the gallery, camera, video recorder and music picker; one removed; they travel. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {

    @After
    public void settle() throws Exception {
        ComposerSteps.settle();
    }

    @Test
    public void attachmentsFromOtherAppsTravelAndARemovedOneDoesNot() throws Exception {
        AppHost host = new AppHost(System.out);
        PeMailHome home = ComposerSteps.signIn(host, "13900000661");
        PeComposerActivity composer = ComposerSteps.compose(host, home);

        Intent pick = ComposerSteps.addAttachment(host, composer, 0);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        ComposerSteps.answer(host, composer, pick,
                new Intent().setData(ComposerSteps.mediaUri(ComposerSteps.cardFile("photo.jpg", "jpeg bytes"))));
        Intent camera = ComposerSteps.addAttachment(host, composer, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes the picture where the composer asked it to
        try (OutputStream out = composer.getContentResolver().openOutputStream(
                (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write("camera bytes".getBytes("UTF-8"));
        }
        ComposerSteps.answer(host, composer, camera, null);
        Intent video = ComposerSteps.addAttachment(host, composer, 3);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
        ComposerSteps.answer(host, composer, video,
                new Intent().setData(ComposerSteps.mediaUri(ComposerSteps.cardFile("clip.3gp", "video bytes"))));
        Intent audio = ComposerSteps.addAttachment(host, composer, 4);
        assertEquals("audio/*", audio.getType());
        ComposerSteps.answer(host, composer, audio,
                new Intent().setData(ComposerSteps.mediaUri(ComposerSteps.cardFile("song.mp3", "audio bytes"))));
        ComposerSteps.until(host, "four attachments", 5000,
                () -> ComposerSteps.attachments(composer).contains("song.mp3"));
        assertTrue(ComposerSteps.attachments(composer).contains("image_"));

        // "删除" on the photo's row
        View list = composer.findViewById(R.id.attachment_list);
        ((android.widget.ListView) list).getChildAt(0).findViewById(R.id.delete).performClick();
        host.step();
        assertFalse(ComposerSteps.attachments(composer).contains("photo.jpg"));

        ComposerSteps.fill(host, composer, "13900000662@mailbox.example,", "三个附件", "见附件");
        ComposerSteps.tap(composer, R.id.composer_sendthemail);
        MimeMessage m = ComposerSteps.arrived(host, "三个附件");
        Multipart parts = (Multipart) m.getContent();
        assertEquals(4, parts.getCount());
        assertTrue(parts.getBodyPart(1).getFileName().startsWith("image_"));
        assertEquals("camera bytes", IOUtils.toString((InputStream) parts.getBodyPart(1).getContent(), "UTF-8"));
        assertEquals("clip.3gp", parts.getBodyPart(2).getFileName());
        assertEquals("song.mp3", parts.getBodyPart(3).getFileName());
        assertEquals("audio bytes", IOUtils.toString((InputStream) parts.getBodyPart(3).getContent(), "UTF-8"));
    }

    @Test
    public void mailWhoseAttachmentIsGoneStaysInTheOutbox() throws Exception {
        AppHost host = new AppHost(System.out);
        PeMailHome home = ComposerSteps.signIn(host, "13900000663");
        PeComposerActivity composer = ComposerSteps.compose(host, home);
        File photo = ComposerSteps.cardFile("gone.jpg", "jpeg bytes");
        Intent pick = ComposerSteps.addAttachment(host, composer, 0);
        ComposerSteps.answer(host, composer, pick, new Intent().setData(ComposerSteps.mediaUri(photo)));
        ComposerSteps.until(host, "the attachment", 5000, () -> ComposerSteps.attachments(composer).contains("gone.jpg"));
        ComposerSteps.fill(host, composer, "13900000664@mailbox.example,", "附件已删", "正文");
        // the picture is deleted from the card before the mail leaves
        assertTrue(photo.delete());
        ComposerSteps.tap(composer, R.id.composer_sendthemail);

        ComposerSteps.notified(host, composer.getString(R.string.error_io_exception));
        assertEquals(2, ComposerSteps.folderType("附件已删"));
        assertEquals(0, ComposerSteps.received("13900000664@mailbox.example").size());
    }
}
