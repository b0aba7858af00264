/*
 * Restarts the app and reads its version name. The restart starts the launch activity in a fresh
 * task, finishes the caller and kills the current process.
 */
package com.je.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AppUtils {

    // 通过启动 Intent 重新打开应用，并结束当前进程
    public static void flashToRestartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // NEW_TASK together with CLEAR_TASK starts the launcher activity in a new task and
            // removes the task's old activities.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        // The process is killed even when there is no launch intent, so in that case the app just
        // closes.
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Delegates to SystemUtils.getAppVersionName.
     */
    public static String getVersionName(Context context) {
        return SystemUtils.getAppVersionName(context);
    }
}
