package com.je.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.je.natives.LogHelper;
import com.je.natives.ui.webview.DownloadManager;

import java.io.File;

/**
 * Downloads an update APK off the UI thread through DownloadManager, then starts the installer.
 */
public class DownloadApk {
    private final Activity activity;

    public DownloadApk(Activity activity) {
        this.activity = activity;
    }

    public void startDownloadingApk(String url, String fileName) {
        LogHelper.logD("startDownloadingApk " + fileName + " : " + url);
        DownloadManager.getInstance().download(url, new DownloadManager.DownLoadListener() {
            @Override
            public void onDownLoadSucceed(String path) {
                install(new File(path));
            }

            @Override
            public void onDownLoadError(int errorCode, String errorStr) {
                LogHelper.logE("startDownloadingApk failed " + errorCode + " : " + errorStr);
            }
        });
    }

    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= 24) {
            apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogHelper.logE("install apk e: " + e);
        }
    }
}
