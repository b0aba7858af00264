// Stand-in for the Giant SDK core (a sign-in and payment service, not part of the project): it
// holds the activity it is given and logs each lifecycle call it receives under the tag
// "IZTLibBase"; it signs nobody in and takes no payment.
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public class IZTLibBase {
    private static final String TAG = "IZTLibBase";
    private static IZTLibBase instance;

    private final Activity activity;

    private IZTLibBase(Activity activity) {
        this.activity = activity;
    }

    public static IZTLibBase newInstance(Activity activity) {
        instance = new IZTLibBase(activity);
        return instance;
    }

    public static IZTLibBase getInstance() {
        return instance;
    }

    public static void delInstance() {
        instance = null;
    }

    public Activity getActivity() {
        return activity;
    }

    private void record(String call) {
        Log.d(TAG, call);
    }

    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onConfigurationChangedQuadaNia(Configuration newConfig) {
        record("onConfigurationChanged");
    }

    public void destroyQuadaNia() {
        record("destroy");
    }

    public void onNewIntentQuadaNia(Intent intent) {
        record("onNewIntent");
    }

    public void onPauseQuadaNia() {
        record("onPause");
    }

    public void onRequestPermissionsResultQuadaNia(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult " + requestCode);
    }

    public void onRestartQuadaNia() {
        record("onRestart");
    }

    public void onResumeQuadaNia() {
        record("onResume");
    }

    public void onSaveInstanceState(Bundle outState) {
        record("onSaveInstanceState");
    }

    public void onStartQuadaNia() {
        record("onStart");
    }

    public void onStopQuadaNia() {
        record("onStop");
    }

    public void onWindowFocusChangedQuadaNia(boolean hasFocus) {
        record("onWindowFocusChanged " + hasFocus);
    }
}
