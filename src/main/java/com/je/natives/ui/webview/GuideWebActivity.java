/*
 * Hosts a CustomWebView in an activity whose size and bottom bar are set from intent extras.
 * onCreate reads the extras and loads the URL, back presses walk the page history first, and
 * onDestroy releases the web view before the activity itself is torn down.
 */
package com.je.natives.ui.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.R;

/**
 * In-app web page. Extras: KEY_URL, KEY_SHOW_BOTTOM_LAYOUT (&gt; 0 shows the bottom bar with its
 * close button), VIEW_WIDTH and VIEW_HEIGHT (0 fills the screen). Back goes back in the page
 * history and closes the page at its start.
 */
public class GuideWebActivity extends Activity {
    public static final String KEY_URL = "key_url";
    public static final String KEY_SHOW_BOTTOM_LAYOUT = "key_show_bottom_layout";
    public static final String VIEW_WIDTH = "view_width";
    public static final String VIEW_HEIGHT = "view_height";

    private CustomWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_web);
        AndroidBug5497Workaround.assistActivity(this);

        webView = findViewById(R.id.guide_web_view);
        // An absent size extra reads as 0.
        int width = getIntent().getIntExtra(VIEW_WIDTH, 0);
        int height = getIntent().getIntExtra(VIEW_HEIGHT, 0);
        // Both values must be non-zero; if only one is set, the layout's own size stays. The
        // values are written into the layout params as pixels.
        if (width != 0 && height != 0) {
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.width = width;
            params.height = height;
            webView.setLayoutParams(params);
        }

        // An absent extra reads as 0, so the bottom bar is hidden unless the caller asks for it.
        boolean showBottomLayout = getIntent().getIntExtra(KEY_SHOW_BOTTOM_LAYOUT, 0) > 0;
        findViewById(R.id.guide_bottom_layout).setVisibility(showBottomLayout ? View.VISIBLE : View.GONE);
        // The close listener is set even while the bar is hidden.
        findViewById(R.id.guide_btn_close).setOnClickListener(v -> finish());

        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public void onBackPressed() {
        // While the page has history, back stays inside the web view and the activity stays open.
        if (webView.canGoback()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is released before super.onDestroy runs.
        webView.destory();
        super.onDestroy();
    }
}
