/*
 * Forwards host Activity lifecycle callbacks, through static methods, to the IZTLibBase singleton.
 * Each forwarder wraps its call in a try block that catches any Throwable and only prints it. init
 * has to run first: it keeps the activity, creates the IZTLibBase instance that the forwarders
 * fetch with getInstance, creates the main-thread Handler once and hands the activity to native
 * code. onDestroy deletes that instance. runOnMainThread reuses the stored activity and Handler to
 * move work onto the main thread.
 */
package com.galbevel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;

public class GiantSDKWrapper {
    /**
     * Set by each init call and read only by runOnMainThread; onDestroy leaves it set.
     */
    static Activity gActivity = null;
    /**
     * Bound to the main Looper, so runnables posted to it run on the main thread whatever thread
     * posts them.
     */
    protected static Handler gMainThreadHandler;
    private static final String TAG = GiantSDKWrapper.class.getSimpleName();

    public static void init(Activity activity) {
        Log.d(TAG, "init");
        gActivity = activity;
        IZTLibBase.newInstance(activity);
        // Created only on the first init; later init calls keep the same Handler.
        if (gMainThreadHandler == null) {
            gMainThreadHandler = new Handler(Looper.getMainLooper());
        }

        // Bound through the library loaded in the static block, which runs when the class is first
        // used, so the native symbol is present by this point.
        nativeSetContext(activity);
    }

    private static native void nativeSetContext(Context context);

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Catching Throwable keeps any SDK failure, including one from getInstance, from
            // reaching the Activity callback that called this.
            IZTLibBase.getInstance().onActivityResultQuadaNia(requestCode, resultCode, data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        try {
            IZTLibBase.getInstance().onConfigurationChangedQuadaNia(newConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * destroyQuadaNia runs before delInstance. Until init runs again, the other forwarders fail
     * inside their try blocks and only print.
     */
    public static void onDestroy() {
        try {
            IZTLibBase.getInstance().destroyQuadaNia();
            IZTLibBase.delInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onNewIntent(Intent intent) {
        try {
            IZTLibBase.getInstance().onNewIntentQuadaNia(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onPause() {
        try {
            IZTLibBase.getInstance().onPauseQuadaNia();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            IZTLibBase.getInstance().onRequestPermissionsResultQuadaNia(requestCode, permissions, grantResults);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onRestart() {
        try {
            IZTLibBase.getInstance().onRestartQuadaNia();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
        try {
            IZTLibBase.getInstance().onResumeQuadaNia();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onSaveInstanceState(Bundle outState) {
        try {
            IZTLibBase.getInstance().onSaveInstanceState(outState);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onStart() {
        try {
            IZTLibBase.getInstance().onStartQuadaNia();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void onStop() {
        try {
            IZTLibBase.getInstance().onStopQuadaNia();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        try {
            IZTLibBase.getInstance().onWindowFocusChangedQuadaNia(hasFocus);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void runOnMainThread(final Runnable runnable) {
        // On the main thread, runOnUiThread runs the runnable at once; from any other thread it is
        // posted to the Handler and runs later. Before init, gActivity or the Handler is null and
        // the runnable is dropped without a log.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (gActivity != null) {
                gActivity.runOnUiThread(runnable);
                Log.i(TAG, "runOnMainThread");
            }
        } else {
            if (gMainThreadHandler != null) {
                Log.i(TAG, "gMainThreadHandlerS");
                gMainThreadHandler.post(runnable);
            }
        }
    }

    static {
        // If loading fails, the class fails to initialize and none of its methods can be called.
        System.loadLibrary("GiantSDKProtocol");
    }
}
