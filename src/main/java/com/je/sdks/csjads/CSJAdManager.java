/*
 * Sends reward-video outcomes to Unity through CallUnityHelper under the name
 * ChuanShanJia_RewardViode_AdsResult. The one path that reaches it, show_video_ads, always reports
 * error 1001 with a fixed message.
 */
package com.je.sdks.csjads;

import android.app.Activity;
import android.app.Application;

import com.je.natives.CallUnityHelper;

public class CSJAdManager {
    private Application mApplication;
    private Activity mActivity;
    private boolean mIsInit = false;
    private boolean mIsExpress = false;
    private boolean mIsRewardVideoOk = false;
    private boolean mHasShowDownloadActive = false;
    private String mHorizontalCodeId;

    private static CSJAdManager  instance;
    public static CSJAdManager Instance(){
        if (instance == null)
            instance = new CSJAdManager();
        return instance;
    }


    public void init_application(Application application){

    }

    private void PlayAdsResult(int code,String msg){
        // Joins code and message with "&". For example, 1001 gives "1001&init sdk error.not
        // support this app version.", so the receiver can split on the first "&" to get both
        // parts.
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(code);
        strBuf.append("&");
        strBuf.append(msg);
        CallUnityHelper.getInstance().CallBack("ChuanShanJia_RewardViode_AdsResult", strBuf.toString());
    }

    // Video ads are not supported in this build; always reports an error to Unity
    public void show_video_ads(Activity act){
        PlayAdsResult(1001,"init sdk error.not support this app version.");
    }


}
