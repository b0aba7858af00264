/*
 * Activity that receives WeChat Open SDK intents, built on ZTWXEntryActivity. initWXApi creates
 * the API object from the wx_app_id string resource, registers it, and hands the launching intent
 * back to it with this activity as handler, so incoming requests reach onReq. onReq first lets the
 * base class handle each request. A show-message request from WeChat then relaunches the app's own
 * launcher activity in a new task and closes this one.
 */
package com.pi.czrxdfirst.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.je.natives.LogHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.R;
import com.quadania.ztgameframework.ZTWXEntryActivity;

public class WXEntryActivity extends ZTWXEntryActivity{
	     private static String TAG = "Unity [WXEntryActivity]";

        /**
         * Assigns the inherited mIWXAPI. Any Throwable is only printed, so a failing step skips
         * the rest without ending the activity.
         */
        @Override
        public void initWXApi() {

            LogHelper.i(TAG, "initWXApi WXEntryActivity");
            try {
                String id = getString(R.string.wx_app_id);
                LogHelper.logD("WXEntryActivity ------------- initWXApi:"+id);
                mIWXAPI = WXAPIFactory.createWXAPI(this, id);
                mIWXAPI.registerApp(id);
                mIWXAPI.handleIntent(getIntent(), this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            LogHelper.i(TAG, "OnCreate WXEntryActivity");
            super.onCreate(savedInstanceState);
        }



        /**
         * Only ShowMessageFromWX requests are acted on here; every other type gets just the base
         * handling and logging.
         */
        @Override
        public void onReq(BaseReq req) {
            super.onReq(req);
            Log.d("WXEntryActivity", "WXEntryActivityonReq: ");
            LogHelper.logD("WXEntryActivity ------------- onReq:");
            if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
                if (req instanceof ShowMessageFromWX.Req) {
                    ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
                    WXMediaMessage wxMsg = showReq.message;
                    //unity需要获取内容信息的话，可以在这里获取再回调下去
                    String rewardInfo = wxMsg.messageExt;

                    // Relaunches the app through its own launcher intent, then finishes this
                    // activity; with no launch intent it stays open.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    if (launchIntent != null) {
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);
                        finish();
                    }
                }
            }
        }
}
