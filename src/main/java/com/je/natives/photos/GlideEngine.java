/*
 * Loads images for the picture selector with Glide. Every method first checks the request's
 * context and drops the request if it fails. The detailed loadImage loads a bitmap, reports
 * loading start and end to the callback, and chooses by aspect ratio between the plain view and
 * the long-image view. Folder covers and grid cells are centre-cropped.
 */
package com.je.natives.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The picture selector's image loader, over Glide. A request for a page that is finishing or gone
 * is dropped.
 */
public class GlideEngine implements ImageEngine {
    /** An image this many times taller than wide is shown in the long-image view. */
    private static final int LONG_IMAGE_RATIO = 3;

    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * The first call creates the single instance and later calls return it.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        // A CustomViewTarget bound to imageView ties the request to that view, so the code below
        // decides by hand which view gets the bitmap.
        Glide.with(context).asBitmap().load(url).into(new CustomViewTarget<ImageView, Bitmap>(imageView) {
            @Override
            protected void onResourceLoading(@Nullable Drawable placeholder) {
                // The callback is optional, so every use of it is checked for null.
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    // Loading is hidden before the views are switched, so the spinner never
                    // outlasts the image.
                    callback.onHideLoading();
                }
                // An image counts as long only when a long-image view exists. For example,
                // 300×1000 gives 1000 > 900, which is long, while 300×800 is not.
                boolean longImage = longImageView != null && bitmap.getHeight() > bitmap.getWidth() * LONG_IMAGE_RATIO;
                imageView.setVisibility(longImage ? View.GONE : View.VISIBLE);
                // longImageView is optional, so it is only shown or hidden when one was passed.
                if (longImageView != null) {
                    longImageView.setVisibility(longImage ? View.VISIBLE : View.GONE);
                }
                if (longImage) {
                    // longImage is true only when longImageView is non-null, so this call cannot
                    // dereference null.
                    longImageView.setImage(ImageSource.bitmap(bitmap));
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // On failure the loading indicator is hidden as well, so it does not stay on
                // screen.
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            // Nothing is done here, so the view keeps whatever image it showed when the request is
            // cleared.
            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        // asBitmap decodes a still frame, so an animated file shows as a fixed folder cover.
        Glide.with(context).asBitmap().load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }
        // There is no asBitmap here, so Glide loads a drawable and grid cells can animate.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
