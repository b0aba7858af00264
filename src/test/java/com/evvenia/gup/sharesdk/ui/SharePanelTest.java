/*
 * Exercises the share panel and the feedback dialog on a Robolectric activity. panel builds a
 * PopWrapSharePlatformSelector whose dismiss and item-click listeners record into events, and grid
 * and names read its item labels through the adapter. The tests check the platforms per type,
 * click and close routing, the screenshot panel's own timeout, and the feedback form's counter,
 * failed submit and close.
 */
package com.evvenia.gup.sharesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.je.natives.UnityWait;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {
    private Activity activity;
    /**
     * Records dismiss and click callbacks in the order they happen.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // A fresh IZTLibBase on this activity with empty user info, so each test starts from the
        // same state.
        IZTLibBase.newInstance(activity);
        IZTLibBase.getUserInfo().clear();
    }

    private PopWrapSharePlatformSelector panel(int type) {
        View anchor = activity.findViewById(android.R.id.content);
        // The content view serves as the anchor; the two lambdas record "dismissed" and "clicked
        // N".
        return new PopWrapSharePlatformSelector(activity, anchor, () -> events.add("dismissed"), type,
                (parent, view, position, id) -> events.add("clicked " + position));
    }

    /** The names on the panel's items, as its adapter shows them. */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh item view for each position.
            View item = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) item.findViewById(ResourceUtil.getId(grid.getContext(),
                    "evvenia_shareplugin_shareboard_pltform_name"))).getText().toString());
        }
        return names;
    }

    private static GridView grid(PopWrapSharePlatformSelector panel) {
        // Relies on the panel's layout: child 0 is the header and child 1 the grid.
        return (GridView) ((LinearLayout) panel.mShareWindow.getContentView()).getChildAt(1);
    }

    @Test
    public void panelShowsThePlatformsAndPassesClicksOn() {
        // Type 1 offers only the WeChat item.
        PopWrapSharePlatformSelector panel = panel(1);
        panel.show();
        assertTrue(panel.mShareWindow.isShowing());
        GridView grid = grid(panel);
        assertEquals(List.of("微信"), names(grid));

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(List.of("clicked 0"), events);

        // The header holds the title first and the close control second. Clicking close dismisses
        // the window and fires the dismiss listener after the earlier click.
        RelativeLayout header = (RelativeLayout) ((LinearLayout) panel.mShareWindow.getContentView()).getChildAt(0);
        assertEquals("分享给好友", ((TextView) header.getChildAt(0)).getText().toString());
        header.getChildAt(1).performClick();
        assertFalse(panel.mShareWindow.isShowing());
        assertEquals(List.of("clicked 0", "dismissed"), events);
    }

    @Test
    public void screenshotPanelOffersFeedbackAndClosesItself() {
        // Type 6, the value of GAShareTypeScreenshot, adds a feedback item after WeChat.
        PopWrapSharePlatformSelector panel = panel(6);
        panel.show();
        assertEquals(List.of("微信", "反馈"), names(grid(panel)));

        // After six seconds of main-looper time the panel is still up; one more second closes it,
        // so it dismisses itself between 6 and 7 seconds.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(panel.mShareWindow.isShowing());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(panel.mShareWindow.isShowing());
    }

    @Test
    public void feedbackShowsTheShotCountsAndReportsNoNetwork() throws Exception {
        File shot = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A real 64x32 PNG is written so the dialog has an image to decode and show.
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GAShareParams params = new GAShareParams();
        params.setObjMedia(shot);
        FeedBackDialog dialog = new FeedBackDialog(activity, params);
        dialog.show();
        Context c = activity;
        assertTrue(((android.widget.ImageView) dialog.findViewById(ResourceUtil.getId(c, "evvenia_shareplugin_id_feedback_img"))).getDrawable() != null);

        EditText text = dialog.findViewById(ResourceUtil.getId(c, "evvenia_shareplugin_id_feedback_et"));
        text.setText("进游戏卡住了");
        // The six-character text gives a count of 6 out of the 200 allowed.
        assertEquals("6/200", ((TextView) dialog.findViewById(ResourceUtil.getId(c, "evvenia_shareplugin_id_feedback_font_count"))).getText().toString());

        dialog.findViewById(ResourceUtil.getId(c, "evvenia_shareplugin_id_feedback_commit")).performClick();
        // The answer comes asynchronously, so the test waits for a toast. The toast reports a
        // failed network connection, and the dialog stays open.
        UnityWait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(ResourceUtil.getId(c, "evvenia_shareplugin_id_feedback_iv_close")).performClick();
        assertFalse(dialog.isShowing());
    }
}
