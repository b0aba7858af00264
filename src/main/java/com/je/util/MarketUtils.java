/*
 * Opens store pages through a VIEW intent. Every public method builds a URL and hands it to jump,
 * which starts the intent in a new task and logs any failure instead of throwing.
 */
package com.je.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.je.natives.LogHelper;

public class MarketUtils {

    public static void jumpGooglePlay(Context context) {
        jump(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public static void jumpTapTapGlobal(Context context) {
        jump(context, "https://www.taptap.io/app?package=" + context.getPackageName());
    }

    // url 是商店页地址；只给包名时打开应用商店的详情页
    public static void jumpURL(String url, Activity activity) {
        jump(activity, url.contains(":") ? url : "market://details?id=" + url);
    }

    private static void jump(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app can open the URL, the exception is caught, so callers never see a
            // failure.
            context.startActivity(intent);
        } catch (Exception e) {
            LogHelper.logE("jump market e: " + e);
        }
    }
}
