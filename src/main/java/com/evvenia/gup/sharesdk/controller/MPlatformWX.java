/*
 * Drives WeChat login and image sharing. doLogin and doShare first make this platform the current
 * one in MShareSDK, store the caller's callback and record the action. They then hand off to
 * loginInner or shareInner, which build a request and send it through a freshly created and
 * registered IWXAPI. Login uses the value getMarsPlatform gives for MARS_APPID, sharing the one
 * for MARS_APPID_SHARE. Only a refused send is reported from here, at once, through sendErrorMsg.
 */
package com.evvenia.gup.sharesdk.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login and image sharing over the WeChat SDK. WeChat answers through the app's
 * WXEntryActivity, which hands the answer to this platform.
 */
public class MPlatformWX extends MPlatform {
    private static final int PLATFORM_ID = 1;

    @Override
    public MPlatform getPlatformType() {
        return this;
    }

    @Override
    public void doLogin(Activity activity, MShareSDKCallback iPlatformCallback) {
        // Recorded before sending so the later answer can be routed back to this platform through
        // MShareSDK.
        MShareSDK.getInstance().setmPlatform(this);
        setMarsCallback(iPlatformCallback);
        // Login sets both the static action type and the callback type to LOGIN_CALLBACK, while
        // sharing stores the caller's action type with SHARE_CALLBACK.
        actionType = LOGIN_CALLBACK;
        mCallbackType = LOGIN_CALLBACK;
        loginInner(activity);
    }

    @Override
    public void doShare(Activity activity, GAShareParams shareParams, int actionType, MShareSDKCallback mShareSDKCallback) {
        MShareSDK.getInstance().setmPlatform(this);
        setMarsCallback(mShareSDKCallback);
        // A static field shared by all platforms, so this write replaces whatever the last action
        // stored.
        MPlatform.actionType = actionType;
        mCallbackType = SHARE_CALLBACK;
        shareInner(activity, shareParams, actionType);
    }

    private IWXAPI api(Activity activity, String appId) {
        // A new instance for every request; the true argument asks the WeChat SDK to check the app
        // signature.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        return api;
    }

    @Override
    public void loginInner(Activity activity) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Current time in milliseconds, so each login request carries a different state.
        req.state = String.valueOf(System.currentTimeMillis());
        send(activity, api(activity, getMarsPlatform(MARS_APPID)).sendReq(req));
    }

    @Override
    public void shareInner(Activity activity, GAShareParams shareParams, int actionType) {
        // The whole image is decoded into memory; decodeFile returns null when the file is missing
        // or not an image.
        Bitmap bitmap = BitmapFactory.decodeFile(shareParams.getFile().getAbsolutePath());
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        // Only ACTION_WX_TIMELINE posts to the timeline; every other action type goes to a chat.
        req.scene = actionType == GAShareType.ACTION_WX_TIMELINE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        send(activity, api(activity, getMarsPlatform(MARS_APPID_SHARE)).sendReq(req));
    }

    /** WeChat answers later, through WXEntryActivity; a request it did not take fails now. */
    private void send(Activity activity, boolean sent) {
        GiantSDKLog.getInstance().d("MPlatformWX", "sendReq " + sent);
        if (!sent) {
            sendErrorMsg(SHARE_ERROR, "WeChat did not take the request; is it installed?");
        }
    }

    @Override
    public void logout() {
        // Logging out only clears the stored callback; no WeChat call is made.
        setMarsCallback(null);
    }

    @Override
    public void userInner(Object info) {
        GiantSDKLog.getInstance().d("MPlatformWX", "userInner " + info);
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public String getVersion() {
        return String.valueOf(Build.SDK_INT);
    }

    @Override
    public int getPlatformId() {
        return PLATFORM_ID;
    }

    @Override
    public String getPlatformName() {
        return "MPlatformWX";
    }
}
