// Stand-in for the Getui push SDK (not served here; the push service is not rebuilt). With no push
// server nothing arrives by itself: the service's callbacks are what the push service would call.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Keeps whether push is on and logs each request under the tag "PushManager". There is no push
 * server: no client id is assigned and requests are not answered.
 */
public class PushManager {
    private static final String TAG = "PushManager";
    private static PushManager instance;
    private boolean pushOn = false;

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void preInit(Context context) {
        Log.d(TAG, "preInit " + context.getPackageName());
    }

    public void initialize(Context context) {
        pushOn = true;
        Log.d(TAG, "initialize " + context.getPackageName());
    }

    public String getClientid(Context context) {
        return "";
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    /**
     * Returns true and sends nothing, and no BindAliasCmdMessage follows, whereas Getui reports
     * the outcome later through onReceiveCommandResult.
     */
    public boolean bindAlias(Context context, String alias) {
        Log.d(TAG, "bindAlias " + alias);
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        Log.d(TAG, "unBindAlias " + alias);
        return true;
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        Log.d(TAG, "sendFeedbackMessage " + taskid + " " + messageid + " " + actionid);
        return true;
    }
}
