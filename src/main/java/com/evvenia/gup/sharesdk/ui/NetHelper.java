/*
 * Sends user feedback with an attached image as a multipart form post, asks the server for
 * exception settings by type and platform, and finds a local folder for screenshots. feedback
 * shrinks an oversized image in place before the upload, so the file sent is the one on disk after
 * that step. Both requests are enqueued and report only through the given callback.
 * getSaveDirectory returns null rather than throwing when the folder can't be made.
 */
package com.evvenia.gup.sharesdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ImageUtils;

import java.io.File;

public final class NetHelper {
    public static final String FEEDBACKDIR = "shotdir";
    /**
     * Size limit in bytes (1,048,576) above which a feedback image is recompressed before upload.
     */
    private static final long IMAGE_MAX = 1024 * 1024;

    public static void feedback(String contents, File file, String feedbackType, ZTDefaultAsynCallback callback) {
        // Example: a 3,000,000-byte file exceeds the limit, so it is decoded, recompressed as JPEG
        // toward 1,048,576 bytes and written back over the same file. The caller's file is
        // therefore changed on disk.
        if(file.length()>IMAGE_MAX){
            Bitmap bitmap= ImageUtils.compressByQuality(ImageUtils.getBitmap(file), IMAGE_MAX, true);
            ImageUtils.save(bitmap,file, Bitmap.CompressFormat.JPEG,true);
        }
        // A missing game id or account id is sent as an empty string rather than null, and openid
        // is read from the "accid" user-info entry.
        ZTHttpService.postForm()
                .url("https://api.example/sdk-plugins/api/feedback")
                .addParams("game_id", IZTLibBase.getUserInfo().get("game_id") == null ? "" : IZTLibBase.getUserInfo().get("game_id"))
                .addParams("channel_id", "" + IZTLibBase.getInstance().getPlatform())
                .addParams("feedback_type", feedbackType)
                .addParams("content", contents)
                .addParams("openid", !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("accid")) ? IZTLibBase.getUserInfo().get("accid") : "")
                .addParams("imei", ZTDeviceInfo.getInstance().getDeviceId())
                .addFile("file", file)
                .enqueue(callback);
    }

    public static void getDevicesShotFileDir(String exceptionsType, String platform, ZTDefaultAsynCallback callback) {
        ZTHttpService.get()
                .url(ZTConsts.Config.CONFIG_SDK_APIS_URL +"/sdk-plugins/api/exception")
                .addParams("exceptions_type", exceptionsType)
                .addParams("platform", platform)
                .enqueue(callback);
    }

    public static String getSaveDirectory(Context context) {
        try {
            // getExternalCacheDir can return null when external storage is unavailable; the
            // resulting exception is caught below and turned into a null result.
            String path = context.getExternalCacheDir().getPath() + "/" + FEEDBACKDIR;
            File file = new File(path);
            // An existing folder is reused; null is returned only when the folder is absent and
            // mkdirs fails.
            if (!file.exists() && !file.mkdirs()) {
                return null;
            }
            return path;
        } catch (Throwable e) {
            GiantSDKLog.getInstance().d("FeedBackDialog", "RecordService -- getSaveDirectory: exception " + e.getMessage());
        }
        return null;
    }
}
