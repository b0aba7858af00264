/*
 * A download runs on ThreadPool, and the install step is posted back to the UI thread only when
 * the copy ends without IOException. install builds an ACTION_VIEW intent for the APK, using a
 * FileProvider content URI on Android 7 and later and a plain file URI before that.
 */
package com.je.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.je.natives.LogHelper;
import com.je.natives.ui.webview.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads an update APK off the UI thread into the app's external files folder, under the name it
 * is given and over an earlier copy, then starts the installer.
 */
public class DownloadApk {
    private final Activity activity;

    public DownloadApk(Activity activity) {
        this.activity = activity;
    }

    public void startDownloadingApk(String url, String fileName) {
        LogHelper.logD("startDownloadingApk " + fileName + " : " + url);
        File apkFile = new File(activity.getExternalFilesDir(null), fileName);
        ThreadPool.execute(() -> {
            // Both streams are closed on any exit; a failed download leaves the partial file in
            // place and skips the install.
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apkFile)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int len; (len = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                LogHelper.logE("startDownloadingApk failed : " + e);
                return;
            }
            activity.runOnUiThread(() -> install(apkFile));
        });
    }

    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared in the manifest with a path that covers the external files folder.
            apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", apkFile);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // A missing installer or a refused URI is only logged.
            LogHelper.logE("install apk e: " + e);
        }
    }
}
