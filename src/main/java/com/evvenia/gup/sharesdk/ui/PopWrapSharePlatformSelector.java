/*
 * Shows a bottom-anchored popup holding a title, a close button and a grid of share targets built
 * by the base class. The window is built lazily on the first show and kept for reuse until release
 * clears it. For the screenshot source type, each show schedules an automatic dismiss after 7
 * seconds on the window's content view, and dismiss cancels it. Every way of closing the window
 * reaches the base class dismiss listener through the popup's own dismiss listener.
 */
package com.evvenia.gup.sharesdk.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.DipUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;

public class PopWrapSharePlatformSelector extends BaseSharePlatformSelector {
    /**
     * Popup built on the first show; it is null before that and after release.
     */
    protected PopupWindow mShareWindow;
    /**
     * View handed to showAtLocation, which places the popup at the bottom of that view's window.
     */
    protected View mAnchorView;
    /**
     * Source type; it picks the title text and, when it equals the screenshot type, turns on the
     * auto-dismiss timer.
     */
    protected int type;

    /***
     * @param context       上下文
     * @param anchorView    目标View
     * @param dismissListener 弹窗是否关闭
     * @param type            来源方式
     */
    public PopWrapSharePlatformSelector(Activity context, View anchorView, OnShareSelectorDismissListener dismissListener, int type) {
        // Delegates with no item click listener; one can be set later through the base class
        // setter, as the delegate does before each show.
        this(context, anchorView, dismissListener, type, null);
        mAnchorView = anchorView;
        this.type = type;
    }

    /***
     * @param context       上下文
     * @param anchorView    目标View
     * @param dismissListener 弹窗是否关闭
     * @param type            来源方式
     * @param itemClickListener 点击监听
     */
    public PopWrapSharePlatformSelector(Activity context, View anchorView, OnShareSelectorDismissListener dismissListener, int type, AdapterView.OnItemClickListener itemClickListener) {
        super(context, dismissListener, itemClickListener, type);
        mAnchorView = anchorView;
        this.type = type;
    }


    /**
     * Builds the view tree once: a vertical LinearLayout holding a RelativeLayout header (centred
     * title, close icon aligned right) above the share grid. The early return keeps repeated show
     * calls from replacing a window that may already be showing.
     */
    protected void createShareWindowIfNeed() {
        if (mShareWindow != null) {
            return;
        }
        Activity context = getContext();
        GridView gridView = createShareGridView(context, getItemClickListener(),type);
        final TextView title = new TextView(context);
        // Screenshot sources get the "share screenshot" string and every other type gets the
        // generic share string, both looked up by resource name for the SDK language.
        title.setText(GAShareType.GAShareTypeScreenshot == type ? ResourceUtil.getStringIdForSDKLanguage(context, "evvenia_shareplugin_share_screenshot_to_friends") : ResourceUtil.getStringIdForSDKLanguage(context, "evvenia_shareplugin_share_to_friends"));
        title.setTextSize(14);
        title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_shareplugin_color_title")));

        ImageView close = new ImageView(context);
        close.setImageResource(ResourceUtil.getDrawableId(context, "evvenia_shareplugin_close"));
        close.setScaleType(ImageView.ScaleType.FIT_CENTER);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(llParams);

        RelativeLayout.LayoutParams rlTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setLayoutParams(rlTitleParams);
        title.setPadding(0, DipUtils.dip2px(20, context), 0, DipUtils.dip2px(10, context));

        // The close icon sits in a fixed 25 dp square; the padding below shrinks the drawn image
        // inside that box.
        RelativeLayout.LayoutParams rlCloseParams = new RelativeLayout.LayoutParams(DipUtils.dip2px(25, context), DipUtils.dip2px(25, context));
        rlCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        close.setLayoutParams(rlCloseParams);
        close.setPadding(0, DipUtils.dip2px(5, context), DipUtils.dip2px(5, context), 0);

        relativeLayout.addView(title);
        relativeLayout.addView(close);

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams llContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(llContentParams);
        linearLayout.setPadding(0, 0, 0, DipUtils.dip2px(10, context));

        linearLayout.addView(relativeLayout);
        linearLayout.addView(gridView);

        // The final true makes the popup focusable, so it takes key events such as Back; with a
        // background set and outside touch enabled, a tap outside the popup dismisses it.
        mShareWindow = new PopupWindow(linearLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mShareWindow.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "evvenia_shareplugin_color_shareboard_bg"))));
        mShareWindow.setOutsideTouchable(true);
        mShareWindow.setAnimationStyle(ResourceUtil.getStyleId(context, "evvenia_shareplugin_shareboard_animation"));
        // The close button, an outside tap and the timer all end here, which forwards to the
        // listener given to the constructor.
        mShareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (getDismissListener() != null) {
                    getDismissListener().onDismiss();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through this class's dismiss so the language refresh and timer removal also
                // run.
                dismiss();
            }
        });
    }


    @Override
    public void dismiss() {
        // Reapplies the SDK language to the context, as show does.
        LanguageUtils.updateLanguage(mContext);
        if(GAShareType.GAShareTypeScreenshot == type) {
            // Cancels a pending auto-dismiss so it can't fire after a manual close.
            mShareWindow.getContentView().removeCallbacks(mRunnable);
        }
        if (mShareWindow != null) {
            mShareWindow.dismiss();
        }
    }

    @Override
    public void release() {
        // Closes the window before dropping the reference, then clears the base class state and
        // the anchor.
        dismiss();
        mShareWindow = null;
        super.release();
        mAnchorView = null;
    }

    @Override
    public void show() {
        LanguageUtils.updateLanguage(mContext);
        // The window must exist before isShowing is called on it.
        createShareWindowIfNeed();
        // A second show while the popup is visible leaves it in place and only restarts the timer
        // below.
        if (!mShareWindow.isShowing()) {
            mShareWindow.showAtLocation(mAnchorView, Gravity.BOTTOM, 0, 0);
        }
        if(GAShareType.GAShareTypeScreenshot == type) {
            //超过这个时间无操作自动移除弹窗; a new shot restarts the 7 s
            mShareWindow.getContentView().removeCallbacks(mRunnable);
            // Example: shots at 0 s and 4 s leave a single pending run at 11 s, because the
            // earlier one is removed first.
            mShareWindow.getContentView().postDelayed(mRunnable, 7000);
        }

    }
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the dismiss if release has already cleared the window.
            if(mShareWindow != null) {
                dismiss();
            }
        }
    };
}
