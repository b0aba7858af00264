/*
 * Keeps the running application object for SDK code that has no Context. It also counts started
 * activities through lifecycle callbacks: each start adds one and each stop takes one away, so a
 * count above zero means one of the app's activities is started.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The SDK's base application: keeps the instance and counts the app's started activities, so
 * that the SDK can tell whether the app is in the foreground.
 */
public class ZTBaseApplication extends Application {
    /**
     * This is null until onCreate has run, so getInstance must not be called earlier.
     */
    private static ZTBaseApplication instance;
    /**
     * The lifecycle callbacks run on the main thread, so a plain int is enough as long as it is
     * read there.
     */
    private int appCount = 0;

    public static ZTBaseApplication getInstance() {
        return instance;
    }

    public int getAppCount() {
        return appCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the callbacks are registered, so SDK code that runs from an activity already
        // finds the instance.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counted at start and stop, not at create and destroy, so an activity that is
                // covered but still alive does not count.
                appCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
