/*
 * Wraps UMConfigure behind one lazily created instance. preInit takes any Context and init takes
 * an Activity; both read the channel from JeGameUtility, so the two calls report the same app key
 * and channel.
 */
package com.je.sdks.umeng;

import android.app.Activity;
import android.content.Context;

import com.je.game.JeGameUtility;
import com.je.natives.LogHelper;
import com.umeng.commonsdk.UMConfigure;

/**
 * Starts the UMeng analytics SDK: pre-initialised by the application, initialised by the game, each
 * time with the app key and the channel that the app reports.
 */
public class UMengManager {
    // The game's UMeng app key; a placeholder.
    final private static String umengAppKey = "YOUR_UMENG_APP_KEY";
    private static UMengManager instance;

    public static UMengManager Instance() {
        if (instance == null)
            instance = new UMengManager();
        return instance;
    }

    /**
     * Only a Context is needed here, so this can run from the application before any activity
     * exists.
     */
    public void preInit(Context context) {
        LogHelper.logD("UMengManager preInit " + context.getPackageName());
        UMConfigure.preInit(context, umengAppKey, JeGameUtility.getChannelInfo(context));
    }

    public void init(Activity activity) {
        LogHelper.logD("UMengManager init");
        // The phone device type is passed, and the empty string is the push secret, so no push
        // secret is given.
        UMConfigure.init(activity, umengAppKey, JeGameUtility.getChannelInfo(activity), UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
