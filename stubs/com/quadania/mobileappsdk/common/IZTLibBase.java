// Stand-in for the Giant SDK core (a sign-in and payment service, not part of the project): it
// holds the activity it is given and the SDK's configuration map (getUserInfo, empty unless set),
// and logs each call it receives under the tag "IZTLibBase"; it signs nobody in and takes no
// payment.
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class IZTLibBase {
    private static final String TAG = "IZTLibBase";
    private static IZTLibBase instance;
    private static final Map<String, String> userInfo = new HashMap<>();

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

    public Context getContext() {
        return activity;
    }

    /** The SDK's configuration and the signed-in account, by key. */
    public static Map<String, String> getUserInfo() {
        return userInfo;
    }

    /** The channel id, from "config.channel_id". */
    public int getPlatform() {
        String channel = userInfo.get("config.channel_id");
        return channel == null || channel.isEmpty() ? 0 : Integer.parseInt(channel);
    }

    public String getAdapter() {
        return userInfo.get("config.adapter");
    }

    public String getAppName() {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    public boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void onGAEvent(String gameId, String event, String json, int type, boolean now) {
        record("onGAEvent " + event + " " + json);
    }

    public void openBaseWeb(String url) {
        record("openBaseWeb " + url);
    }

    public void switchAccountQuadaNia() {
        record("switchAccount");
    }

    /** A module's result for the SDK core, e.g. 82 for a share's result. */
    public void sendMessage(int what, ZTMessage msg) {
        record("sendMessage " + what + " " + msg.errcode + " " + new TreeMap<>(msg));
    }

    /** The real-name result of the anti-addiction page. */
    public void channelRealNameCallBack(JSONObject result) {
        record("channelRealNameCallBack " + result);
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
