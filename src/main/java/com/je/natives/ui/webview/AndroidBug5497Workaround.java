/*
 * Keeps the content view of an activity sized to the visible part of its window when the soft
 * keyboard opens and closes. One listener on the first child of android.R.id.content runs after
 * every layout pass, measures the visible display frame and compares it with the root view height.
 * The child's FrameLayout height is rewritten only when the visible height changes, and then a new
 * layout is requested.
 */
package com.je.natives.ui.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    private static final String TAG = AndroidBug5497Workaround.class.getSimpleName();

    /**
     * Must run after the content view is set: the constructor takes the first child of
     * android.R.id.content, which would be null before then. The new instance stays reachable only
     * through the layout listener it registers.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private Activity activity;
    private int statusBarHeight;

    private AndroidBug5497Workaround(Activity activity) {
        this.activity = activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    /**
     * The frame's top edge is stored as statusBarHeight as a side effect. For a frame from top 80
     * to bottom 2000, statusBarHeight becomes 80 and 1920 is returned.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        statusBarHeight = r.top;
        return (r.bottom - r.top);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) // 布局发生变化了
        {
            // 根视图的高度
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap above a quarter of the root height is read as an open keyboard. With root 2000
            // and visible 1200, the gap is 800, which is above 500, so the height becomes 1200.
            // With visible 1920, the gap is 80, so the height becomes 2000 - 80 = 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘高度 > 0
                frameLayoutParams.height = usableHeightNow;
            } else {
                // 键盘已经关闭了
                frameLayoutParams.height = usableHeightSansKeyboard - statusBarHeight;
            }
            mChildOfContent.requestLayout();
            // usableHeightPrevious starts at 0, so the first layout pass always sets a height, and
            // later passes only act on a change.
            usableHeightPrevious = usableHeightNow;
        }
    }

}
