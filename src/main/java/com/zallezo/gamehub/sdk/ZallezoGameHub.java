/*
 * Entry point: init checks the app signature and, only if it passes, connects the shared
 * FunctionWrapper. A static flag tracks the connection, and isConnected reads it.
 */
package com.zallezo.gamehub.sdk;

import android.content.Context;
import android.util.Log;

import com.ecarx.xui.adaptapi.binder.IConnectable;

public class ZallezoGameHub {
    public static final String VERSION = "0.0.8";
    public static final String TAG = "";
    /**
     * Set from the car service callback rather than by init, so it stays false until the
     * connection arrives.
     */
    private static boolean connected;

    public static void init(Context context) {
        Log.d("", "ZallezoGameHub SDK Version:" + VERSION);
        boolean valid = SCUtils.validateAppSignature(context);
        if (valid) {
            FunctionWrapper.getInstance(context).connect(new IConnectable.IConnectWatcher(){
                @Override
                public void onConnected(){
                    connected = true;
                }
                @Override
                public void onDisConnected(){
                    connected = false;
                }
            });

        } else {
            Log.e("", "");
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void reset() {

    }
}
