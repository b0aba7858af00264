/*
 * An activity that receives WeChat OpenSDK callbacks. onCreate looks up the WeChat MPlatform by
 * reflection, then builds and registers an IWXAPI with the app id that fits the pending callback
 * type. It passes the launching intent to handleIntent, which dispatches to onReq or onResp here.
 * onResp reports every response as a GA event, then filters by config.wx.type. Auth results go to
 * the MPlatform instance's success, cancel or error messages, and share results go to MPlatform's
 * static share message. onNewIntent swaps in the new intent and has the existing API handle it.
 */
package com.quadania.ztgameframework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import org.json.JSONObject;

public class ZTWXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set once by initWXApi. It stays null if creation threw, and onNewIntent then skips handling.
     */
    public IWXAPI mIWXAPI;

    /**
     * Stays null if the reflective lookup throws. initWXApi's catch then swallows the resulting
     * NullPointerException, and mIWXAPI is left null.
     */
    protected MPlatform mPlatform;


    private final static String TAG = "ZTWXEntryActivity";

    /**
     * Registration must come before handleIntent, which delivers this activity's current intent to
     * onReq or onResp.
     */
    public void initWXApi() {
        try {

            String mAppID;
            // A share reads the MAppID_Share key, and every other callback type reads MAppID.
            if (mPlatform.mCallbackType == MPlatform.SHARE_CALLBACK) {
                mAppID = mPlatform.getMarsPlatform(MPlatform.MARS_APPID_SHARE);
            } else {
                mAppID = mPlatform.getMarsPlatform(MPlatform.MARS_APPID);
            }
            mIWXAPI = WXAPIFactory.createWXAPI(MShareSDK.getInstance().getContext(), mAppID);
            mIWXAPI.registerApp(mAppID);
            mIWXAPI.handleIntent(this.getIntent(), this);
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().d("ZTWXEntryActivity  onCreate" + throwable.getMessage());
        }

    }

    /**
     * Sends a GA event with id pt.2001, fixed code 7001, and the response code as msg. game_id
     * comes from shared prefs. Any failure is only printed, so logging never interrupts onResp.
     * Example: a cancel with a null errStr gives msg "-2_null".
     */
    private static void logEventPt7001(Context context, String code) {
        try {
            GiantSDKLog.getInstance().i("ZTWXEntryActivity  logEventPt7001"+code);
            String gameId = ZTSharedPrefs.getString(context, "game_id");
            JSONObject params = new JSONObject();
            params.put("msg", code);
            params.put("code", "7001");
            IZTLibBase.getInstance().onGAEvent(gameId, "pt.2001", params.toString(), 0, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GiantSDKLog.getInstance().d("ZTWXEntryActivity  onCreate");
        try {
            mPlatform = MPlatformReflect.getMPlatform("MPlatformWX");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // On a fresh activity instance the field is still null, so onCreate always initializes
        // here.
        if (mIWXAPI == null) {
            initWXApi();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GiantSDKLog.getInstance().d("ZTWXEntryActivity onNewIntent");
        // setIntent keeps getIntent current for the new delivery.
        setIntent(intent);
        if (mIWXAPI != null) {
            mIWXAPI.handleIntent(intent, this);
        }

    }


    /*
     * 收到微信的请求
     * @see com.tencent.mm.opensdk.openapi.IWXAPIEventHandler#onReq(com.tencent.mm.opensdk.modelbase.BaseReq)
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /*
     * 发送到微信请求的响应结果
     * @see com.tencent.mm.opensdk.openapi.IWXAPIEventHandler#onResp(com.tencent.mm.opensdk.modelbase.BaseResp)
     */
    @Override
    public void onResp(BaseResp resp) {
        // Every response is logged and reported before the wx.type filter runs, including
        // responses that are later left unhandled.
        GiantSDKLog.getInstance().d("ZTWXEntryActivity  onResp" + resp.errCode + "---" + resp.errStr);
        logEventPt7001(this, resp.errCode + "_" + resp.errStr);
        // Starts as an empty string, so a config lookup that throws falls through to full
        // handling. A null value behaves the same way.
        String ztWXType="";
        try {
            ztWXType = IZTLibBase.getUserInfo().get("config.wx.type");
        } catch (Exception e) {
        }
        if("3".equals(ztWXType)){
            // wx.type 3: all WeChat responses are left unhandled here
            return;
        }
        // Auth responses are cast to SendAuth.Resp, and wx.type "1" leaves them unhandled.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if("1".equals(ztWXType)){
                return;
            }
            Log.d(TAG, "onResp: name:" + mPlatform.getPlatformName() + " || actionType = " + mPlatform.getActionType());
            // ERR_OK forwards the auth code as JSON, and cancel is forwarded as cancel. Every
            // other code is sent as error -2 with WeChat's errStr.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    String code = ((SendAuth.Resp) resp).code;
                    JSONObject jsonObject = new JSONObject();
                    // Example: code "abc" sends {"code":"abc"}. A null code makes org.json drop
                    // the key, so {} is sent.
                    try {
                        jsonObject.put("code", code);
                    } catch (Exception e) {
                    }
                    Log.d(TAG, "onResp  error_ok | " + resp.errStr + ",jsonObject=" + jsonObject.toString() + ",currentThread=" + Thread.currentThread().getName());
                    mPlatform.sendSuccessMsg(jsonObject.toString());
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    mPlatform.sendCancelMsg();
                    break;
                default:
                    Log.e(TAG, "onResp default: " + resp.errStr);
                    mPlatform.sendErrorMsg(-2, resp.errStr);
                    break;
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // wx.type "2" leaves share responses unhandled.
            if("2".equals(ztWXType)){
                return;
            }
            // This branch reads only static MPlatform state, never mPlatform, so share results are
            // still reported if the reflective lookup failed.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK://0
                    // A WeChat chat share reports as such and any other action as a moments share.
                    // The status is OK for success, CANCEL for cancel and ERROR for anything else.
                    if (MPlatform.actionType == GAShareType.ACTION_WX_SESSION) {
                        MPlatform.marsShareSendMessage(MPlatform.SHARE_OK, GAShareType.ACTION_WX_SESSION, "微信分享成功");
                    } else {
                        MPlatform.marsShareSendMessage(MPlatform.SHARE_OK, GAShareType.ACTION_WX_TIMELINE, "微信朋友圈分享成功");
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL://-2
                    if (MPlatform.actionType == GAShareType.ACTION_WX_SESSION) {
                        MPlatform.marsShareSendMessage(MPlatform.SHARE_CANCEL, GAShareType.ACTION_WX_SESSION, "取消微信分享");
                    } else {
                        MPlatform.marsShareSendMessage(MPlatform.SHARE_CANCEL, GAShareType.ACTION_WX_TIMELINE, "取消微信朋友圈分享");
                    }
                    break;
                default:
                    if (MPlatform.actionType == GAShareType.ACTION_WX_SESSION) {
                        MPlatform.marsShareSendMessage(MPlatform.SHARE_ERROR, GAShareType.ACTION_WX_SESSION, "微信分享失败");
                    } else {
                        MPlatform.marsShareSendMessage(MPlatform.SHARE_ERROR, GAShareType.ACTION_WX_TIMELINE, "微信朋友圈分享失败");
                    }
                    break;
            }
        }
        // Reached for handled responses and also for types that are neither auth nor share. The
        // wx.type early returns skip it and leave the activity open.
        finish();
    }
}
