/*
 * Checks that saved files are copied into the media store. Before saving, it registers one output
 * stream for the first rows the shadow resolver will insert, then compares the bytes written and
 * the messages sent to Unity. Photo saves report the file path on success and an empty string on
 * failure. Video saves report a one-digit code.
 */
package com.je.natives.photos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.je.natives.UnityMessages;
import com.je.game.Game;
import com.je.game.JeMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GallerySaveTest {
    private JeMainActivity activity;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        activity = Game.start();
        resolver = activity.getContentResolver();
    }

    private File file(String name, String content) throws Exception {
        // The source file is written to the app's cache directory, so every test creates it fresh.
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    /** What is written to the gallery's first entries (ids 1 to 3) lands in the returned buffer. */
    private ByteArrayOutputStream galleryEntries(android.net.Uri table) {
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // All three ids share one buffer, so up to three saves into the same table land there
        // together, in the order written.
        for (int id = 1; id <= 3; id++) {
            shadowOf(resolver).registerOutputStream(ContentUris.withAppendedId(table, id), written);
        }
        return written;
    }

    @Test
    public void imageIsCopiedIntoTheGallery() throws Exception {
        File photo = file("shot.png", "png-bytes");
        ByteArrayOutputStream gallery = galleryEntries(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        Game.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.saveImgeToCamera(photo.getAbsolutePath());
        // Drained so that anything the save posted to the main thread has run before the checks.
        ShadowLooper.idleMainLooper();

        assertArrayEquals("png-bytes".getBytes(), gallery.toByteArray());
        // The first insert must carry the file's own name as the display name.
        assertEquals("shot.png", shadowOf(resolver).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals(photo.getAbsolutePath(), UnityMessages.last("OnSavePhotoOK"));

        // without the permission, a refusal cancels the save
        shadowOf(Game.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.saveImgeToCamera(photo.getAbsolutePath());
        ShadowDialog.getLatestDialog().findViewById(com.unity3d.player.R.id.btn_p).performClick();
        activity.onRequestPermissionsResult(1100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals("", UnityMessages.last("OnSavePhotoOK"));

        // a photo that is gone cancels the save too
        Game.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.saveImgeToCamera(new File(activity.getCacheDir(), "gone.png").getAbsolutePath());
        ShadowLooper.idleMainLooper();
        // Three messages in order: the good save, then two failures that are each reported as an
        // empty string.
        assertEquals(List.of(photo.getAbsolutePath(), "", ""), UnityMessages.of("OnSavePhotoOK"));
    }

    @Test
    public void videosAreCopiedAndTheOutcomeIsCoded() throws Exception {
        File clip = file("clip.mp4", "mp4-bytes");
        ByteArrayOutputStream gallery = galleryEntries(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

        activity.saveVideoToCamera(new String[]{clip.getAbsolutePath()});
        assertArrayEquals("mp4-bytes".getBytes(), gallery.toByteArray());
        // The codes seen are 0 when every file copies, 3 when one of several paths is missing, and
        // 1 for an empty path or a null array.
        assertEquals("0", UnityMessages.last("OnSaveVideoOK"));

        activity.saveVideoToCamera(new String[]{clip.getAbsolutePath(), "/missing/clip.mp4"});
        assertEquals("3", UnityMessages.last("OnSaveVideoOK"));

        activity.saveVideoToCamera(new String[]{""});
        assertEquals("1", UnityMessages.last("OnSaveVideoOK"));
        activity.saveVideoToCamera(null);
        assertEquals("1", UnityMessages.last("OnSaveVideoOK"));
    }
}
