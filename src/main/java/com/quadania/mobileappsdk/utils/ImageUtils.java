/*
 * getBitmap decodes a file, compressByQuality re-encodes as JPEG at falling quality until the size
 * fits and decodes the result, and save writes at quality 100. The last two can recycle the source
 * afterwards.
 */
package com.quadania.mobileappsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static Bitmap getBitmap(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** The bitmap as a JPEG of at most maxByteSize bytes, lowering the quality as needed. */
    public static Bitmap compressByQuality(Bitmap src, long maxByteSize, boolean recycle) {
        if (src == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        // Qualities tried are 100, 90, and so on down to 10. With a maximum of 50000 bytes and
        // sizes of 120000 at 100 and 45000 at 90, the loop stops at 90. When even 10 is too large,
        // that last encoding is used anyway.
        do {
            out.reset();
            src.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxByteSize && quality > 0);
        byte[] bytes = out.toByteArray();
        if (recycle && !src.isRecycled()) {
            src.recycle();
        }
        // The result is a new bitmap decoded from the JPEG bytes, so any transparency is gone.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format, boolean recycle) {
        if (src == null || file == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return src.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (recycle && !src.isRecycled()) {
                src.recycle();
            }
        }
    }
}
