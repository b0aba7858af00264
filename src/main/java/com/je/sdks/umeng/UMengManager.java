package com.je.sdks.umeng;

import android.app.Activity;
import android.content.Context;

import com.je.natives.LogHelper;

/**
 * The UMeng analytics SDK is not part of this build: this keeps whether analytics was
 * pre-initialised (by the application) and initialised (by the game), and logs both.
 */
public class UMengManager {
    private static UMengManager instance;
    private boolean preInited = false;
    private boolean inited = false;

    public static UMengManager Instance() {
        if (instance == null)
            instance = new UMengManager();
        return instance;
    }

    public void preInit(Context context) {
        preInited = true;
        LogHelper.logD("UMengManager preInit " + context.getPackageName());
    }

    public void init(Activity activity) {
        inited = true;
        LogHelper.logD("UMengManager init preInited: " + preInited + " inited: " + inited);
    }
}
