// Stand-in for the HP protection SDK (an anti-cheat service with a native engine, not part of the
// project): each entry point logs its call under the tag "HpSdk" and protects nothing.
package com.quadania.hpsdk;

import android.content.Context;
import android.util.Log;

import com.quadania.hpsdk.b.b_2;

public class HpSdk {
    private static final String TAG = "HpSdk";
    public static b_2 a = new b_2();

    public static int Initialize(Context context) {
        Log.d(TAG, "Initialize");
        return 0;
    }

    public static int OnGiantSdkFinishedInit(String value1, String value2, String value3) {
        Log.d(TAG, "OnGiantSdkFinishedInit " + value2 + " " + value3);
        return 0;
    }

    public static int OnGiantUserLogin(String value1, String value2, String value3) {
        Log.d(TAG, "OnGiantUserLogin " + value1 + " " + value2);
        return 0;
    }

    public static void OnStart() {
        Log.d(TAG, "OnStart");
    }

    public static void OnRestart() {
        Log.d(TAG, "OnRestart");
    }

    public static void OnResume() {
        Log.d(TAG, "OnResume");
    }

    public static void OnPause() {
        Log.d(TAG, "OnPause");
    }

    public static void OnStop() {
        Log.d(TAG, "OnStop");
    }

    public static void OnDestroy() {
        Log.d(TAG, "OnDestroy");
    }
}
