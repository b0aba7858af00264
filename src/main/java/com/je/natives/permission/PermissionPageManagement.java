/*
 * Opens this app's page in the system settings, where the user can change its permissions. One
 * lazily created instance serves every caller, and a failure to open the page is logged, not
 * thrown.
 */
package com.je.natives.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.je.natives.LogHelper;

public class PermissionPageManagement {
    private static PermissionPageManagement instance;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static PermissionPageManagement Instance() {
        if (instance == null)
            instance = new PermissionPageManagement();
        return instance;
    }

    // 打开本应用的设置页面
    public void goToSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI holding this app's package name makes the details screen show this app.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            // If no activity can handle the intent, the exception is caught here, so the call only
            // logs.
            activity.startActivity(intent);
        } catch (Exception e) {
            LogHelper.logE("goToSetting e: " + e);
        }
    }
}
