package com.je.game;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.je.config.JePermissions;
import com.je.download.DownloadApk;
import com.je.natives.CallUnityHelper;
import com.je.natives.LogHelper;
import com.je.natives.PermissionPageUtils;
import com.je.natives.barcode.ZXingQRCodeManager;
import com.je.natives.bugreport.BuglyInitiator;
import com.je.natives.deviceinfo.CheckVirtual;
import com.je.natives.deviceinfo.SignalAndBatteryManager;
import com.je.natives.net.Tracert;
import com.je.natives.permission.JePermissionsManager;
import com.je.natives.permission.PermissionPageManagement;
import com.je.natives.photos.GlideEngine;
import com.je.natives.photos.ImageSaveHelper;
import com.je.natives.photos.TakePhotoHelper;
import com.je.natives.social.FileProviderUtil;
import com.je.natives.ui.webview.GuideWebActivity;
import com.je.natives.ui.webview.GuideWebActivityTranslucent;
import com.je.paisdk.GNativeHelper;
import com.je.sdks.amp.AmapManager;
import com.je.sdks.csjads.CSJAdManager;
import com.je.sdks.giant.JeGiantSDKManager;
import com.je.sdks.umeng.UMengManager;
import com.je.util.AppUtils;
import com.je.util.HardwareUtils;
import com.je.util.MarketUtils;
import com.je.util.NeteaseMusicUtils;
import com.je.util.SharePreferenceUtils;
import com.je.util.SystemUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.unity3d.player.JeBaseUnityPlayerActivity;
import com.unity3d.player.R;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

public class JeMainActivity extends JeBaseUnityPlayerActivity implements AudioManager.OnAudioFocusChangeListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private static String TAG = "Unity [JeMainActivity]";

    /**
     * Both are assigned only in initPlugins, which runs from CheckVersion, so they are null while
     * the policy dialog is still open. Methods that read contextNow, such as getClipBoard, the
     * permission checks in onRequestPermissionsResult and startInstallAPK, need that step to have
     * run first. contextNow holds the application context, not the activity.
     */
    public static JeMainActivity Instance = null;
    public static Context contextNow = null;
    protected AssetManager m_AssetManager = null;
    /**
     * Backed by the private "VersionUpdateState" preferences file; onCreate installs it as the
     * default store for SharePreferenceUtils and also passes it to the shader cache check.
     */
    private SharedPreferences m_SharedPreferences = null;
    private boolean m_bVideoEndCallBack = false;
    /**
     * Cached copy of the "permissions_clicked" flag from this activity's own preferences
     * (getPreferences), not from the VersionUpdateState file; true means the policy dialog was
     * dismissed at least once, so startup skips it.
     */
    private boolean m_isLicenseDialog = false;
    /**
     * Set by InitAppEnv during videoPlayEndCallBack and reported in the lifecycle log lines.
     */
    private  boolean bEnableAppEnvInit = false;
    /**
     * Static so the value given to installAPKNative is still there when the storage permission
     * answer arrives; onRequestPermissionsResult hands it back to downloadAppTask for the install
     * request code.
     */
    private static String apkDownlodURL = "";
    /**
     * Full text of the VIEW intent's data URI captured by initGetAction; stays empty when the
     * launch intent has no VIEW action or no data, or when the version gate in initGetAction
     * fails.
     */
    private String actionUriParamms = "";
    private PermissionPageUtils permissionPage = null;

    /**
     * One-shot switch read by onPause. openWebView clears it for the translucent page, so the next
     * pause leaves the Unity player running behind that page; onPause then sets it back to true,
     * so only that single pause is skipped.
     */
    private boolean IsUnityPause = true;

    /**
     * Kept from onCreate so videoPlayEndCallBack can hand it to InitAppEnv later.
     */
    private Bundle m_savedInstanceState;
    private static JeMainActivity m_CurrentActivity = null;

    /**
     * Passed to BuglyInitiator.initCrashReport by initBugly, which runs only when the app version
     * is at least 1.4.7.
     */
    final private String buglyAppId = "YOUR_BUGLY_APP_ID";

    /**
     * Replaced on every call to SetUrlAwakeAppInfo, so it is null whenever the latest intent
     * carries no "payload" extra.
     */
    private String payload = null;
    /**
     * Built as jumpType, an underscore, then jumpValue: a URI with ?jumpType=2&jumpValue=abc gives
     * "2_abc". It is overwritten only when both query parameters are present, and
     * onGetAwakeGameUrlInfo hands it out once.
     */
    private String awakeGameUrlParastr = null;

    static {
        // Runs once when the class is loaded, before any instance exists; logging PSS on both
        // sides of System.loadLibrary shows how much memory loading the GNativekit library adds.
        LogHelper.i("Unity [JeMainActivity]", "Memory 1 " + getPssTotalImmediately() + " kb");
        System.loadLibrary("GNativekit");
        LogHelper.i(TAG, "Memory .. DelayWG " + getPssTotalImmediately() + " kb");
    }

    public JeMainActivity() {
        super();
        // Called during construction, before the system calls onCreate, so the activity has no
        // Context yet at this point; StartUnity itself runs later from CheckVersion.
        DelayStartUnity();
    }

    // 当前进程占用的 PSS 内存总量（kb）
    private static int getPssTotalImmediately() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        return memoryInfo.getTotalPss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored before anything else so videoPlayEndCallBack, at the end of onCreate, can pass it
        // on.
        m_savedInstanceState = savedInstanceState;
        m_SharedPreferences = getSharedPreferences("VersionUpdateState", MODE_PRIVATE);

        // Must come before the counter is read below, because getPrefInt and setPrefInt are called
        // without a preferences object.
        SharePreferenceUtils.setDefaultPreference(this,m_SharedPreferences);
        // Each creation adds one launch and ClearVersionUpdate in onStop takes one away, never
        // going below zero: a fresh install reads 0 and stores 1, and the first stop brings it
        // back to 0.
        int user_launch_times = SharePreferenceUtils.getPrefInt("user_launch_times", 0);
        SharePreferenceUtils.setPrefInt("user_launch_times", user_launch_times + 1);

        super.onCreate(savedInstanceState);
        SetAssetManager();
        m_CurrentActivity = this;
        // Colour value 0 is fully transparent, so the window background behind the Unity view is
        // see-through.
        this.getWindow().getDecorView().setBackgroundColor(0);
        //通过异步任务检查Unity的Shader缓存
        new DeleteShaderCacheTask().execute();


        // Records the launch intent's payload and jump parameters; later intents arrive through
        // onNewIntent and are recorded the same way. The shader cache task started above runs its
        // check on a background thread, so onCreate does not wait for it before moving on to
        // videoPlayEndCallBack.
        SetUrlAwakeAppInfo(getIntent());

        // 由原生处理Video播放完成回调
        videoPlayEndCallBack();
    }

    // 通过异步任务检查Unity的Shader缓存
    private class DeleteShaderCacheTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Runs on an AsyncTask worker thread, so CheckUnityShaderCache and its work with the
         * VersionUpdateState preferences happen off the main thread.
         */
        @Override
        public Integer doInBackground(String... params) {
            CheckUnityShaderCache();
            return 0;
        }
    }

    private void CheckUnityShaderCache() {
        LogHelper.d(TAG, "====================== CheckUnityShaderCache ======================");
        // Receives the same VersionUpdateState preferences object that holds the launch counter.
        JeGameUtility.CheckUnityShaderCache(this, m_SharedPreferences);
    }

    @Override
    public void StartUnity() {
        super.StartUnity();
    }

    /**
     * The one place that starts Unity, reached from videoPlayEndCallBack when the policy flag is
     * already stored, from the policy dialog's dismiss listener, and from
     * UseUnityDefaultSplashBeginUnity. initPlugins runs before StartUnity so Instance, contextNow
     * and the SDK managers are ready when Unity starts calling in; onStart is then called by hand
     * so the player is resumed and given focus at this point rather than at the next system
     * onStart.
     */
    private void CheckVersion() {
        LogHelper.i(TAG, "CheckVersion  StartUnity");
        // The result is kept in the inherited isInstalledLaunch field, read by
        // isInstalledLaunch(), and passed to JeGameUtility.JeCheckIL2CPPIntact.
        isInstalledLaunch = JeGameUtility.isInstalledLaunch(this);
        JeGameUtility.JeCheckIL2CPPIntact(this, isInstalledLaunch);
        //初始化共享插件
        initPlugins();
        StartUnity();
        onStart();
    }

    private void InitAppEnv(Bundle savedInstanceState) {
        Log.d(TAG, "=========== InitAppEnv  ===========");
        // bEnableAppEnvInit is what the configuration, new-intent and save-state log lines report.
        bEnableAppEnvInit = true;
    }


    /**
     * Hands the same AssetManager to GNativeHelper so native code reads APK assets through it;
     * CheckAssetExist uses the field, so it needs this to have run first.
     */
    public void SetAssetManager() {
        m_AssetManager = getAssets();
        GNativeHelper.SetAssetManager(m_AssetManager);
    }

    /**
     * Returns false both when the asset is absent and when the lookup throws.
     */
    public boolean CheckAssetExist(String path) {
        boolean exists = false;
        try {
            exists = JeGameUtility.IsExistAppAsset(path, m_AssetManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exists;
    }

    /**
     * Called by the system and also directly by CheckVersion. When the Unity player exists it is
     * resumed and focus is reported as gained, which also reaches JeGiantSDKManager through
     * onWindowFocusChanged.
     */
    @Override
    public void onStart() {
        super.onStart();
        JeGiantSDKManager.Instance().onStart();

        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
            onWindowFocusChanged(true);
        }
    }

    //重新开始Activity
    @Override
    public void onRestart() {
        super.onRestart();
        JeGiantSDKManager.Instance().onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        JeGiantSDKManager.Instance().onResume();
    }

    /**
     * When IsUnityPause is true the player pauses; when openWebView has cleared it, this pause
     * leaves the player running and only restores the flag. If the flag is true but the player is
     * null, nothing pauses and the flag stays true.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (IsUnityPause && mUnityPlayer != null) {
            mUnityPlayer.pause();
        } else {
            IsUnityPause = true;
        }
        JeGiantSDKManager.Instance().onPause();
    }

    @Override
    public void onStop() {
        // Runs before super.onStop, taking back the launch counted in onCreate.
        ClearVersionUpdate();
        LogHelper.i(TAG, "ClearVersionUpdate : onStop END");
        super.onStop();
        JeGiantSDKManager.Instance().onStop();
    }

    @Override
    public void onDestroy() {
        LogHelper.i(TAG, "JeMainActivity onDestroy");
        // The cleanup steps share one try block, so an exception in one skips those after it, but
        // super.onDestroy still runs. abandonAudioFocus releases focus held with this activity as
        // the listener.
        try {
            AmapManager.Instance().onDestory();
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(this);
            stopGetBatteryInfo();
            stopGetSignalInfo();
            JeGiantSDKManager.Instance().onDestroy();
        } catch (Exception e) {
            LogHelper.e(TAG, "JeMainActivity onDestroy e:" + e);
        }
        super.onDestroy();
    }


    /**
     * Decrements user_launch_times by one but never below zero: 3 becomes 2, while 0 is left as 0
     * and nothing is written.
     */
    public void ClearVersionUpdate() {
        int user_launch_times = SharePreferenceUtils.getPrefInt("user_launch_times", 0);
        LogHelper.i(TAG, "ClearVersionUpdate : GetPreferencesInt:" + user_launch_times);
        if (user_launch_times > 0) {
            user_launch_times -= 1;
            SharePreferenceUtils.setPrefInt("user_launch_times", user_launch_times);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "=========== onConfigurationChanged  =========== bEnableAppEnvInit :" + bEnableAppEnvInit);
        JeGiantSDKManager.Instance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // super.onNewIntent does not replace the intent returned by getIntent, so the new data is
        // read from the argument here; initGetAction, which reads getIntent, keeps seeing the
        // launch intent.
        super.onNewIntent(intent);
        Log.d(TAG, "=========== onNewIntent  =========== bEnableAppEnvInit :" + bEnableAppEnvInit);
        SetUrlAwakeAppInfo(intent);
        JeGiantSDKManager.Instance().onNewIntent(intent);
        // 网易云音乐数据解析
        NeteaseMusicUtils.ParseNeteaseData(intent);
    }

    /**
     * A null intent changes nothing. payload is overwritten every time and is null when the extra
     * is missing, while awakeGameUrlParastr changes only when both jumpType and jumpValue are
     * present, so an earlier unread value survives an intent without them.
     */
    public void SetUrlAwakeAppInfo(Intent intent) {
        if (intent == null) {
            return;
        }
        payload = intent.getStringExtra("payload");
        Log.d(TAG, "========= SetUrlAwakeAppInfo payload = " + payload);
        Uri uri = intent.getData();
        if (uri != null && uri.getQueryParameter("jumpType") != null && uri.getQueryParameter("jumpValue") != null) {
            awakeGameUrlParastr = uri.getQueryParameter("jumpType") + "_" + uri.getQueryParameter("jumpValue");
            Log.d(TAG, "=========== jumpType_jumpValue :" + awakeGameUrlParastr);
        }
    }

    // 取出唤醒参数后清空，只返回一次
    public String onGetAwakeGameUrlInfo() {
        // Returns null when nothing is pending.
        String result = awakeGameUrlParastr;
        if (result != null) {
            awakeGameUrlParastr = null;
        }
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "=========== onSaveInstanceState  =========== bEnableAppEnvInit :" + bEnableAppEnvInit);
        JeGiantSDKManager.Instance().onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL reaches the Unity player; every other level goes to
        // super and nowhere else. onLowMemory above forwards unconditionally.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            if (mUnityPlayer != null) {
                mUnityPlayer.lowMemory();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // JePermissionsManager sees every result first, since its ask-UI flows wait on it; then
        // codes from direct ActivityCompat requests are handled here, and JeGiantSDKManager
        // receives the result last. The branches re-check with checkSelfPermission on contextNow
        // instead of reading grantResults, and any exception in them is caught, so the Giant SDK
        // is still notified.
        LogHelper.logD("======== [onRequestPermissionsResult] requestCode:" + requestCode);

        JePermissionsManager.Instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (requestCode == JePermissions.REQUEST_CODE_PERMISSION_CAMERA) {
                if ((ContextCompat.checkSelfPermission(contextNow, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                    // startBarcode checks the camera permission again through
                    // JePermissionsManager; now that it is granted, it opens the scanner directly.
                    startBarcode();
                } else {
                    String txtTitle = "相机权限";
                    String txtContent = "需要使用相机才能扫描二维码";
                    OpenAlertDialog(txtTitle,txtContent);
                }
            } else if (requestCode == JePermissions.REQUEST_CODE_PERMISSION_READ_CONTACTS) {
                // A grant of contacts needs no action; only a refusal shows the dialog that leads
                // to settings.
                if ((ContextCompat.checkSelfPermission(contextNow, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)) {
                } else {
                    String txtTitle = "通讯录权限";
                    String txtContent = "快速添加你的通讯录好友";
                    OpenAlertDialog(txtTitle,txtContent);
                }
            }
            else if (requestCode == JePermissions.REQUEST_CODE_PERMISSION_ACCESS_FINE_LOCATION_GETGPS) {
                // Calls getGPS whatever the answer was.
                AmapManager.Instance().getGPS();
            }
            else if (requestCode == JePermissions.REQUEST_CODE_PERMISSION_ACCESS_FINE_LOCATION_GETPOI) {
                if ((ContextCompat.checkSelfPermission(contextNow, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    // Replays the request stored by getPoiSearch, using the page, count and types
                    // saved before the permission prompt.
                    AmapManager.Instance().getPoiSearch(GetPoiSearch_page, GetPoiSearch_num, GetPoiSearch_types);
                } else {
                    String txtTitle = "定位权限";
                    String txtContent = "快速定位你的当前所在地，参与游戏玩法";
                    OpenAlertDialog(txtTitle,txtContent);
                }
            }
            else if (requestCode == JePermissions.REQUEST_CODE_PERMISSION_RECORD_AUDIO_MIC) {
                // This branch and the read-storage one show the settings dialog only on refusal; a
                // grant needs no further action here.
                if ((ContextCompat.checkSelfPermission(contextNow, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
                    String txtTitle = "麦克风权限";
                    String txtContent = "需要使用麦克风才能和他人进行音频通话";
                    OpenAlertDialog(txtTitle,txtContent);
                }
            }
            else if (requestCode == JePermissions.REQUEST_CODE_PERMISSION_READ_EXTERNAL_STORAGE) {
                if ((ContextCompat.checkSelfPermission(contextNow, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    String txtTitle = "存储权限";
                    String txtContent = "需要使用存储才能使用对应功能";
                    OpenAlertDialog(txtTitle,txtContent);
                }

            }
            else if (requestCode == JePermissions.REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE) {
            }
            else if (requestCode == 999)
            {

            }
            else if (requestCode == JePermissions.REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE_APPINSTALL) {
                Log.d(TAG, "======= [onRequestPermissionsResult] downloadTask");
                // Resumes the download with the value saved by installAPKNative; this runs
                // whatever the answer was.
                downloadAppTask(apkDownlodURL);
            }
        } catch (Exception e) {

        }


        JeGiantSDKManager.Instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each helper receives every activity result, in the order QR scanner, photo helper, Giant
        // SDK.
        super.onActivityResult(requestCode, resultCode, intent);
        LogHelper.d(TAG, "=======  onActivityResult  requestCode: " + requestCode + " resultCode:" + resultCode);
        ZXingQRCodeManager.Instance().onActivityResult(requestCode, resultCode, intent);
        TakePhotoHelper.onActivityResult(this, requestCode, resultCode, intent);

        JeGiantSDKManager.Instance().onActivityResult(requestCode, resultCode, intent);
    }

    private void initPlugins() {
        try {
            // Sets Instance and contextNow first, since the SDK setup that follows and many bridge
            // methods use them. The steps share one try block, so an exception stops the remaining
            // ones in order (map manager, permission page helper, crash reporting, launch action,
            // Giant SDK) and is only printed.
            contextNow = this.getApplicationContext();
            Instance = this;
            //初始化高德地图
            AmapManager.Instance().onInit(this);

            permissionPage = new PermissionPageUtils(getApplicationContext());

            initBugly();
            initGetAction();
            JeGiantSDKManager.Instance().onInit(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFacebook() {
    }

    private void initTapTap() {
    }

    private void initGoogle() {
    }


    private void initTwitter() {
    }

    private void initGetAction() {

        // Runs only when the app version is at least 1.0.1. A launch intent with ACTION_VIEW and a
        // data URI has that URI stored and sent to Unity as "SetActionUriParmams"; any other
        // intent leaves actionUriParamms empty and sends nothing.
        if(!isCanCallAction("1.0.1")){
            return;
        }

        try {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && Intent.ACTION_VIEW.equals(action)) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        actionUriParamms = uri.toString();
                        LogHelper.logD("SetActionUriParmamsuri: " + uri.toString());
                        CallUnityHelper.getInstance().CallBack("SetActionUriParmams",actionUriParamms);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 当前应用版本号不低于 legalVer（主.次.修订）时返回 true
    private boolean isCanCallAction(String legalVer)
    {
        // Compares major, then minor, then patch, moving on only while the earlier parts are
        // equal: versionName "1.4.10" against "1.4.7" is true because 10 is at least 7, "1.3.9"
        // against "1.4.7" is false at the minor part, and "1.5" against "1.4.7" is false because
        // it has fewer parts. A part that is not a number throws, which is caught and gives false.
        boolean result = false;
        String version = "";
        try{
            PackageManager packageManager =  getPackageManager();
            PackageInfo packageInfo =  packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            version = packageInfo.versionName;
            String[] curr_versions = version.split("\\.",version.length());
            String[] legal_versions = legalVer.split("\\.",legalVer.length());

            if(curr_versions.length>=legal_versions.length){
                int curr_bigVer = Integer.parseInt(curr_versions[0]);
                int legal_bigVer = Integer.parseInt(legal_versions[0]);

                if(curr_bigVer>legal_bigVer){
                    result = true;
                }else if(curr_bigVer==legal_bigVer){
                    legal_bigVer = Integer.parseInt(legal_versions[1]);
                    curr_bigVer = Integer.parseInt(curr_versions[1]);

                    if(curr_bigVer>legal_bigVer){
                        result=true;
                    }else if(curr_bigVer==legal_bigVer){
                        legal_bigVer = Integer.parseInt(legal_versions[2]);
                        curr_bigVer = Integer.parseInt(curr_versions[2]);
                        if(curr_bigVer>=legal_bigVer){
                            result=true;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        LogHelper.logD("isCanCallAction: " + result + " version: " + version + " legalVer: "+legalVer);
        return result;
    }

    public String getActionUriParmams()  {
        try
        {
            // Returns "" until initGetAction has stored a URI.
            return actionUriParamms;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return "";
        }
    }


    private void initBugly() {

        // Crash reporting starts only from app version 1.4.7; on older versions, or when the
        // version cannot be parsed, it is skipped.
        if(!isCanCallAction("1.4.7")){
            return ;
        }

        try {

            LogHelper.logD("============= initReport Id:" + buglyAppId);
            BuglyInitiator.initCrashReport(buglyAppId, getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String GetResDomain() {
        return "out|901";
    }

    public void checkGamePermissions() {

    }

    public void checkCustomPermissions(String permissionList) {
        // Expects a non-null list separated by semicolons: "A;B" requests two permissions, a
        // string without semicolons requests one, and "" returns at once. Request code 999 has no
        // handling of its own in onRequestPermissionsResult, so the answer reaches only
        // JePermissionsManager and JeGiantSDKManager.
        if ("".equals(permissionList)) {
            return;
        }
        String[] permissions = permissionList.contains(";") ? permissionList.split(";") : new String[]{permissionList};
        try {
            ActivityCompat.requestPermissions(this, permissions, 999);
        } catch (Exception e) {
        }
    }

    public void checkRalviDorPermission(int ralvidor_permission_type) {
        // Type 1 asks for the microphone only; any other type asks for microphone and write
        // storage together. Unity receives "VoicePermissionResult" as the type, a colon, then 1
        // for granted or 2 for refused, for example "2:2" when type 2 is refused. If the
        // permissions are already held, "type:1" is sent at once with no prompt. The request key
        // embeds the type, e.g. "i_checkRalviDorPermission_1".
        String requestType = String.format("i_checkRalviDorPermission_%d", ralvidor_permission_type);
        String[] permissions;
        String title = "";
        String content = "";
        String deny = "";

        if (ralvidor_permission_type == 1) {
            permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            title = this.getString(R.string.permission_audio_title);
            content = this.getString(R.string.permission_audio_content);
            deny = getString(R.string.permission_audio_deny_sdk31);
        } else {
            permissions = new String[]{Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            title = this.getString(R.string.permission_write_audio_title);
            content = this.getString(R.string.permission_write_audio_content);
            deny = getString(R.string.permission_write_audio_deny_sdk31);
        }

        JePermissionsManager.Instance().bindPermission(this, permissions);
        if (!JePermissionsManager.Instance().checkPermission()) {
            JePermissionsManager.Instance().requestPermissionsAskUI(
                    title,
                    content,
                    deny,
                    requestType,
                    () -> {
                        CallUnityHelper.getInstance().CallBack("VoicePermissionResult", ralvidor_permission_type + ":1");
                    },
                    () -> {
                        CallUnityHelper.getInstance().CallBack("VoicePermissionResult", ralvidor_permission_type + ":2");
                    }
            );
        } else {
            CallUnityHelper.getInstance().CallBack("VoicePermissionResult", ralvidor_permission_type + ":1");
        }
    }

    public void checkRalviDorPermissionDetail(int ralvidor_permission_type) {
        // Same flow, callback and request key as checkRalviDorPermission, but with three cases and
        // other texts: type 1 is microphone only with the first chat texts, type 3 is microphone
        // plus write storage with the upload-audio texts, and any other type is microphone plus
        // write storage with the second chat texts.
        String requestType = String.format("i_checkRalviDorPermission_%d", ralvidor_permission_type);
        String[] permissions;
        String title = "";
        String content = "";
        String deny = "";

        if(ralvidor_permission_type == 1){
            permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            title = this.getString(R.string.permission_audio_title);
            content = this.getString(R.string.audio_permission_chat1_content);
            deny = getString(R.string.audio_permission_chat1_deny);
        }else if(ralvidor_permission_type == 3){
            permissions = new String[]{Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            title = this.getString(R.string.permission_write_audio_title);
            content = this.getString(R.string.audio_permission_uploadAudio_content);
            deny = getString(R.string.audio_permission_uploadAudio_deny);
        }else{
            permissions = new String[]{Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            title = this.getString(R.string.permission_write_audio_title);
            content = this.getString(R.string.audio_permission_chat2_content);
            deny = getString(R.string.audio_permission_chat2_deny);
        }

        JePermissionsManager.Instance().bindPermission(this, permissions);
        if (!JePermissionsManager.Instance().checkPermission()) {
            JePermissionsManager.Instance().requestPermissionsAskUI(
                    title,
                    content,
                    deny,
                    requestType,
                    () -> {
                        CallUnityHelper.getInstance().CallBack("VoicePermissionResult", ralvidor_permission_type + ":1");
                    },
                    () -> {
                        CallUnityHelper.getInstance().CallBack("VoicePermissionResult", ralvidor_permission_type + ":2");
                    }
            );
        } else {
            CallUnityHelper.getInstance().CallBack("VoicePermissionResult", ralvidor_permission_type + ":1");
        }
    }

    public String getSHA1() {
        // Hashes the first signing certificate with SHA-1 and formats each byte as two uppercase
        // hex digits followed by a colon, then drops the final colon: bytes 0x0A and 0xFF give
        // "0A:FF", with a leading zero added for values below 16. When the package lookup fails or
        // SHA-1 is unavailable, this empty string is returned.
        String sHA1 = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sHA1;
    }

    /**
     * 获取设备的 Android ID
     *
     * @return Android ID
     */
    public String getMobileAndroidID() {
        // Starts as "" so the caller gets an empty string if the lookup throws.
        String deviceId = "";
        try {
            try {
                deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                LogHelper.logD("====== getMobileAndroidID =======");
            }
        } catch (Throwable e) {
        }
        return deviceId;
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    public void umengInit() {
        UMengManager.Instance().init(this);
    }

    public void tradplus_RewardViode_Ads(String gameId, String userTag) {
    }

    public String getGetuiClientId() {
        return "";
    }

    public String getGetuiNotificationInfo() {
        return "";
    }

    public String onGetGetuiInfoResult() {
        return "";
    }

    public void getuiToBindAlias(String alias) {
    }

    public void getuiToUnBindAlias(String alias) {
    }

    public String getHeyHeyUserInfo() {
        return "";
    }

    public String getFantangUserInfo() {
        String packageName = getPackageName();

        // Reads "app_login_info" from the preferences file named after this package, which is
        // separate from VersionUpdateState, and returns "" when the key is missing.
        SharedPreferences mSharedPreferences = getApplication().getSharedPreferences(packageName, Context.MODE_PRIVATE);
        String appLoginInfo = mSharedPreferences.getString("app_login_info", null);
        Log.d(TAG, String.format("[HeyHey] packageName : %s appLoginInfo: %s", packageName, appLoginInfo));
        if (appLoginInfo == null) {
            appLoginInfo = "";
        }

        return appLoginInfo;
    }

    public boolean isInstalledLaunch() {
        // Reports the value stored by CheckVersion; before CheckVersion runs it is whatever the
        // inherited field holds.
        return isInstalledLaunch;
    }

    public boolean isEmulator() {
        return CheckVirtual.isEmulator(this);
    }

    public String getCPUABI() {
        String cpuAbi = HardwareUtils.getCPUABI();
        LogHelper.logD("cpuabi:" + cpuAbi);
        return cpuAbi;
    }

    public String getCPUName() {
        // Stays "" when the hardware lookup throws.
        String osCpuName = "";
        try {
            osCpuName = HardwareUtils.getHardWare();
        } catch (Exception e) {
            LogHelper.logD(e.toString());
        }
        LogHelper.logD("os cpu:" + osCpuName);
        return osCpuName;
    }

    public int getCPUNumber() {
        // Stays 0 when the core count lookup throws.
        int osCpuNumber = 0;
        try {
            osCpuNumber = HardwareUtils.getNumberOfCPUCores();
        } catch (Exception e) {
            LogHelper.logD(e.toString());
        }
        LogHelper.logD("os cpu num:" + osCpuNumber);
        return osCpuNumber;
    }

    public int getOSBuildVersion() {
        int sdkVersion = Build.VERSION.SDK_INT;
        LogHelper.logD("os ver:" + sdkVersion);
        return sdkVersion;
    }

    public String getClipBoard() {
        // Returns "" when there is no clipboard service, no clip, an empty clip or an exception;
        // it reads through contextNow, so initPlugins must have run.
        String result = "";
        ClipboardManager clipboard = (ClipboardManager) contextNow.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                    // An item without text, such as a URI, gives "".
                    CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
                    result = text == null ? "" : text.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void RunTracert(String Domain, int maxTtl) {
        // A null or empty domain does nothing; an error while starting the traceroute is logged,
        // not thrown.
        if (Domain == null || Domain.isEmpty()) {
            return;
        }
        try {
            LogHelper.logD("RunTracert  url:" + Domain + "  maxTtl: " + maxTtl);
            new Tracert().executeTraceroute(Domain, maxTtl);
        } catch (Exception e) {
            LogHelper.logD("RunTracert  e:" + e.toString());
        }
    }

    public void JumpPermissionPage() {
        openPermissionPage();
    }

    public void CheckOpenNotifySetting() {
    }

    // 提示用户手动打开权限
    private void OpenAlertDialog(String txtTitle, String txtContent) {
        // The positive button opens the app's settings page through JumpPermissionPage and
        // PermissionPageManagement; the negative button only closes the dialog. It is built on
        // this activity, so it must be shown from the main thread, where permission results are
        // delivered.
        AlertDialog.Builder dialog = new AlertDialog.Builder(JeMainActivity.this);
        dialog.setTitle(txtTitle);
        dialog.setMessage(txtContent);

        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JumpPermissionPage();
            }
        });

        dialog.show();
    }

    public boolean checkNotifySetting() {
        return false;
    }

    public void openNotifyView() {
    }

    public void openPermissionPage() {
        PermissionPageManagement.Instance().goToSetting(this);
    }

    public String getNetTypeAndName() {
        // Returns "type,operator" from SystemUtils, or "None,None" if either lookup throws.
        String result = "None,None";
        try {
            String netType = SystemUtils.getNetStatus(contextNow);
            String netOperatorName = SystemUtils.getOperatorName(contextNow);
            LogHelper.logD(" getNetTypeAndName result = " + netType + "," + netOperatorName);
            result = netType + "," + netOperatorName;
        } catch (Exception e) {

        }
        return result;
    }

    @SuppressLint("NewApi")
    public void pasteToBoard(final String text) {

        // Posted to the main thread; the clip gets an empty label and the given text replaces the
        // current primary clip.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard =
                        (ClipboardManager) contextNow.getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clip = ClipData.newPlainText("", text);
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    public void checkAppInstalled(String[] appKeys, int requestId) {
        // Unity always gets "CheckAppInstalledResult" with the request id, a colon and the result;
        // a null or empty key array, or a failing check, sends the id with nothing after the
        // colon, e.g. "7:".
        if (appKeys == null || appKeys.length == 0) {
            LogHelper.logD("============ UnityPlayerActivity checkAppInstalled appKeys is null or length is 0.");
            CallUnityHelper.getInstance().CallBack("CheckAppInstalledResult", String.format("%s:", requestId));
            return;
        }
        try {
            String installedResult = SystemUtils.checkAppInstalled(appKeys, this);
            CallUnityHelper.getInstance().CallBack("CheckAppInstalledResult", String.format("%d:%s", requestId, installedResult));
        } catch (Exception e) {
            CallUnityHelper.getInstance().CallBack("CheckAppInstalledResult", String.format("%d:", requestId));
        }
    }

    public void checkNeedExtratResource() {
        // m_NativeIsPatching and m_NativePatch are inherited fields: the first is true from this
        // call until the listener reports, then false, and the second holds whether a patch was
        // found. Code that polls them has to wait for m_NativeIsPatching to turn false before
        // reading m_NativePatch.
        m_NativeIsPatching = true;
        new JePatchsHandler().onPatchListener(this, new JePatchsHandler.PatchListener() {
            @Override
            public void onFinsh(boolean isHasPatch) {
                m_NativePatch = isHasPatch;
                m_NativeIsPatching = false;
                LogHelper.d(TAG, String.format("=== 检查是否要解压资源 CheckNeedExtratResource : %s", String.valueOf(isHasPatch)));
            }
        });
    }

    public void to_facebook_SignIn() {
        LogHelper.logD("=======  vvvv  to_facebook_SignIn =======");
    }

    public void to_facebook_SignOut() {
        LogHelper.logD("======= to_facebook_SignOut =======");
    }

    public void to_facebook_OpenPage(String pageId) {
        LogHelper.logD("======= to_facebook_OpenPage =======");
    }

    public void requestSMS() {

    }

    public void sendSMS(String phoneNumber, String smsContent) {
    }


    public void ReStartUnity() {
        // Calls the base class's onResume and onWindowFocusChanged directly, skipping this class's
        // overrides, so JeGiantSDKManager is not told about this resume or focus change.
        super.onResume();
        super.onWindowFocusChanged(true);
    }

    public void ReadStoragePermissions() {
        try {
            // Requests only when READ_EXTERNAL_STORAGE is missing; a refusal is answered in
            // onRequestPermissionsResult with the settings dialog.
            if (!(ContextCompat.checkSelfPermission(contextNow, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, JePermissions.REQUEST_CODE_PERMISSION_READ_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        JeGiantSDKManager.Instance().onWindowFocusChanged(hasFocus);
    }

    public String getPhoneConacts() {
        return "";
    }

    public void setVibrator(long sec) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrator.vibrate(long) takes milliseconds, so 500 vibrates for half a second.
        vibrator.vibrate(sec);
    }

    public void getBatteryInfo(final int second) {
        // Battery and signal polling go through the SignalAndBatteryManager singleton with the
        // application context; onDestroy stops both.
        SignalAndBatteryManager.getInstance().getBatteryInfo(contextNow, second);
    }

    public void getSignalInfo(final int second) {
        SignalAndBatteryManager.getInstance().getSignalInfo(contextNow, second);
    }

    public void stopGetSignalInfo() {
        SignalAndBatteryManager.getInstance().stopGetSignalInfo();
    }

    public void stopGetBatteryInfo() {
        SignalAndBatteryManager.getInstance().stopGetBatteryInfo();
    }

    public void getGPS() {
        LogHelper.logD("=================== getGPS ");
        // Needs both fine and coarse location. When they are missing, the ask UI uses the key
        // "i_getGPS"; confirming calls agreePermission and then getGPS on the map manager, and
        // refusing does nothing, so Unity gets no location. When already granted, the same two
        // calls run on the main thread.
        String[] permissions = new String[]
                {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                };
        JePermissionsManager.Instance().bindPermission(this, permissions);
        if (!JePermissionsManager.Instance().checkPermission()) {
            //定位
            String title = getString(R.string.permission_location_title);
            String content = getString(R.string.permission_location_content);
            String deny = getString(R.string.permission_location_deny);
            JePermissionsManager.Instance().requestPermissionsAskUI(
                    title,
                    content,
                    deny,
                    "i_getGPS",
                    () -> {
                        LogHelper.logD("=================== getGPS confirm ");
                        AmapManager.Instance().agreePermission();
                        AmapManager.Instance().getGPS();
                    },
                    () -> {
                        //什么也不做
                    }
            );
        } else {
            runOnUiThread(() -> {
                AmapManager.Instance().agreePermission();
                AmapManager.Instance().getGPS();
            });
        }
    }

    // 按请求场景返回定位权限提示的 {标题, 内容, 拒绝提示}
    private String[] getGPSReqPermissionDes(int reqType) {
        // Every type shares the location title; types 1 to 5 choose their own content and deny
        // texts, for example type 3 gives the faceTeam pair, and any other value, such as 0 or 6,
        // falls back to the generic location texts.
        String[] permissionDes = new String[3];
        permissionDes[0] = getString(R.string.permission_location_title);
        switch (reqType) {
            case 1:
                permissionDes[1] = getString(R.string.gps_permission_setLocation_content);
                permissionDes[2] = getString(R.string.gps_permission_setLocation_deny);
                break;
            case 2:
                permissionDes[1] = getString(R.string.gps_permission_shake_content);
                permissionDes[2] = getString(R.string.gps_permission_shake_deny);
                break;
            case 3:
                permissionDes[1] = getString(R.string.gps_permission_faceTeam_content);
                permissionDes[2] = getString(R.string.gps_permission_faceTeam_deny);
                break;
            case 4:
                permissionDes[1] = getString(R.string.gps_permission_radarFriend_content);
                permissionDes[2] = getString(R.string.gps_permission_radarFriend_deny);
                break;
            case 5:
                permissionDes[1] = getString(R.string.gps_permission_createClub_content);
                permissionDes[2] = getString(R.string.gps_permission_createClub_deny);
                break;
            default:
                permissionDes[1] = getString(R.string.permission_location_content);
                permissionDes[2] = getString(R.string.permission_location_deny);
                break;
        }
        return permissionDes;
    }

    public void getGPSNew(int reqType) {
        // Same as getGPS except that the prompt texts depend on reqType through
        // getGPSReqPermissionDes; it uses the same "i_getGPS" request key.
        LogHelper.logD("=================== getGPSNew " + reqType);
        String[] permissions = new String[]
                {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                };
        JePermissionsManager.Instance().bindPermission(this, permissions);
        if (!JePermissionsManager.Instance().checkPermission()) {


            String title = getString(R.string.permission_location_title);
            String content = getString(R.string.permission_location_content);
            String deny = getString(R.string.permission_location_deny);

            // The helper always returns three entries, so its texts replace the defaults read
            // above.
            String[] result = getGPSReqPermissionDes(reqType);
            if (result != null && result.length >= 3) {
                title = result[0];
                content = result[1];
                deny = result[2];
            }

            //定位
            JePermissionsManager.Instance().requestPermissionsAskUI(
                    title,
                    content,
                    deny,
                    "i_getGPS",
                    () -> {
                        LogHelper.logD("=================== getGPSNew confirm " + reqType);
                        AmapManager.Instance().agreePermission();
                        AmapManager.Instance().getGPS();
                    },
                    () -> {
                        //什么也不做
                    }
            );
        } else {
            runOnUiThread(() -> {
                AmapManager.Instance().agreePermission();
                AmapManager.Instance().getGPS();
            });
        }
    }

    /**
     * Last arguments given to getPoiSearch, kept so the POI branch of onRequestPermissionsResult
     * can replay the search after a grant.
     */
    int GetPoiSearch_page = 0;
    int GetPoiSearch_num = 0;
    String GetPoiSearch_types = "";

    public void getPoiSearch(int page, int num, String types) {
        // Saves the arguments first; then, if fine location is missing, requests it and returns,
        // and the search is repeated from onRequestPermissionsResult on a grant. If the permission
        // check itself throws, the search runs at once.
        GetPoiSearch_page = page;
        GetPoiSearch_num = num;
        GetPoiSearch_types = types;

        LogHelper.logD("调用GetPoiSearch  page:" + page + " num: " + num + " types:" + types);
        try {
            if (!(ContextCompat.checkSelfPermission(contextNow, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        JePermissions.REQUEST_CODE_PERMISSION_ACCESS_FINE_LOCATION_GETPOI);
                return;
            }
        } catch (Exception ex) {

        }
        AmapManager.Instance().getPoiSearch(page, num, types);
    }

    private void downloadAppTask(final String downloadUrl) {
        // DownloadApk is created and started on the main thread, whatever thread the caller is on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DownloadApk(JeMainActivity.this).startDownloadingApk(downloadUrl, "SK64UpdateAPK");
            }
        });
    }

    public void startAppAction(String actionUrl, String actionSite) {
        // queryIntentActivities checks whether any installed app can handle the URL; if none can,
        // a toast shows actionSite, or a fixed not-installed message when actionSite is null or
        // empty.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));

        //查找当前手机是否安装该应用
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        if (!activities.isEmpty()) {
            LogHelper.log("startAppAction :" + actionUrl);
            startActivity(intent);
        } else {
            Toast.makeText(this, (actionSite == null || actionSite.isEmpty()) ? "手机未安装相关应用" : actionSite, Toast.LENGTH_LONG).show();
        }
    }

    public void openWebView(String url, int showBottomLayout, int translucent) {
        // A positive translucent value picks the translucent page and clears IsUnityPause, so the
        // game keeps running behind it; otherwise the normal page opens and Unity pauses as usual.
        // The width and height extras are always 0, and the bottom-layout value is passed through
        // as given.
        Intent intent;
        if (translucent > 0) {
            IsUnityPause = false;
            intent = new Intent(this, GuideWebActivityTranslucent.class);
        } else {
            intent = new Intent(this, GuideWebActivity.class);
        }
        intent.putExtra(GuideWebActivity.KEY_URL, url);
        intent.putExtra(GuideWebActivity.KEY_SHOW_BOTTOM_LAYOUT, showBottomLayout);
        intent.putExtra(GuideWebActivity.VIEW_WIDTH, 0);
        intent.putExtra(GuideWebActivity.VIEW_HEIGHT, 0);
        startActivity(intent);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_up_out);
    }

    public void installAPK(String downloadPath) {
        LogHelper.logD("installAPK :" + downloadPath);
        // On Android 8.0 and later without permission to install unknown apps, this only opens
        // that settings screen; the install is not retried, so the caller must call again once the
        // user allows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            Toast.makeText(contextNow, "安装应用需要打开未知来源权限，请去设置中开启权限", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contextNow.startActivity(intent);
        } else {
            startInstallAPK(downloadPath);
        }
    }

    public void installAPKNative(String downloadPath) {
        LogHelper.logD("installAPKNative :" + downloadPath);
        // The argument is stored in apkDownlodURL and given to the download task as its URL.
        // Without write storage permission the download waits for the permission answer, which
        // resumes it with the stored value.
        apkDownlodURL = downloadPath;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            LogHelper.logD("======= [checkWriteExternalStoragePermission] downloadTask");
            downloadAppTask(downloadPath);
        }
        else {
            Log.d(TAG, "======= [checkWriteExternalStoragePermission] requestWriteExternalStoragePermission");
            requestWriteExternalStoragePermission();
        }
    }

    private void requestWriteExternalStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                JePermissions.REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE_APPINSTALL);
    }

    private void startInstallAPK(String mSavePath) {
        // A missing file returns silently. From Android 7.0 the file is shared through
        // FileProvider with the authority package name plus ".provider", which must match the
        // provider declared for the app, and read access is granted to the installer; older
        // versions pass a file URI. FLAG_ACTIVITY_NEW_TASK is needed because the activity is
        // started from the application context.
        File apkfile = new File(mSavePath);
        if (!apkfile.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri = null;

        //判断是在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3 共享的文件
            apkUri = FileProvider.getUriForFile(contextNow, contextNow.getPackageName() + ".provider", apkfile);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkfile);
        }

        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            contextNow.startActivity(intent);
        } catch (Exception e) {
            LogHelper.logD("======== [startInstallAPK] Exception:" + e.toString());
        }
    }

    private void showPolicyDiaglog() {
        // Any dismissal of the dialog writes "permissions_clicked" into this activity's
        // preferences, so later launches skip the dialog in videoPlayEndCallBack; CheckVersion
        // then runs on the main thread to continue startup.
        PolicyDiaglog.show(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                JeMainActivity.this.getPreferences(MODE_PRIVATE).edit().putBoolean("permissions_clicked", true).apply();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        LogHelper.i(TAG, String.format("PolicyDiaglog Ondismiss Thread id: %s  m_isLicenseDialog :%s", Thread.currentThread().getId(), m_isLicenseDialog));

                        CheckVersion();
                    }
                });
            }
        });
    }

    private void checkInitGamefPermission() {
    }

    // 距上次显示超过两天才再次显示
    private boolean isShowInitGamePermission() {
        // The stored time defaults to 0, so the first call sees a huge gap and returns true. The
        // gap is counted in whole days, rounded down: 47 hours gives 1 and returns false, while 48
        // hours gives 2, stores the current time and returns true. A negative stored value always
        // gives false.
        long initTime = SharePreferenceUtils.getPrefLong("Is_Show_Init_Permission", 0);
        if (initTime >= 0) {
            long currTime = System.currentTimeMillis();
            long diff = ((currTime - initTime) / (1000 * 60 * 60 * 24));
            LogHelper.d(TAG, "IsShowInitGamePermission  currentTimeMillis : " + currTime + " diff: " + diff);
            if (diff >= 2) {
                SharePreferenceUtils.setPrefLong("Is_Show_Init_Permission", currTime);
                return true;
            }
        }
        return false;
    }

    public void videoPlayEndCallBack() {
        // Called at the end of onCreate. Runs InitAppEnv, then reads the policy flag: if it is
        // set, startup goes straight to CheckVersion; otherwise the policy dialog is posted to the
        // main thread and CheckVersion waits for its dismissal.
        m_bVideoEndCallBack = true;

        InitAppEnv(m_savedInstanceState);

        m_isLicenseDialog = getPreferences(MODE_PRIVATE).getBoolean("permissions_clicked", false);
        LogHelper.d(TAG, "VideoPlayEndCallBack m_isLicenseDialog : " + m_isLicenseDialog);
        if (m_isLicenseDialog) {
            CheckVersion();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPolicyDiaglog();
                }
            });
        }
    }

    public void UseUnityDefaultSplashBeginUnity() {
        LogHelper.d(TAG, "UseUnityDefaultSplashBeginUnity");
        // Posts to the main thread and acts only when the Unity player exists: CheckVersion runs
        // first, then Unity is told "NativeVideoPlayEnd" with an empty argument. With no player,
        // nothing happens at all.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogHelper.d(TAG, "in UseUnityDefaultSplash run");
                if (JeMainActivity.this.mUnityPlayer != null) {
                    m_bVideoEndCallBack = true;
                    CheckVersion();
                    CallUnityHelper.getInstance().NativeCallBack("NativeVideoPlayEnd", "");
                }
            }
        });
    }

    public void applicationQuit() {
        LogHelper.i(TAG, "applicationQuit");
        // Both this and flashToRestartApp call AppUtils.flashToRestartApp and only log a failure.
        try {
            AppUtils.flashToRestartApp(this);
        } catch (Exception e) {
            LogHelper.logE(" flashToRestartApp e: " + e.toString());
        }
    }

    public void flashToRestartApp() {
        try {
            AppUtils.flashToRestartApp(this);
        } catch (Exception e) {
            LogHelper.logE(" flashToRestartApp e: " + e.toString());
        }
    }

    public void openMomoyuSocial(String biz) {
    }

    public void momoyu_ShowAds(int adType, String adId, int posX, int posY, String extra) {
        LogHelper.logD("============ momoyu show ads");
    }

    public boolean isPlatformLogin() {
        return true;
    }

    public void jumpAppStore(final String packageName) {
        // The channel decides first: "google" and "tapio" go to their store pages and ignore
        // packageName; for any other channel packageName must be non-empty, or only an error is
        // logged.
        String channel = getChannelInfo();
        if("google".equals(channel)){
            MarketUtils.jumpGooglePlay(getApplicationContext());
        }else if("tapio".equals(channel)){
            MarketUtils.jumpTapTapGlobal(getApplicationContext());
        }
        else if (packageName != null && !packageName.equals("")) {
            MarketUtils.jumpURL(packageName, this);
        }else {
            LogHelper.logE("jumpAppStore url is null");
        }
    }

    public void jumpToAppScore() {
        LogHelper.logD("============== jumpToAppScore");
    }

    public String getChannelInfo() {
        // A null or empty channel becomes "test", so callers never get null or "".
        String channel = JeGameUtility.getChannelInfo(this);
        if (channel == null) {
            LogHelper.log("============  channel info is null,force test .");
            channel = "test";
        } else if (channel.equals("")) {
            LogHelper.log("============  channel info is empty,force test. ");
            channel = "test";
        } else {
            LogHelper.log("============  channel :" + channel);
        }
        return channel;
    }

    public void facebookGetAppFriends() {
        LogHelper.logD("====== facebookGetAppFriends =======");
    }

    public void facebookAppEventsReport(String taskID) {
    }

    public void appsFlyerSetEvent(String eventName, String value) {
        LogHelper.logD(" appsFlyerSetEvent eventName = " + eventName + ",eventValue = " + value);
    }

    public void appsFlyerSetCustomerUserId(String customerUserId, String value) {
    }

    public void setCustomerUserId(String customerUserId, String value) {
    }

    public void to_233_Login(boolean byTel) {
        LogHelper.logD("to_233_Login  mustRealName:" + byTel);
    }

    public void mpg_233_ShowAds(int ad_place_type) {
        LogHelper.logD("========== mpg_233_ShowAds  adStyle :" + ad_place_type);

    }

    public void to_google_SignIn() {
        LogHelper.logD("======= to_google_SignIn =======");
    }

    public void to_google_signInSilently() {
    }

    public void to_google_SignOut() {
        LogHelper.logD("======= to_google_SignOut =======");
    }

    public void google_ScoreLeaderboards(String leaderboardsID, long score) {
        LogHelper.logD("====== google_UnlockAchievement  id: " + leaderboardsID + " score: " + score);
    }

    public void google_UnlockAchievement(String achievementId, int step) {
    }

    public void to_taptap_SignIn() {
        LogHelper.logD("======= to_taptap_SignIn =======");
    }

    public void to_taptap_SignOut() {
        LogHelper.logD("======= to_taptap_SignOut =======");
    }

    public void to_twitter_SignIn() {
        LogHelper.logD("======= to_twitter_SignIn =======");
    }

    public void to_twitter_SignOut() {
        LogHelper.logD("======= to_twitter_SignOut =======");
    }

    //    抖音登录授权
    public void appAuthDouYin() {
        LogHelper.logD("============ appAuthDouYin");
    }

    //快手登录授权
    public void appAuthKuaiShou() {
        LogHelper.logD("============ appAuthKuaiShou");
    }

    public void shareVideoDouYin(String[] coverImagePaths, String[] videoPaths, String tag) {
    }

    public void shareVideoKuaiShou(String[] coverImagePaths, String[] videoPaths, String tag) {
    }

    public void neteaseMusicAppPlaySong(String songId, String extra) {
        NeteaseMusicUtils.playSong(getApplicationContext(), songId, extra);
    }

    public void neteaseMusicOAuthLogin(String state) {
        NeteaseMusicUtils.toOAuthLogin(getApplicationContext(), state);
    }

    public String neteaseMusicRedirectUrl() {
        return NeteaseMusicUtils.getOAuthRedirectUrl();
    }

    public void csj_ShowRewardViodeAds() {
        LogHelper.logD("AdsActivity btn_csj_ads_video");
        // Passes the activity itself, not contextNow, to the ad manager.
        CSJAdManager.Instance().show_video_ads(this);
    }

    public boolean mobAds_RewardVideo_LoadOK() {
        return false;
    }

    public void mobAds_RewardVideo_Show() {
    }

    public void saveVideoToCamera(String[] absVideoPaths) {
        // A null array becomes an empty one, so FileProviderUtil.SaveVideo never gets null.
        if (absVideoPaths == null) {
            absVideoPaths = new String[0];
        }
        LogHelper.logD("============ saveVideoToCamera  videoPaths.length:" + absVideoPaths.length);
        FileProviderUtil.SaveVideo(this, absVideoPaths);
    }

    public void saveImgeToCamera(String imageUrl) {
        // Needs write storage. Confirming in the ask UI, or already holding the permission, saves
        // the image on the main thread; refusing calls CancelSaveImage on the main thread. The
        // final log line can be written before either runs, since the work is only posted or
        // awaited.
        String[] permissions = new String[]
                {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
        JePermissionsManager.Instance().bindPermission(this, permissions);
        if (!JePermissionsManager.Instance().checkPermission()) {
            String title = getString(R.string.storage_permission_title);
            String content = getString(R.string.storage_permission_saveToCamera_content);
            String deny = getString(R.string.storage_permission_saveToCamera_deny);
            JePermissionsManager.Instance().requestPermissionsAskUI(
                    title,
                    content,
                    deny,
                    "i_saveImgeToCamera",
                    () -> {
                        runOnUiThread(() -> {
                            ImageSaveHelper.SaveImage(JeMainActivity.this,imageUrl);
                        });
                    },
                    () -> {
                        runOnUiThread(() -> {
                            ImageSaveHelper.CancelSaveImage();
                        });
                    }
            );
        } else {
            runOnUiThread(() -> {
                ImageSaveHelper.SaveImage(JeMainActivity.this,imageUrl);
            });
        }

        LogHelper.logD("============ saveImgeToCamera");
    }

    public void takePhoto(String json, int cropImageWidth, int cropImageHeight, String fileName,
                          int uploadImgMaxSize, int compressionQuality, boolean autoResetDir) {

        // Needs write storage before the picker opens; refusing does nothing, so Unity gets no
        // SelectPhotoOK. The picker is started on the main thread by startTakePhoto.
        String[] permissions = new String[]
                {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
        JePermissionsManager.Instance().bindPermission(this, permissions);
        if (!JePermissionsManager.Instance().checkPermission()) {
            String title = getString(R.string.permission_take_photo_title);
            String content = getString(R.string.storage_permission_uploadPic_content);
            String deny = getString(R.string.storage_permission_uploadPic_deny);
            JePermissionsManager.Instance().requestPermissionsAskUI(
                    title,
                    content,
                    deny,
                    "i_takePhoto",
                    () -> {
                        runOnUiThread(() -> startTakePhoto(json, cropImageWidth, cropImageHeight, fileName, uploadImgMaxSize, compressionQuality, autoResetDir));
                    },
                    () -> {

                    }
            );
        } else {
            runOnUiThread(() -> startTakePhoto(json, cropImageWidth, cropImageHeight, fileName, uploadImgMaxSize, compressionQuality, autoResetDir));
        }
    }

    private void startTakePhoto(String json, int cropImageWidth, int cropImageHeight, String fileName,
                                int uploadImgMaxSize, int compressionQuality, boolean autoResetDir) {
        // Gallery only, one image, cropped to the requested width:height ratio. compressionQuality
        // is the crop output quality.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isCamera(false)
                .maxSelectNum(1)
                .isEnableCrop(true)
                .cropImageWideHigh(cropImageWidth, cropImageHeight)
                .withAspectRatio(cropImageWidth, cropImageHeight)
                .cutOutQuality(compressionQuality)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // With one image allowed, the first entry is the chosen one. Its crop path
                        // goes to TakePhotoHelper.resizeImg with the requested size and quality
                        // and is then sent to Unity as "SelectPhotoOK"; a null entry shows a toast
                        // instead. Cancelling only logs, so Unity receives nothing.
                        LocalMedia localMedia = result.get(0);
                        if (localMedia != null) {
                            // 裁剪后的图片路径
                            String picPath = localMedia.getCutPath();

                            TakePhotoHelper.resizeImg(picPath, cropImageWidth, cropImageHeight, compressionQuality, autoResetDir);
                            CallUnityHelper.getInstance().CallBack("SelectPhotoOK",picPath);
                            LogHelper.logD("onResult picPath: "+picPath);
                        } else {
                            String select_picture_empty = getString(R.string.tip_select_picture_empty);
                            Toast.makeText(JeMainActivity.this, select_picture_empty, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogHelper.logD("onCancel: ");
                    }
                });
    }

    public void setGiantHpStubUser(String userId) {
        LogHelper.logD("===========  HpStub setGiantHpStubUser userId: " + userId);
        // The channel comes from getChannelInfo, so "test" is sent when no channel is set.
        HpStubHandler.Instance().setGiantHpStubUser(userId, getChannelInfo());
    }

    public void startBarcode() {
        // Also reached from the camera branch of onRequestPermissionsResult. Needs the camera: the
        // scanner opens on the main thread after confirmation in the ask UI, or at once when the
        // permission is already held, and a refusal does nothing. onActivityResult hands every
        // result to ZXingQRCodeManager.
        String[] permissions = new String[]
                {
                        Manifest.permission.CAMERA,
                };
        JePermissionsManager.Instance().bindPermission(this, permissions);
        if (!JePermissionsManager.Instance().checkPermission()) {
            String title = getString(R.string.permission_camera_title);
            String content = getString(R.string.carmera_permission_qrcode_content);
            String deny = getString(R.string.carmera_permission_qrcode_deny);
            JePermissionsManager.Instance().requestPermissionsAskUI(
                    title,
                    content,
                    deny,
                    "i_startBarcode",
                    () -> {
                        runOnUiThread(() -> {
                            ZXingQRCodeManager.Instance().startBarcodeActivity(this);
                        });
                    },
                    () -> {
                    }
            );
        } else {
            runOnUiThread(() -> {
                ZXingQRCodeManager.Instance().startBarcodeActivity(this);
            });
        }
    }


}
