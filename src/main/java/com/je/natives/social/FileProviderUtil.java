/*
 * Saves videos into the device's shared video collection and prepares local files for sharing with
 * other apps. SaveVideo is the entry point: for each non-empty path it either streams the file
 * into a pending MediaStore row (Android Q and later) or copies it into the app's external
 * Downloads folder and registers that copy (earlier versions). It then reports one status code to
 * Unity through the "OnSaveVideoOK" callback. Separately, copyFileToShareDir copies a file into a
 * storage directory picked by getDefaultShareDir, and generateFileUriPath turns a path into a
 * FileProvider content URI. The class holds no mutable state, only constants.
 */
package com.je.natives.social;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import androidx.core.content.FileProvider;

import com.je.natives.CallUnityHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileProviderUtil {

    /**
     * 文件名前缀
     */
    private static final String FILENAME_KEY = "screen";
    /**
     * Appended to the package name to form the FileProvider authority in generateFileUriPath, e.g.
     * package a.b gives a.b.provider; FileProvider rejects an authority that no declared provider
     * uses.
     */
    private static final String FILEPROVIDER_POSTFIX = ".provider";

    /**
     * Returns false without touching the target when the source is missing. Otherwise it creates
     * or truncates the target, copies in 1 KB chunks and lets IOExceptions propagate;
     * try-with-resources closes both streams even on failure.
     */
    public static boolean FileCopy(String from, String to) throws IOException {
        if (!FileExists(from)) {
            return false;
        }
        try (FileInputStream inputStream = new FileInputStream(new File(from));
             FileOutputStream output = new FileOutputStream(new File(to))) {
            byte[] buffer=new byte[1024];
            int byteRead;
            // Only byteRead bytes are written because the last chunk may be partial, e.g. a
            // 2500-byte file is read as 1024, 1024, then 452.
            while ((byteRead=inputStream.read(buffer))!=-1){
                output.write(buffer,0,byteRead);
            }
        }
        return true;
    }

    /**
     * Also true for a directory, since File.exists does not check the type.
     */
    public static boolean FileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * timestamp is written unchanged to all three date columns. DATA points at the copied file
     * itself.
     */
    private static ContentValues GetVideoContentValues(Context context, File videoFile, long timestamp) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.TITLE, videoFile.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, timestamp);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, timestamp);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, timestamp);
        values.put(MediaStore.Video.VideoColumns.DATA, videoFile.getAbsolutePath());
        // The length is read when this runs, so it must be called after the copy has finished.
        values.put(MediaStore.Video.VideoColumns.SIZE, videoFile.length());
        return values;
    }

    private static void NotifySaveVideoOK(int error) {
        // "OnSaveVideoOK", "0" OK; "1" PARAMS_ERROE 所有视频地址都为空; "3" 有视频保存失败
        CallUnityHelper.getInstance().CallBack("OnSaveVideoOK",String.valueOf(error));
    }

    /**
     *
     * @param activity
     * @param dy_videopaths 视频路径列表
     */
    public static void SaveVideo(Activity activity, String[] dy_videopaths) {
        // A null activity or a null or empty array reports code 1 before any work is done.
        if (activity == null || dy_videopaths == null || dy_videopaths.length == 0) {
            NotifySaveVideoOK(1);
            return;
        }
        boolean hasResult = false;
        boolean allSuccess = true;
        for (int i = 0; i < dy_videopaths.length; i++) {
            String dy_videopath = dy_videopaths[i];
            // Null or empty entries are skipped; they count neither as a result nor as a failure.
            if (dy_videopath != null && dy_videopath.length() != 0) {
                boolean result;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    result = SaveVideoByAndroidQ(activity, dy_videopath);
                }else{
                    result = SaveVideoLegacy(activity, dy_videopath);
                }
                hasResult = true;
                // The loop continues after a failure so every path is still attempted; a single
                // failure is enough to turn the final code into 3.
                allSuccess = allSuccess && result;
            }
        }
        // Example: {null, ""} reports 1; {"a.mp4", "b.mp4"} where b fails reports 3; if both
        // succeed it reports 0.
        if (!hasResult) {
            NotifySaveVideoOK(1);
        } else if (!allSuccess) {
            NotifySaveVideoOK(3);
        } else {
            NotifySaveVideoOK(0);
        }
    }

    /**
     * Inserts a Movies/dh row named after the current second, flagged IS_PENDING=1 with an expiry
     * one day ahead, and streams the file into it. After a full copy it clears the flag and the
     * expiry. After the insert, any failure deletes the row and returns false.
     */
    public static boolean SaveVideoByAndroidQ(Activity activity, String path) {
        long currentTime = System.currentTimeMillis();
        String displayName = getFileDateName();
        ContentValues values = new ContentValues();
        // 保存到 Movies/dh 目录
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES+ File.separator+"dh");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        // These date columns are in seconds, hence /1000; DATE_EXPIRES adds one day in
        // milliseconds before dividing.
        values.put(MediaStore.Images.Media.DATE_ADDED,currentTime/1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED,currentTime/1000);
        values.put(MediaStore.Video.Media.DATE_EXPIRES, (currentTime + DateUtils.DAY_IN_MILLIS) / 1000);
        values.put(MediaStore.Video.Media.IS_PENDING, 1);
        ContentResolver contentResolver = activity.getBaseContext().getContentResolver();
        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // A null URI means no row was created, so there is nothing to delete.
        if (uri == null) {
            return false;
        }

        try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
            if (outputStream != null) {
                try (FileInputStream inputStream = new FileInputStream(new File(path))) {
                    byte[] buffer = new byte[1024];
                    int byteRead;
                    while ((byteRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, byteRead);
                    }
                    outputStream.flush();
                }
            } else {
                // Deleting here keeps an empty pending row from being left behind.
                contentResolver.delete(uri, null,null);
                return false;
            }
        } catch (Exception e) {
            // A failed delete is ignored; the method still returns false for the original failure.
            try {
                contentResolver.delete(uri, null,null);
            } catch (Exception e1){}
            return false;
        }
        // 写入完成，取消待定状态
        values.clear();
        values.put(MediaStore.Video.Media.IS_PENDING, 0);
        values.putNull(MediaStore.Video.Media.DATE_EXPIRES);
        contentResolver.update(uri, values, null, null);
        return true;
    }

    /**
     * Copies the file into the app's external Downloads directory, inserts a MediaStore row whose
     * DATA points at that copy, and broadcasts a scan request. It returns true only when the copy
     * succeeded and the insert returned a URI; any exception yields false.
     */
    private static boolean SaveVideoLegacy(Activity activity, String path) {
        boolean ret = false;
        try {
            File videoFile =  new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),getFileDateName());
            boolean result = FileCopy(path, videoFile.getAbsolutePath());
            if (result) {
                ContentResolver contentResolver = activity.getApplicationContext().getContentResolver();
                ContentValues values = GetVideoContentValues(activity.getApplicationContext(), new File(videoFile.getAbsolutePath()), System.currentTimeMillis());
                Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                activity.getApplicationContext().sendBroadcast(scanIntent);
                ret = uri != null;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Copies with a single transferFrom call. Both channels are closed in finally, input first,
     * and exceptions propagate to the caller.
     */
    private static void copyFile(File source, File dest) throws IOException {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } finally {
            if (inputChannel != null) {
                inputChannel.close();
            }
            if (outputChannel != null) {
                outputChannel.close();
            }
        }
    }

    /**
     * Copies the file into the share directory under a time-prefixed name, e.g. clip.mp4 becomes
     * yyyy-MM-dd_HH-mm-ss_clip.mp4. A file with that name is deleted first. Exceptions are printed
     * and the target File is returned either way.
     */
    public static File copyFileToShareDir(Context context, File file) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern("yyyy-MM-dd_HH-mm-ss_");
        String name = simpleDateFormat.format(new Date()) + file.getName();
        File buf = new File(getDefaultShareDir(context), name);
        try {
            if (buf.exists()) {
                buf.delete();
            }
            copyFile(file, buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf;
    }

    public static String generateFileUriPath(Activity activity, String path) {
        Uri videoUrl;
        String result = path;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = activity.getPackageName() + FILEPROVIDER_POSTFIX;
                File shareFile = new File(path);
                videoUrl = FileProvider.getUriForFile(activity.getApplicationContext(), authority, shareFile);
                // The grant has to happen here, before the receiving package tries to open the
                // URI.
                activity.grantUriPermission("com.ss.android.ugc.aweme", videoUrl, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                result = videoUrl.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the internal cache when external storage is not mounted, the first external media
     * directory on Q and later, and otherwise the external cache. If the external cache is
     * unavailable it builds an Android/data/<package>/cache path by hand. The mkdirs result is not
     * checked.
     */
    private static File getDefaultShareDir(Context context) {
        File buf;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            buf = context.getCacheDir();
            if (buf == null) {
                // Hand-built fallback under the data directory, used only when getCacheDir returns
                // null.
                buf = new File(Environment.getDataDirectory().getPath() + "/data/" + context.getPackageName() + "/cache/");
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            buf = context.getExternalMediaDirs()[0];
        } else {
            File externalCache = null;
            try {
                externalCache = context.getExternalCacheDir();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (externalCache == null) {
                buf = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "Android/data/" + context.getPackageName() + "/cache/");
            } else {
                buf = externalCache;
            }
        }
        try {
            buf.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf;
    }

    /**
     * 生成文件的名字，形如 screen_yyyyMMddHHmmss.mp4
     */
    private static String getFileDateName() {
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // Names have one-second resolution, so two calls within the same second give the same
        // name; on the legacy path the later copy truncates the earlier file.
        return String.format("%s_%s.mp4", FILENAME_KEY, formatter.format(date));
    }

    /**
     * Takes the text after the last '/' and before the first '?', e.g. "x/a/b.mp4?t=1" gives
     * "b.mp4". With no '/', lastIndexOf returns -1 and the whole string is used; a null url throws
     * NullPointerException.
     */
    public static final String getFileNameByUrl(String url) {
        String name = url.substring(url.lastIndexOf("/") + 1);
        int end = name.indexOf("?") == -1 ? name.length() : name.indexOf("?");
        return name.substring(0, end);
    }
}
