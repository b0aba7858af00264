package com.je.natives.photos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.provider.MediaStore;

import com.je.natives.UnityMessages;
import com.je.natives.social.FileProviderUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GallerySaveTest {
    private Activity activity;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        resolver = activity.getContentResolver();
    }

    private File file(String name, String content) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    /** What is written to the gallery's first entries (ids 1 to 3) lands in the returned buffer. */
    private ByteArrayOutputStream galleryEntries(android.net.Uri table) {
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        for (int id = 1; id <= 3; id++) {
            shadowOf(resolver).registerOutputStream(ContentUris.withAppendedId(table, id), written);
        }
        return written;
    }

    @Test
    public void imageIsCopiedIntoTheGallery() throws Exception {
        File photo = file("shot.png", "png-bytes");
        ByteArrayOutputStream gallery = galleryEntries(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        ImageSaveHelper.SaveImage(activity, photo.getAbsolutePath());

        assertArrayEquals("png-bytes".getBytes(), gallery.toByteArray());
        assertEquals("shot.png", shadowOf(resolver).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals(photo.getAbsolutePath(), UnityMessages.last("OnSavePhotoOK"));

        ImageSaveHelper.CancelSaveImage();
        assertEquals("", UnityMessages.last("OnSavePhotoOK"));
    }

    @Test
    public void videosAreCopiedAndTheOutcomeIsCoded() throws Exception {
        File clip = file("clip.mp4", "mp4-bytes");
        ByteArrayOutputStream gallery = galleryEntries(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

        FileProviderUtil.SaveVideo(activity, new String[]{clip.getAbsolutePath()});
        assertArrayEquals("mp4-bytes".getBytes(), gallery.toByteArray());
        assertEquals("0", UnityMessages.last("OnSaveVideoOK"));

        FileProviderUtil.SaveVideo(activity, new String[]{clip.getAbsolutePath(), "/missing/clip.mp4"});
        assertEquals("3", UnityMessages.last("OnSaveVideoOK"));

        FileProviderUtil.SaveVideo(activity, new String[]{""});
        assertEquals("1", UnityMessages.last("OnSaveVideoOK"));
    }
}
