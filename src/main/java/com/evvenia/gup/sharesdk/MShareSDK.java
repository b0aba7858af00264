/*
 * Process-wide singleton that remembers the platform of the latest login or share and gives out
 * the application Context from ZTBaseApplication.
 */
package com.evvenia.gup.sharesdk;

import android.content.Context;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.quadania.mobileappsdk.common.ZTBaseApplication;

/**
 * The share SDK: it knows the platform of the action under way, whose callback gets the result.
 */
public class MShareSDK {
    private static final MShareSDK instance = new MShareSDK();
    /**
     * Set by each MPlatformWX doLogin or doShare, so a newer action replaces the platform of an
     * older one that has not yet answered.
     */
    private MPlatform mPlatform;

    public static MShareSDK getInstance() {
        return instance;
    }

    public Context getContext() {
        return ZTBaseApplication.getInstance();
    }

    public MPlatform getmPlatform() {
        return mPlatform;
    }

    public void setmPlatform(MPlatform platform) {
        this.mPlatform = platform;
    }
}
