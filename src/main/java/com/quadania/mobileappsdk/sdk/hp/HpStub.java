/*
 * Forwards app setup, account events and activity lifecycle calls to static methods of HpSdk
 * through reflection, so the app keeps running when those methods can't be resolved. The static
 * block resolves each Method once at class load. Each public wrapper then logs its name, skips the
 * call if its Method is null, and otherwise invokes it with a null target. Exceptions are
 * swallowed: the int-returning wrappers turn the outcome into a status code, while the void
 * lifecycle wrappers just return.
 */
package com.quadania.mobileappsdk.sdk.hp;

import android.content.Context;
import android.util.Log;

import com.quadania.hpsdk.HpSdk;
import com.quadania.hpsdk.b.b_2;

import java.lang.reflect.Method;

public class HpStub {

    /**
     * Status codes returned by Initialize and the two Giant callbacks.
     */
    private static final int HPSDK_METHOD_OK = 0;
    /**
     * Returned when the matching Method was never resolved, so HpSdk was not called at all.
     */
    private static final int HPSDK_METHOD_UNIMPL = 1;
    /**
     * Returned when reflection or HpSdk itself threw during the call.
     */
    private static final int HPSDK_METHOD_EXCEPTION = 2;
    /**
     * Each Method stays null unless its lookup in the static block succeeds, and the wrappers
     * treat null as not available.
     */
    private static Method HpSdk_Initialize = null;
    private static Method HpSdk_OnDestroy = null;
    private static Method HpSdk_OnGiantSdkFinishedInit = null;
    private static Method HpSdk_OnGiantUserLogin = null;

    private static Method HpSdk_OnPause = null;
    private static Method HpSdk_OnRestart = null;
    private static Method HpSdk_OnResume = null;
    private static Method HpSdk_OnStart = null;
    private static Method HpSdk_OnStop = null;

    // 静态初始化
    static {
        try {
            b_2 b2 = HpSdk.a; // 访问HpSdk的静态字段, 触发HpSdk类加载

            // Lookups run in this order and share one try, so if one getMethod throws, the fields
            // before it are already set and those after it stay null; for example, a missing
            // OnRestart leaves OnStart resolved but OnResume, OnPause, OnStop and OnDestroy null.
            HpSdk_Initialize = HpSdk.class.getMethod("Initialize", Context.class);
            HpSdk_OnGiantSdkFinishedInit = HpSdk.class.getMethod("OnGiantSdkFinishedInit", String.class, String.class, String.class);
            HpSdk_OnGiantUserLogin = HpSdk.class.getMethod("OnGiantUserLogin", String.class, String.class, String.class);
            HpSdk_OnStart = HpSdk.class.getMethod("OnStart");
            HpSdk_OnRestart = HpSdk.class.getMethod("OnRestart");
            HpSdk_OnResume = HpSdk.class.getMethod("OnResume");
            HpSdk_OnPause = HpSdk.class.getMethod("OnPause");
            HpSdk_OnStop = HpSdk.class.getMethod("OnStop");
            HpSdk_OnDestroy = HpSdk.class.getMethod("OnDestroy");

        } catch (Exception e) {
            // A lookup that throws an Exception is only logged, so HpStub still initializes and
            // its wrappers take their null branches.
            Log.d("HpStub", "static initializer: load HpSdk fail, ignore");
        }
    }

    public static int Initialize(Context context) {
        Log.d("HpStub", "Initialize");
        // Null here means the lookup failed at class load; it is never retried later.
        if (HpSdk_Initialize == null) {
            return HPSDK_METHOD_UNIMPL;
        }
        try {
            // The target is null because these are static methods. An exception thrown inside
            // HpSdk arrives wrapped, is caught below, and gives HPSDK_METHOD_EXCEPTION.
            HpSdk_Initialize.invoke(null, context);
            return HPSDK_METHOD_OK;
        } catch (Exception e) {
        }
        return HPSDK_METHOD_EXCEPTION;
    }

    public static void OnDestroy() {
        Log.d("HpStub", "OnDestroy");
        if (HpSdk_OnDestroy == null) return;
        try {
            HpSdk_OnDestroy.invoke(null);
        } catch (Exception e) {
            return;
        }
    }


    /**
     * The three strings are passed through unchanged, nulls included, and the result uses the same
     * status codes as Initialize.
     */
    public static int OnGiantSdkFinishedInit(String value1, String value2, String value3) {
        Log.d("HpStub", "OnGiantSdkFinishedInit");
        if (HpSdk_OnGiantSdkFinishedInit == null) {
            return HPSDK_METHOD_UNIMPL;
        }
        try {
            HpSdk_OnGiantSdkFinishedInit.invoke(null, value1, value2, value3);
            return HPSDK_METHOD_OK;
        } catch (Exception e) {
        }
        return HPSDK_METHOD_EXCEPTION;
    }

    /**
     * Follows the same pattern as OnGiantSdkFinishedInit, forwarding the three strings to HpSdk's
     * OnGiantUserLogin.
     */
    public static int OnGiantUserLogin(String value1, String value2, String value3) {
        Log.d("HpStub", "OnGiantUserLogin");
        if (HpSdk_OnGiantUserLogin == null) {
            return HPSDK_METHOD_UNIMPL;
        }
        try {
            HpSdk_OnGiantUserLogin.invoke(null, value1, value2, value3);
            return HPSDK_METHOD_OK;
        } catch (Exception e) {
        }
        return HPSDK_METHOD_EXCEPTION;
    }

    /**
     * The lifecycle wrappers return nothing, so a caller can't tell a missing method, a thrown
     * exception and a successful call apart; only the log line shows the wrapper was reached.
     */
    public static void OnPause() {
        Log.d("HpStub", "OnPause");
        if (HpSdk_OnPause == null) {
            return;
        }
        try {
            HpSdk_OnPause.invoke(null);
        } catch (Exception e) {

        }
        return;
    }

    /**
     * Each lifecycle wrapper calls the HpSdk method of the same name with no arguments.
     */
    public static void OnRestart() {
        Log.d("HpStub", "OnRestart");
        if (HpSdk_OnRestart == null) return;
        try {
            HpSdk_OnRestart.invoke(null);
        } catch (Exception e) {
            return;
        }
    }

    public static void OnResume() {
        Log.d("HpStub", "OnResume");
        if (HpSdk_OnResume == null) return;
        try {
            HpSdk_OnResume.invoke(null);
        } catch (Exception e) {
            return;
        }
    }

    public static void OnStart() {
        Log.d("HpStub", "OnStart");
        if (HpSdk_OnStart == null) return;
        try {
            HpSdk_OnStart.invoke(null);
        } catch (Exception e) {
            return;
        }
    }

    public static void OnStop() {
        Log.d("HpStub", "OnStop");
        if (HpSdk_OnStop == null) return;
        try {
            HpSdk_OnStop.invoke(null);
        } catch (Exception e) {
            // Returning from the catch has the same effect as falling through, since both end the
            // method.
            return;
        }
    }

}
