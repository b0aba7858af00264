/*
 * Base dialog fragment (legacy android.app API) that switches the resources to the SDK language
 * while it is attached and restores the saved locale on dismiss. Callers show it through
 * onFramentShow, which records the activity from IZTLibBase before adding the fragment. onCreate
 * depends on that order: with mActivity still null, the fragment dismisses and tears itself down
 * at once. The lifecycle callbacks turn the dialog window into an immersive, frameless,
 * non-cancellable overlay that swallows the back key. Subclasses inflate through getRootView,
 * which stores the view that obtainView later searches.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.LanguageUtils;

import java.util.Locale;

public class GABaseDialogFragment extends DialogFragment {
    private static final String TAG = "GABaseDialogFragment";
    /**
     * Set by onFramentShow before the fragment is added, and checked by onCreate to decide whether
     * to go on at all.
     */
    public Activity mActivity;
   private Context mContext;

    private Window mDialogWindow;

    private View rootView;

    /**
     * Configuration captured in onAttach and written back in dismiss, together with the locale or
     * locales captured beside it.
     */
    private Configuration mConfiguration;
    Locale locale;

    LocaleList locales;

    /**
     * Restores the locale recorded in onAttach, using the locale list on API 24+ and the single
     * locale below that. Any failure is swallowed so dismissal still goes ahead.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        try {
            if (mConfiguration != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mConfiguration.setLocales(locales);
                    Log.i("loacal", "dismiss: " + mConfiguration.getLocales().toLanguageTags());
                } else {
                    mConfiguration.setLocale(locale);
                }
                getResources().updateConfiguration(mConfiguration, getResources().getDisplayMetrics());
            }
        } catch (Throwable e) {
        }
        // Runs after the restore as well as after super.dismiss, using the variant that does not
        // fail once state is saved.
        dismissAllowingStateLoss();
    }

    /**
     * Inflates without attaching to container and keeps the view, so obtainView returns null until
     * this has been called.
     */
    public View getRootView(ViewGroup container, int rootViewId){
        mContext = getActivity();
        rootView = LayoutInflater.from(mContext).inflate(rootViewId, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
        // getDialog() is null when the fragment is not shown as a dialog; the resulting exception
        // is caught and logged.
        try {
            mDialogWindow = getDialog().getWindow();
            //隐藏虚拟按键
            GAPopupUtils.hideBottomUIMenu(mDialogWindow.getDecorView());
            // System visibility handling is installed only when the fragment is actually shown as
            // a dialog.
            if(getShowsDialog()) {
                GAPopupUtils.systemVisbleChange(mDialogWindow.getDecorView());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // On API 28+ lets the dialog window extend into the display cutout on the short edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (getDialog() != null) {
                    if (getDialog().getWindow() != null) {
                        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        getDialog().getWindow().setAttributes(lp);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The current locale is captured before the SDK language is applied, so dismiss can put it
        // back.
        try {
            mConfiguration = getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locales = getResources().getConfiguration().getLocales();
                Log.i("loacal", "onAttach: " + mConfiguration.getLocales().toLanguageTags());
            } else {
                locale = getResources().getConfiguration().locale;
            }
            getResources().updateConfiguration(LanguageUtils.updateLanguage(context).getResources().getConfiguration(), getResources().getDisplayMetrics());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no activity recorded by onFramentShow, the fragment removes itself and runs its own
        // teardown callbacks directly, returning before any style is set.
        if(mActivity == null){
            dismissAllowingStateLoss();
            this.onDestroyView();
            this.onDestroy();
            this.onDetach();
            return;
        }
        Log.d(TAG, "onCreate: " + mActivity + "; getActivity = " + getActivity());
       try {
           mActivity = getActivity();
           // The frameless style is resolved by resource name; if that lookup throws, the fragment
           // removes itself.
           setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtil.getStyleId(mActivity, "evvenia_base_style_fragment_dialog"));
       }catch (Throwable th){
           this.onRemove();
           th.printStackTrace();
       }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // GAPopupUtils.hide is applied to the host activity's window, not the dialog's, and only
        // while an activity is still attached.
        Window window = getActivity() == null ?null:getActivity().getWindow();
        if(window != null){
            GAPopupUtils.hide(window);
        }
    }

    public void onFramentShow(FragmentManager manager, String tag) {
        mActivity = IZTLibBase.getInstance().getActivity();
        FragmentTransaction mFragmentTransaction = manager.beginTransaction();
        // The isAdded guard keeps a repeated call from adding the same instance twice;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        if(!isAdded()) {
            mFragmentTransaction.add(this, tag);
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void onRemove() {
        try {
            // Only logs when the manager is destroyed; removal goes on regardless.
            if(getActivity() != null && getActivity().getFragmentManager().isDestroyed()){
                Log.e(TAG,"FragmentManager isDestroyed or isStateSaved");
            }
            dismissAllowingStateLoss();
            Log.d(TAG, "onRemove: " + "; getActivity = " + getActivity() + ",base = " + IZTLibBase.getInstance().getActivity());
            // onDestroyView is posted to the UI thread of the IZTLibBase activity; if that
            // activity is null, the exception is caught and printed.
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GABaseDialogFragment.this.onDestroyView();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        //这儿会有些异常，忽略
        try {
            Window window = getDialog().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }catch (Throwable th){
            th.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                // Clearing the window animation means the dialog does not animate when it is later
                // hidden or dismissed after a stop.
                getDialog().getWindow().setWindowAnimations(0);

                Log.d(TAG, "onStop: setWindowAnimations");
            }
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The window starts non-focusable and only takes focus in onShow, once it is on screen.
        // onShow reads mDialogWindow, which onActivityCreated assigns after this method and before
        // the dialog is shown.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //设置可获得焦点
                mDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // Immersive mode is applied again once the window becomes focusable.
                GAPopupUtils.hideBottomUIMenu(mDialogWindow.getDecorView());
            }
        });

        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed so it cannot close the dialog; all other keys return false and
                // get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Sets the background from the drawable named evvenia_base_main_ui_bg when the layout contains
     * the small-background view. A drawable id of 0 means the name did not resolve, and the
     * background is then left unchanged.
     */
    public void initBottomSmallBg(View view){
        try {
            View mainSmallLayout = view.findViewById(ResourceUtil.getId(getActivity(), "evvenia_base_id_main_lay_small_bg"));
            if(mainSmallLayout != null){
                int bgId = ResourceUtil.getDrawableId(getActivity(), "evvenia_base_main_ui_bg");
                if(bgId != 0){
                    mainSmallLayout.setBackgroundResource(bgId);
                }
            }
        }catch (Throwable ignored){

        }
    }

    /**
     * Same lookup as initBottomSmallBg, but it targets the evvenia_base_id_antiaddiction_root_lin
     * view and the evvenia_base_main_ui_bg2 drawable.
     */
    public void initBottomBg(View view){
        try {
            View linRoot = view.findViewById(ResourceUtil.getId(getActivity(), "evvenia_base_id_antiaddiction_root_lin"));
            if(linRoot != null){
                int bgId = ResourceUtil.getDrawableId(getActivity(), "evvenia_base_main_ui_bg2");
                if(bgId != 0){
                    linRoot.setBackgroundResource(bgId);
                }
            }
        }catch (Throwable ignored){

        }
    }

    /**
     * Looks up a child by id only inside the view stored by getRootView.
     */
    public View obtainView(int id){
        if(rootView == null){
            return null;
        }
        return rootView.findViewById(id);
    }
}
