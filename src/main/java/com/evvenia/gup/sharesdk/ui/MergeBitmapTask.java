/*
 * Builds a branded version of a screenshot off the main thread and then hands it to MShareSDK.
 * doInBackground copies the share file into NetHelper's save directory, decodes it, and passes it
 * to mergeBitmap with the orientation from IZTLibBase. onPostExecute saves the result as a JPEG
 * under the same file name, makes it the params' media, and shares it as an image on the platform
 * given to the constructor. If any background step fails, the task returns null and nothing is
 * shared.
 */
package com.evvenia.gup.sharesdk.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.NonNull;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Func： 图片后台异步合成
 */
public class MergeBitmapTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Platform name forwarded to doShare once the image is ready.
     */
    private String platName;
    private GAShareParams shareParams;

    public MergeBitmapTask(@NonNull String platName, GAShareParams shareParams) {
        this.platName = platName;
        this.shareParams = shareParams;
    }

    //Read image from assets
    private static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        // Returns null when the asset cannot be opened, after printing the stack trace.
        AssetManager assetManager = context.getAssets();
        Bitmap image = null;
        try {
            InputStream is = assetManager.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Draws, in order: a blurred copy of the whole screenshot as background, the logo at the
     * top-left corner, the QR image at the bottom-right, a white frame with a gray shadow, and the
     * unblurred screenshot scaled into that frame. The frame comes before the preview so the
     * preview sits on top of it. Border, margin and logo and QR height ratios are fractions of the
     * bitmap height. The container ratio scales width and height alike, and the two width ratios
     * are aspect ratios.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Bitmap mergeBitmap(Bitmap bitmap, Context context, boolean isHV) {
        Bitmap blurBitmap = ImageUtils.renderScriptBlur(bitmap, 24f, false);
        int width = blurBitmap.getWidth();
        int height = blurBitmap.getHeight();
        float ratio_border = 0.03f;// 预览图白边宽度比例
        float ratio_margin_qr_right = 0.016f;// 二维码右边距比例
        float ratio_margin_qr_bottom;// 二维码底边距比例
        float ratio_height_logo;//logo 高度比例
        float ratio_width_logo;//logo 宽高比
        float ratio_height_qr;//qr 高度比例
        float ratio_width_qr;//qr 宽高比
        float ratio_container;//中间预览缩略图比例

        if (isHV) {//横版
            ratio_margin_qr_bottom = 0.016f;
            ratio_height_logo = 0.29f;
            ratio_width_logo = 0.833f;
            ratio_height_qr = 0.29f;
            ratio_width_qr = 0.878f;
            ratio_container = 0.65f;
        } else {
            ratio_margin_qr_bottom = 0.015f;
            ratio_height_logo = 0.13f;
            ratio_width_logo = 2.245f;
            ratio_height_qr = 0.15f;
            ratio_width_qr = 0.888f;
            ratio_container = 0.6f;
            ratio_border = 0.016f;
            ratio_margin_qr_right = 0.03f;
        }
        // Landscape example for a 1920x1080 screenshot: border 32, logo 260x313, QR 274x313, both
        // QR margins 17.28, preview 1248x702.
        int borderSpace = (int) (ratio_border * height);
        int logoHeight = (int) (ratio_height_logo * height);
        int logoWidth = (int) (logoHeight * ratio_width_logo);
        float qrMarginBottom = ratio_margin_qr_bottom * height;
        float qrMarginRight = ratio_margin_qr_right * height;
        int qrHeight = (int) (ratio_height_qr * height);
        int qrWidth = (int) (qrHeight * ratio_width_qr);
        int containerWidth = (int) (width * ratio_container);
        int containerHeight = (int) (height * ratio_container);

        // 白色带阴影的预览图边框
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(10, 0, 0, Color.GRAY);
        Bitmap temp = Bitmap.createBitmap(width, height, blurBitmap.getConfig());
        Canvas canvas = new Canvas(temp);
        canvas.drawBitmap(blurBitmap, new Matrix(), null);

        if (isHV) {
            // The gap splits the width left after the logo, frame, QR and right margin equally
            // between the two sides of the frame. For 1920x1080 it is
            // (1920-260-274-1248-17.28-64)/2 = 28, which places the frame at x 288 to 1600 and the
            // QR at x 1628.72.
            int container_gap = (int) ((width - logoWidth - qrWidth - containerWidth - qrMarginRight - borderSpace * 2) / 2.0f);
            Bitmap mLogo = getImageFromAssetsFile(context, "giant_shareplugin_screenshot_logo_l.png");
            Bitmap logo = ImageUtils.scale(mLogo, logoWidth, logoHeight);
            canvas.drawBitmap(logo, 0, 0, null);// x, y ,画图初始位置

            Bitmap mQR = getImageFromAssetsFile(context, "giant_shareplugin_screenshot_qr_l.png");
            Bitmap qr = ImageUtils.scale(mQR, qrWidth, qrHeight);
            float r_qrSpace = width - qrWidth - qrMarginRight;
            float b_qrSpace = height - qrHeight - qrMarginBottom;
            canvas.drawBitmap(qr, r_qrSpace, b_qrSpace, null);// x, y ,画图初始位置

            // The preview is centred vertically at (1080-702)/2 = 189. The white frame extends 32
            // above and below it and 64 further to the right, so the preview drawn at x 320 gets
            // an equal 32-pixel border on every side.
            int container_t = (height - containerHeight) / 2;
            int container_l = logoWidth + container_gap;
            float container_white_L = container_l;
            float container_white_T = container_t - borderSpace;
            float container_white_R = container_l + containerWidth + borderSpace * 2;
            float container_white_B = container_t + containerHeight + borderSpace;
            canvas.drawRect(container_white_L, container_white_T, container_white_R, container_white_B, paint);

            float container_L = container_l + borderSpace;
            float container_T = container_t;
            Bitmap mContainer = ImageUtils.scale(bitmap, containerWidth, containerHeight);
            canvas.drawBitmap(mContainer, container_L, container_T, null);// x, y ,画图初始位置
        } else {
            // Portrait stacks the same pieces vertically: logo, gap, frame, gap, QR, bottom
            // margin, with the preview centred horizontally. For 1080x1920 the border is 30, logo
            // 559x249, QR 255x288 and preview 648x1152. That gives a gap of 71, a frame from y 320
            // to 1532, and the QR at y 1603.2.
            int container_gap = (int) ((height - logoHeight - qrHeight - containerHeight - qrMarginBottom - borderSpace * 2) / 2.0f);
            Bitmap mLogo = getImageFromAssetsFile(context, "giant_shareplugin_screenshot_logo_p.png");
            Bitmap logo = ImageUtils.scale(mLogo, logoWidth, logoHeight);
            canvas.drawBitmap(logo, 0, 0, null);// x, y ,画图初始位置

            Bitmap mQR = getImageFromAssetsFile(context, "giant_shareplugin_screenshot_qr_p.png");
            Bitmap qr = ImageUtils.scale(mQR, qrWidth, qrHeight);
            float r_qrSpace = width - qrWidth - qrMarginRight;
            float b_qrSpace = height - qrHeight - qrMarginBottom;
            canvas.drawBitmap(qr, r_qrSpace, b_qrSpace, null);// x, y ,画图初始位置

            int container_l = (width - containerWidth) / 2;
            int container_t = logoHeight + container_gap;
            float container_white_L = container_l - borderSpace;
            float container_white_T = container_t;
            float container_white_R = container_l + containerWidth + borderSpace;
            float container_white_B = container_t + containerHeight + borderSpace * 2;
            canvas.drawRect(container_white_L, container_white_T, container_white_R, container_white_B, paint);

            float container_L = container_l;
            float container_T = container_t + borderSpace;
            Bitmap mContainer = ImageUtils.scale(bitmap, containerWidth, containerHeight);
            canvas.drawBitmap(mContainer, container_L, container_T, null);// x, y ,画图初始位置
        }
        return temp;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        try {
            // The save path here is built from the IZTLibBase context, while onPostExecute builds
            // its path from the activity.
            File file = new File(NetHelper.getSaveDirectory(IZTLibBase.getInstance().getContext()) + "/" + shareParams.getFile().getName());
            FileUtils.copyFile(shareParams.getFile(), file, null);
            Bitmap bitmap = ImageUtils.getBitmap(file);
            // isLandscape selects the horizontal layout in mergeBitmap.
            return mergeBitmap(bitmap, IZTLibBase.getInstance().getContext(), IZTLibBase.getInstance().isLandscape());
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null result means the background step failed, and the share is dropped without any
        // message.
        if (bitmap == null) {
            return;
        }
        try {
            File file = new File(NetHelper.getSaveDirectory(IZTLibBase.getInstance().getActivity()) + "/" + shareParams.getFile().getName());
            // The merged JPEG, not the original file, becomes the media that doShare receives.
            ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, true);
            shareParams.setObjMedia(file);
            MShareSDK.getInstance().doShare(IZTLibBase.getInstance().getActivity(), platName, shareParams, GAShareType.GAShareTypeImage);
        } catch (Throwable e) {
            // Exceptions while saving or sharing are logged, not rethrown.
            GiantSDKLog
                    .getInstance()
                    .d("MergeBitmapTask",
                            "MergeBitmapTask -- MergeBitmapTask: exception "
                                    + e.getMessage());
        }
    }
}
