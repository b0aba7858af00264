/*
 * Copies a local image file into the device's shared photo storage and reports the outcome to the
 * Unity side. SaveImage picks a path by API level. Below API 29, the file is copied into the app's
 * external Downloads folder, registered with MediaStore by its file path, and announced to the
 * media scanner. From API 29 on, a pending MediaStore row is created under Pictures/dh, the bytes
 * are streamed into it, and the row is then published. Both paths end in one "OnSavePhotoOK"
 * callback: the source fileUrl on success, or an empty string through CancelSaveImage on failure.
 */
package com.je.natives.photos;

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
import android.util.Log;

import com.je.natives.CallUnityHelper;
import com.je.natives.social.FileProviderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

public class ImageSaveHelper {
    private static final String TAG = "ImageSaveHelper";

    /**
     * 取消保存
     * */
    public static void CancelSaveImage(){
        // The cancel case reuses the success callback name with an empty string, so the receiver
        // must tell the two apart by the argument.
        Log.i(TAG, "CancelSaveImage");
        CallUnityHelper.getInstance().CallBack("OnSavePhotoOK", "");
    }

    /**
     * The split is at Q (API 29), so the method named for Android 11 also handles Android 10.
     */
    public static void SaveImage(Activity ac, String fileUrl){
        // 安卓10及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            saveImageByAndroid11(ac, fileUrl);
        }
        else{
            // 安卓10以下
            saveImageByAndroid10(ac, fileUrl);
        }
    }

    /**
     * timestamp is in milliseconds: DATE_TAKEN takes it as given, DATE_ADDED and DATE_MODIFIED in
     * seconds. SIZE is read from the file, so call this after the copy has finished.
     */
    private static ContentValues buildImageValues(Context context, File imageFile, long timestamp) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, imageFile.getName());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageFile.getName());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timestamp);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, timestamp / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, timestamp / 1000);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.DATA, imageFile.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.SIZE, imageFile.length());
        return values;
    }

    // 安卓10以下保存图片
    private static void saveImageByAndroid10(Activity ac, String fileUrl){
        // Any exception, including one from the copy or the MediaStore insert, ends in
        // CancelSaveImage, so exactly one callback is sent per call.
        try{
            // 本地文件
            File imageFile = new File(ac.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), FileProviderUtil.getFileNameByUrl(fileUrl));
            // copy
            boolean result = FileProviderUtil.FileCopy(fileUrl, imageFile.getAbsolutePath());
            // A copy that reports false gets the same empty-string callback as an exception.
            if(result){
                ContentResolver resolver = ac.getContentResolver();
                // Built only after FileCopy returns, so the SIZE column sees the finished file.
                ContentValues values = buildImageValues(ac, imageFile, System.currentTimeMillis());
                // The row points at the copy in the app folder through DATA, which this older
                // storage model still reads.
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.fromFile(imageFile));
                // The scan broadcast makes the gallery index the copied file.
                ac.getApplicationContext().sendBroadcast(scanIntent);
                // The callback carries the source fileUrl, not the path of the copy.
                CallUnityHelper.getInstance().CallBack("OnSavePhotoOK", fileUrl);
            }else{
                CancelSaveImage();
            }
            Log.i(TAG, "SaveImageByAndroid10 result:" + result + " | fileUrl:" + fileUrl);
        }catch (Exception e){
            Log.e(TAG, "SaveImageByAndroid10 error:" + e.toString());
            CancelSaveImage();
        }
    }

    // 安卓10及以上保存图片
    private static void saveImageByAndroid11(Activity ac, String fileUrl){
        // Kept in milliseconds here and divided by 1000 for each seconds-based column below.
        long imageTime = System.currentTimeMillis();
        String imageName = FileProviderUtil.getFileNameByUrl(fileUrl);
        // values用于指定媒体文件的各种属性
        ContentValues values = new ContentValues();
        // 注意，MediaStore.Images.Media.DATA自Android10以后就过期了
        // 如果想获得文件的保存路径，需要通过ContentResolver查询uri
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "dh"); // 文件存储路径，注意只能是dcim、pictures、movies几个顶层目录，否则会抛出IllegalArgumentException异常
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_ADDED, imageTime / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, imageTime / 1000);
        // DAY_IN_MILLIS is 86,400,000 ms, so the row expires 86,400 seconds after imageTime unless
        // the clear at the end of the copy runs first.
        values.put(MediaStore.Images.Media.DATE_EXPIRES, (imageTime + DateUtils.DAY_IN_MILLIS) / 1000); // 设置文件的有效期（单位为秒），有效期一过，系统将自动清除该文件
        values.put(MediaStore.Images.Media.IS_PENDING, 1); // 将该文件设置为“待定”
        ContentResolver resolver = ac.getBaseContext().getContentResolver(); // 用ContentResolver插入
        Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try{
            // fileUrl is opened as a local filesystem path. Both streams are closed however the
            // copy ends.
            try (OutputStream outputStream = resolver.openOutputStream(insertUri); // 设置输出流
                 FileInputStream inputStream = new FileInputStream(new File(fileUrl))) {
                // Copies in 1024-byte chunks; read returns -1 at end of file, and only the len
                // bytes actually read are written.
                int len = 0;
                byte[] buf = new byte[1024];
                while ((len = inputStream.read(buf)) != -1) { // 读取的数据保存到buf
                    outputStream.write(buf, 0, len); // 把buf的数据写入到输出流
                }
            }
            Log.i(TAG, "SaveImageByAndroid11 success fileUrl:" + fileUrl);
            // Cleared so the update below sends only the two columns being changed, not the full
            // insert set.
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0); // 取消文件的独占状态
            values.putNull( MediaStore.Images.Media.DATE_EXPIRES); // 将文件的过期时间设置为空，让该文件长期存在
            // Publishing only after the copy finishes means other apps never see a half-written
            // image.
            resolver.update(insertUri, values, null, null); // 更新文件属性
            CallUnityHelper.getInstance().CallBack("OnSavePhotoOK", fileUrl);
        }catch (Exception e){
            Log.e(TAG, "SaveImageByAndroid11 error:" + e.toString());
            // A row that could not be made or filled cancels the save, so the game is not left
            // waiting.
            CancelSaveImage();
        }
    }
}
