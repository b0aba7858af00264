/*
 * Receives camera frames from an ImageReader and passes the three YUV_420_888 plane buffers to the
 * Camera2Wrapper obtained through w.a. It also passes the luma and chroma row strides and the
 * chroma pixel stride. If w.o() cannot be acquired at once, the frame is left in the reader.
 * Otherwise, after handling, the new image replaces the one stored through w.d and w.i.
 */
package com.unity3d.player;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;

final class u implements ImageReader.OnImageAvailableListener
{
	/**
	 * Holder passed to w's static accessors for the wrapper and the stored image.
	 */
	final w a;

	u(w holder)
	{
		a = holder;
	}

	@Override
	public final void onImageAvailable(ImageReader reader)
	{
		// Make sure we do not block
        if (w.o().tryAcquire())
        {
            Image image = reader.acquireNextImage();
            if (image != null)
            {
                final Image.Plane[] planes = image.getPlanes();
                if (image.getFormat() != ImageFormat.YUV_420_888 || planes == null || planes.length != 3)
                {
                    // Frames in another format, or without exactly three planes, are logged and
                    // not passed on, but are still kept as the current image.
                    z.Log(6, "Camera2: Wrong image format.");
                }
                else
                {
                    ((Camera2Wrapper) w.a(a)).a(planes[0].getBuffer(), planes[1].getBuffer(), planes[2].getBuffer(), planes[0].getRowStride(), planes[1].getRowStride(), planes[1].getPixelStride());
                }

                // Close the previous image and keep the new one
                Image cImage = w.d(a);
                if (cImage != null)
                    cImage.close();
                // The new image stays open until the next frame replaces it and closes it.
                w.i(a, image);
            }
            w.o().release();
        }
    }
}
