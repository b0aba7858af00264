/*
 * Wraps OneKeyLoginManager so Unity can run one-key phone login. InitSdk must come first: it keeps
 * the activity that ClearScripCache uses. When init reports 1022, it marks the SDK as ready,
 * fetches phone info and applies the debug flag. There are three flows: login with UI (success
 * code 1000), login without UI (2000) and phone info (1022). On success each sends the SDK's
 * result string to its own Unity callback. On failure it sends a JSON object made of the code and
 * the quoted result. The other public setters pass their values straight to the SDK.
 */
package com.je.sdks.shanyan;

import android.app.Activity;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.AuthenticationExecuteListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.je.natives.CallUnityHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.Locale;

public class ShanYanManager {
    private String ShanYanTag = "ShanYanLogger";
    private static ShanYanManager instance;
    public static ShanYanManager Instance(){
        if (instance == null)
            instance = new ShanYanManager();
        return instance;
    }
    private Activity mActivity;
    private boolean mSdkInitSusses = false;

    public void ClearScripCache(){
        // Uses mActivity, which stays null until InitSdk has run.
        OneKeyLoginManager.getInstance().clearScripCache(mActivity);
    }

    public void InitSdk(final Activity activity,String appKey,final boolean isDebug){
        mActivity = activity;
        OneKeyLoginManager.getInstance().init(activity, appKey, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                // Any code other than 1022 stops the setup here: no ready flag, no phone-info
                // request and no debug setting, and nothing is sent to Unity.
                if (code != 1022){
                    Log.e(ShanYanTag,"init error："+code+" result:"+result);
                    return;
                }
                mSdkInitSusses = true;
                // Phone info is requested only after a successful init. Its result goes to Unity
                // under ShanYanGetPhotoInfo.
                GetPhoneInfo();
                OneKeyLoginManager.getInstance().setDebug(isDebug);
                Log.i(ShanYanTag,"init susses");
            }
        });
    }

    public void SetCheckProcessEnable(Boolean enabled){

        OneKeyLoginManager.getInstance().checkProcessesEnable(enabled);
    }

    public int GetCurrentSimCounts(){

        // Uses Unity's current context rather than mActivity, so this count does not depend on
        // InitSdk.
        return OneKeyLoginManager.getInstance().currentSimCounts(UnityPlayer.currentContext);
    }

    public void SetTimeOutForPreLogin(int t){
        OneKeyLoginManager.getInstance().setTimeOutForPreLogin(t);
    }

    public void SetLoadingVisibility(boolean visibility){

    }

    public void GetOperatorInfo(){

    }

    public void SetLog(boolean enable){
        // Sets the same debug switch that InitSdk applies from isDebug, so the most recent of the
        // two calls decides.
        OneKeyLoginManager.getInstance().setDebug(enable);
    }

    public void OpenLoginAuth(){
        OneKeyLoginManager.getInstance().loginAuth(new LoginAuthListener() {
            @Override
            public void getLoginTokenStatus(int code, String result) {
                if (code != 1000){
                    // E.g. code 1011 with result "x" gives {"code":1011,"failResult":"x"}; result
                    // is quoted as a JSON string.
                    String errorInfo = String.format(Locale.CHINA,"{\"code\":%d,\"failResult\":%s}",code,JSONObject.quote(result));
                    Log.e(ShanYanTag,"OpenLoginAuth get token error:"+errorInfo);
                    CallUnityHelper.getInstance().CallBack("ShanYanOpenLoginAuth",errorInfo);
                    return;
                }
                // On success the SDK's result string is passed on unchanged. Only failures are
                // wrapped in the code/failResult JSON.
                CallUnityHelper.getInstance().CallBack("ShanYanOpenLoginAuth",result);
            }
        });
    }


    public void OpenLoginAuthNotUI() {
        OneKeyLoginManager.getInstance().startAuthentication(new AuthenticationExecuteListener() {
            @Override
            public void authenticationRespond(int code, String result) {
                if (code != 2000){
                    // Same failure format as OpenLoginAuth, but here success means code 2000 and
                    // the callback name is ShanYanOpenLoginAuthNotUI.
                    String errorInfo = String.format(Locale.CHINA,"{\"code\":%d,\"failResult\":%s}",code,JSONObject.quote(result));
                    Log.e(ShanYanTag,"OpenLoginAuthNotUI error:"+errorInfo);
                    CallUnityHelper.getInstance().CallBack("ShanYanOpenLoginAuthNotUI",errorInfo);
                    return;
                }
                CallUnityHelper.getInstance().CallBack("ShanYanOpenLoginAuthNotUI",result);
            }
        });
    }

    public void GetPhoneInfo(){
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                if (code != 1022){
                    Log.e(ShanYanTag,"GetPhoneInfo error："+code+" result:"+result);
                    String errorInfo = String.format(Locale.CHINA,"{\"code\":%d,\"failResult\":%s}",code,JSONObject.quote(result));
                    // The callback name is spelled ShanYanGetPhotoInfo, and the Unity listener has
                    // to use exactly that name. Errors from both this call and the automatic call
                    // after init arrive there.
                    CallUnityHelper.getInstance().CallBack("ShanYanGetPhotoInfo",errorInfo);
                    return;
                }
                CallUnityHelper.getInstance().CallBack("ShanYanGetPhotoInfo",result);

            }
        });
    }

}
