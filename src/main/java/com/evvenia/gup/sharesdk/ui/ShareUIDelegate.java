/*
 * Serves as one process-wide entry point that opens share-target popups. Regular shares open a
 * selector whose item click shares at once; screenshot shares instead register a screenshot
 * listener, and each captured image opens a separate screenshot selector whose click either opens
 * a feedback dialog or starts a merge-and-share task. Each selector is created on demand and, when
 * its popup closes, is released and nulled by its own dismiss listener, so the next call builds a
 * fresh one. The latest screenshot's parameters sit in a shared field that the screenshot click
 * handler reads.
 */
package com.evvenia.gup.sharesdk.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.ActivityUtils;

import java.io.File;

public final class ShareUIDelegate {
    /**
     * volatile together with the double-checked locking below makes other threads see a fully
     * built instance.
     */
    private static volatile ShareUIDelegate instance = null;

    public static ShareUIDelegate getInstance() {
        if (instance == null) {
            synchronized (ShareUIDelegate.class) {
                if (instance == null) {
                    instance = new ShareUIDelegate();
                }
            }
        }
        return instance;
    }

    /**
     * Screenshot selector, kept apart from the regular one so each has its own lifecycle.
     */
    private BaseSharePlatformSelector mShotPlatformSelector;
    private BaseSharePlatformSelector mSharePlatformSelector;
    /**
     * Parameters for the most recent screenshot; overwritten on each shot and read by
     * itemClickListener.
     */
    private GAShareParams  shotShareParams;
    /**
     * Picks the selector slot by type, builds it if empty anchored to the activity's decor view,
     * installs the click listener and shows it. Any failure is printed and swallowed, so callers
     * see no error.
     */
    private void shareUI(final Activity activity, GAShareParams shareParams, int type, AdapterView.OnItemClickListener iClickListener) {
        try {
            if( GAShareType.GAShareTypeScreenshot == type) {
                if (mShotPlatformSelector == null) {
                    mShotPlatformSelector = new PopWrapSharePlatformSelector(activity, activity.getWindow().getDecorView(), new BaseSharePlatformSelector.OnShareSelectorDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Clearing the field makes the next call construct a new selector
                            // instead of reusing a released one.
                            if (mShotPlatformSelector != null) {
                                mShotPlatformSelector.release();
                                mShotPlatformSelector = null;
                            }
                        }
                    }, type);
                }
                // The listener is replaced on every call, even when the selector is reused.
                mShotPlatformSelector.setmItemClickListener(iClickListener);
                mShotPlatformSelector.show();
            } else {
                if (mSharePlatformSelector == null) {
                    mSharePlatformSelector = new PopWrapSharePlatformSelector(activity, activity.getWindow().getDecorView(), new BaseSharePlatformSelector.OnShareSelectorDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (mSharePlatformSelector != null) {
                                mSharePlatformSelector.release();
                                mSharePlatformSelector = null;
                            }
                        }
                    }, type);
                }
                mSharePlatformSelector.setmItemClickListener(iClickListener);
                mSharePlatformSelector.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void onDestroy() {
        if(mShotPlatformSelector != null) {
            mShotPlatformSelector.release();
            mShotPlatformSelector = null;
        }
        if(mSharePlatformSelector != null) {
            mSharePlatformSelector.release();
            mSharePlatformSelector = null;
        }
        // Stops the screenshot listener so no later shot opens a popup after teardown.
        ScreenShot.getInstance().unregister();
    }


    public void shareSystemScreenCapture(final Activity activity, final GAShareParams shareParams) {

        // A "shotscreen" user-info value of "1" turns screenshot sharing off; any other value, or
        // none, registers the listener.
        if (!TextUtils.isEmpty(IZTLibBase.getUserInfo().get("shotscreen")) && "1".equals(IZTLibBase.getUserInfo().get("shotscreen"))){
            return;
        }
        ScreenShot.getInstance().register(activity, new ScreenShot.CallbackListener() {
            @Override
            public void onShot(String imgPath) {
                // Ignores shots taken while getAppCount reports zero or less, or while another
                // activity is on top.
                if(ZTBaseApplication.getInstance().getAppCount()<=0){
                        return;
                 }
                if(!ActivityUtils.getTopActivity().equals(activity)){
                    return;
                }
                // Title, link and text come from the params given at registration; only the image
                // changes with each shot.
                shotShareParams = new GAShareParams();
                shotShareParams.setObjMedia(new File(imgPath));
                shotShareParams.setTitle(shareParams.getTitle());
                shotShareParams.setTargetUrl(shareParams.getTargetUrl());
                shotShareParams.setText(shareParams.getText());
                shareUI(activity, shotShareParams, GAShareType.GAShareTypeScreenshot, itemClickListener);
            }
        });

    }

    public void shareWithUI(final Activity activity, final GAShareParams shareParams, final int type) {
        if( GAShareType.GAShareTypeScreenshot == type) {
            shareSystemScreenCapture(activity,shareParams);
        } else {
            shareUI(activity, shareParams, type, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //直接分享
                    BaseSharePlatformSelector.ShareTarget target = (BaseSharePlatformSelector.ShareTarget) parent.getItemAtPosition(position);
                    // Shares straight to the chosen target's name with the caller's params and
                    // type, then closes the regular selector.
                    MShareSDK.getInstance().doShare(activity, target.name, shareParams, type);
                    if (mSharePlatformSelector != null) {
                        mSharePlatformSelector.dismiss();
                    }
                }
            });
        }
    }
    /**
     * 点击分享平台项
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BaseSharePlatformSelector.ShareTarget target = (BaseSharePlatformSelector.ShareTarget) parent.getItemAtPosition(position);
            // Target type 0 opens the feedback dialog for the screenshot; any other type merges
            // the image in MergeBitmapTask under the target's name. The screenshot selector is
            // closed in both cases.
            if(target.type == 0 ){
                new FeedBackDialog(ActivityUtils.getTopActivity(),shotShareParams).show();
            }else{
                GiantSDKLog.getInstance().d("onItemClick-"+target.name);
                new MergeBitmapTask(target.name,shotShareParams).execute();
            }

            if (mShotPlatformSelector != null) {
                mShotPlatformSelector.dismiss();
            }
        }
    };

}
