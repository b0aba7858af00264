/*
 * Gives the SDK's web views one setup: JavaScript and DOM storage on, UTF-8 text, zoom fixed at
 * 100 so system font size does not scale pages, file access off, and pages fitted to the width.
 */
package com.quadania.mobileappsdk.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class GAWebTools {

    // SDK 网页的通用设置
    public static void initWebViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setTextZoom(100);
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
