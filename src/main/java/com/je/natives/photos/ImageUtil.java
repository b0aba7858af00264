/*
 * Decodes an image file into a bitmap of exactly the requested size. A bounds-only decode first
 * reads the source dimensions. A sample size is then picked from the source-to-target ratios and
 * raised until a pixel limit is met. The image is decoded and scaled with its aspect ratio kept,
 * and finally either center-cropped to the target or drawn onto a black canvas of the target size.
 */
package com.je.natives.photos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

public class ImageUtil {

    /**
     * Note the parameter order is height, then width. With crop, the image fills the target and is
     * center-cropped to exactly width x height. Without crop, it fits inside and is drawn at the
     * top-left of a width x height ARGB_8888 bitmap. Returns null on decode failure or
     * OutOfMemoryError.
     */
    public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        try {
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so tmp
            // is normally null.
            options.inJustDecodeBounds = true;
            Bitmap tmp = BitmapFactory.decodeFile(path, options);
            if (tmp != null) {
                tmp.recycle();
            }

            Log.d("Unity ImageUtil:", "extractThumbNail: round=" + width + "x" + height + ", crop=" + crop);
            // For a 4000x3000 source and a target of width 200 and height 100: beY = 30 and beX =
            // 20. Crop takes the smaller ratio (20), so both sides stay at least as large as the
            // target; fit takes the larger (30).
            double beY = (double) options.outHeight / height;
            double beX = (double) options.outWidth / width;
            Log.d("Unity ImageUtil:", "extractThumbNail: extract beX = " + beX + ", beY = " + beY);
            options.inSampleSize = (int)(crop ? (beY > beX ? beX : beY) : (beY < beX ? beX : beY));

            // 增大采样率，直到像素数不超过上限
            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }
            // The pixel count is divided by the sample size itself, not by its square. For
            // 4000x3000 at sample 20, that gives 600,000, which is under the limit, so the loop
            // does not run.
            while (options.outWidth * options.outHeight / options.inSampleSize > 2764800) {
                ++options.inSampleSize;
            }

            // One side is pinned to the target and the other follows the source aspect. In the
            // crop example, beY > beX gives newHeight = 200*3000/4000 = 150, so the image becomes
            // 200x150 and the y offset is (150-100)>>1 = 25.
            int newWidth = width;
            int newHeight = height;
            if (crop) {
                if (beY > beX) {
                    newHeight = (int) ((double) width * options.outHeight / options.outWidth);
                } else {
                    newWidth = (int) ((double) height * options.outWidth / options.outHeight);
                }
            } else if (beY < beX) {
                newHeight = (int) ((double) width * options.outHeight / options.outWidth);
            } else {
                newWidth = (int) ((double) height * options.outWidth / options.outHeight);
            }

            // The second decode allocates pixels at the chosen sample size, reusing the bounds
            // read into the same options.
            options.inJustDecodeBounds = false;
            Log.i("Unity ImageUtil:", "bitmap required size=" + newWidth + "x" + newHeight + ", orig=" + options.outWidth + "x" + options.outHeight + ", sample=" + options.inSampleSize);
            Bitmap bm = BitmapFactory.decodeFile(path, options);
            if (bm == null) {
                Log.e("Unity ImageUtil:", "bitmap decode failed");
                return null;
            }

            Log.i("Unity ImageUtil:", "bitmap decoded size=" + bm.getWidth() + "x" + bm.getHeight());
            // Scaling goes to newWidth x newHeight whatever size the sampled decode produced.
            Bitmap scale = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
            if (scale != null) {
                bm.recycle();
                bm = scale;
            }

            // In fit mode, the scaled image fills one side of the target exactly, and the leftover
            // strip on the right or bottom stays black.
            if (crop) {
                // For example, (266-200)>>1 gives an x offset of 33.
                scale = Bitmap.createBitmap(bm, (bm.getWidth() - width) >> 1, (bm.getHeight() - height) >> 1, width, height);
                if (scale != null) {
                    bm.recycle();
                    bm = scale;
                    Log.i("Unity ImageUtil:", "bitmap croped size=" + scale.getWidth() + "x" + scale.getHeight());
                }
            } else {
                // The picture is drawn over opaque black.
                scale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(scale);
                canvas.drawColor(Color.BLACK);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                canvas.drawBitmap(bm, 0.0F, 0.0F, paint);
                bm.recycle();
                bm = scale;
            }

            return bm;
        } catch (OutOfMemoryError e) {
            Log.e("Unity ImageUtil:", "decode bitmap failed: " + e.getMessage());
            return null;
        }
    }
}
