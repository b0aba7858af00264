/*
 * Runs the parent framework's start-up first, then has UMengManager pre-initialise with this
 * application.
 */
package com.je.sdks;

import com.je.sdks.umeng.UMengManager;
import com.quadania.ztgameframework.ZTApplication;

public class SdksApplication extends ZTApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        UMengManager.Instance().preInit(this);
    }
}
