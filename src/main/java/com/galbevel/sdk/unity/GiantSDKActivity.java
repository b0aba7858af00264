/*
 * Unity player activity that calls each lifecycle method of its superclass and then forwards the
 * same event to GiantSDKWrapper. onCreate reads a boolean from this activity's manifest meta-data
 * and runs a reflective initializer before super.onCreate. It calls GiantSDKWrapper.init after
 * super.onCreate, so the wrapper is ready before later callbacks arrive. When the flag is true,
 * onStart and onPause check ZTBaseApplication's app count and drive the Unity player's resume and
 * focus directly.
 */
package com.galbevel.sdk.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.galbevel.sdk.GiantSDKWrapper;
import com.unity3d.player.UnityPlayerActivity;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.utils.ReflectUtils;

public class GiantSDKActivity extends UnityPlayerActivity {

    /**
     * Read once in onCreate. It stays false when the meta-data key is missing, which turns off the
     * extra steps in onStart and onPause.
     */
    private boolean mOnResume = false;    // 是否接管 onResume 状态
    private static final String ONRESUME_KEY = "EVVENIA_RESUME_ENABLE"; // onResume 状态控制开关

    private static final String TAG = GiantSDKActivity.class.getSimpleName()+"_3.5.0";

    /**
     * Any lookup failure, including a context that is not an Activity, is logged and yields an
     * empty Bundle. An activity with no meta-data also yields an empty Bundle, so the result is
     * never null.
     */
    private Bundle getMetaDataInActivity(Context context) {
        try {
            ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(((Activity)context).getComponentName(), PackageManager.GET_META_DATA);
            Bundle metaData = activityInfo.metaData;
            if (null != metaData) {
                return metaData;
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return new Bundle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GiantSDKWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GiantSDKWrapper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle metaData = getMetaDataInActivity(this);
        mOnResume = metaData.getBoolean(ONRESUME_KEY, false);

        Log.i(TAG, "onCreate: enable = " + mOnResume);

        try {
            // Runs before super.onCreate; any failure is printed and startup continues.
            ReflectUtils.reflect("com.quadania.mobileappsdk.sdk.hp.HpStub").method("Initialize",this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        GiantSDKWrapper.init(this);
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first; the wrapper then destroys and deletes its IZTLibBase
        // instance.
        super.onDestroy();
        GiantSDKWrapper.onDestroy();
        Log.i(TAG, "onDestroy ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GiantSDKWrapper.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GiantSDKWrapper.onPause();
        Log.i(TAG, "onPause ");

        try{
            if (mOnResume) {
                // Calling super skips this class's onWindowFocusChanged, so only the Unity player
                // loses focus and GiantSDKWrapper is not told. Any Throwable, such as one from a
                // missing application instance, is swallowed silently.
                if (ZTBaseApplication.getInstance().getAppCount() == 0) {
                    super.onWindowFocusChanged(false);
                }
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        GiantSDKWrapper.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GiantSDKWrapper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GiantSDKWrapper.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GiantSDKWrapper.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GiantSDKWrapper.onStart();
        Log.i(TAG, "onStart ");

        try{
            if (mOnResume) {
                // super.onResume and super.onWindowFocusChanged bypass this class's overrides, so
                // GiantSDKWrapper is not notified. The system's onResume that follows onStart
                // calls super.onResume again.
                if (ZTBaseApplication.getInstance().getAppCount() > 0) {
                    Log.e(TAG, "onStart  --onResume:  " + mOnResume);
                    super.onResume();
                    super.onWindowFocusChanged(true);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "application no config!");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        GiantSDKWrapper.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i(TAG, "onWindowFocusChanged = " + hasFocus);
        GiantSDKWrapper.onWindowFocusChanged(hasFocus);
    }
}
