/*
 * Passes the host activity's lifecycle and system callbacks to GiantSDKWrapper through one lazily
 * created instance. onInit has to run first, because it keeps the JeMainActivity and initializes
 * the wrapper with it. Each other method hands its arguments to the matching wrapper call
 * unchanged. The activity-result and permission calls swallow any exception from the wrapper, so
 * the activity's own callback keeps going.
 */
package com.je.sdks.giant;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galbevel.sdk.GiantSDKWrapper;
import com.je.game.JeMainActivity;
import com.je.natives.LogHelper;

public class JeGiantSDKManager {
    private JeMainActivity mActivity;
    private static JeGiantSDKManager instance;
    public static JeGiantSDKManager Instance(){
        if (instance == null){
            instance = new JeGiantSDKManager();
        }
        return instance;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        GiantSDKWrapper.onConfigurationChanged(newConfig);
    }
    public void onInit(JeMainActivity activity) {
        // The instance keeps this activity for as long as the process holds the instance. A later
        // onInit replaces it and initializes the wrapper again.
        mActivity = activity;
        GiantSDKWrapper.init(mActivity);
    }
    public void onResume() {
        GiantSDKWrapper.onResume();
    }
    public void onPause() {
        GiantSDKWrapper.onPause();
    }
    public void onStart() {
        GiantSDKWrapper.onStart();
        // The log line is written only after the wrapper call returns.
        LogHelper.logD("onStart ");
    }
    public void onDestroy() {
        GiantSDKWrapper.onDestroy();
    }
    public void onRestart() {
        GiantSDKWrapper.onRestart();
    }
    public void onStop() {
        GiantSDKWrapper.onStop();
    }
    public void onNewIntent(Intent intent) {
        GiantSDKWrapper.onNewIntent(intent);
    }
    public void onSaveInstanceState(Bundle outState) {
        GiantSDKWrapper.onSaveInstanceState(outState);
    }
    public void onWindowFocusChanged(boolean hasFocus) {
        GiantSDKWrapper.onWindowFocusChanged(hasFocus);
    }
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Exceptions here are thrown away without a log entry, so a wrapper failure while handling
        // the result cannot be seen from this class.
        try {
            GiantSDKWrapper.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        try {
            // As in onActivityResult, exceptions are discarded and do not reach the caller.
            GiantSDKWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
        }
    }
}
