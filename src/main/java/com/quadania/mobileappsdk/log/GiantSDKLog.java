/*
 * Writes every SDK message to Android's log under one fixed tag through a single eagerly created
 * instance. The two-argument forms put the given tag at the front of the message instead of using
 * it as the log tag, so ("Pay", "ok") logs "Pay ok".
 */
package com.quadania.mobileappsdk.log;

import android.util.Log;

/**
 * The SDK's logger.
 */
public class GiantSDKLog {
    private static final String TAG = "GiantSDK";
    private static final GiantSDKLog instance = new GiantSDKLog();

    public static GiantSDKLog getInstance() {
        return instance;
    }

    public void d(String msg) {
        Log.d(TAG, msg);
    }

    public void i(String msg) {
        Log.i(TAG, msg);
    }

    public void d(String tag, String msg) {
        Log.d(TAG, tag + " " + msg);
    }

    public void i(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }
}
