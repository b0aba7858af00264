/*
 * Opens the guide web page and its translucent variant from intent extras holding a URL and a
 * bottom-bar flag. It checks that the URL is loaded, that back moves through the web view's
 * history before closing the page, and that the bottom bar is hidden for 0 and shown for 1, where
 * its close button finishes the page.
 */
package com.je.natives.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GuideWebActivityTest {
    private static final String URL = "https://game-site.example/notice";

    private <T extends GuideWebActivity> T open(Class<T> page, int showBottomLayout) {
        // Both page classes read the same extras, so one helper starts either, with width and
        // height always 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra(GuideWebActivity.KEY_URL, URL)
                .putExtra(GuideWebActivity.KEY_SHOW_BOTTOM_LAYOUT, showBottomLayout)
                .putExtra(GuideWebActivity.VIEW_WIDTH, 0)
                .putExtra(GuideWebActivity.VIEW_HEIGHT, 0);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static WebView webViewOf(GuideWebActivity page) {
        // The WebView sits inside the custom view as its mWebView field and is reached by
        // reflection.
        return ReflectionHelpers.getField(page.findViewById(R.id.guide_web_view), "mWebView");
    }

    @Test
    public void pageLoadsTheUrlAndGoesBackUntilItsStart() {
        GuideWebActivity page = open(GuideWebActivity.class, 0);
        WebView webView = webViewOf(page);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.guide_bottom_layout).getVisibility());

        // With history, back must call goBack once and keep the page open. Without history, the
        // next back must finish it.
        shadowOf(webView).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void translucentPageWithTheBottomBarClosesFromIt() {
        GuideWebActivityTranslucent page = open(GuideWebActivityTranslucent.class, 1);
        assertEquals(URL, shadowOf(webViewOf(page)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.guide_bottom_layout).getVisibility());

        // The close button in the bottom bar must finish the page without going through back.
        page.findViewById(R.id.guide_btn_close).performClick();
        assertTrue(page.isFinishing());
    }
}
