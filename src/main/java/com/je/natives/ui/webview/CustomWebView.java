/*
 * Wraps a WebView that is built in code inside a RelativeLayout and configures it for in-app
 * pages. It exposes navigation, loading and JavaScript calls. Page start and finish events and
 * file chooser requests are forwarded to one optional CustomWebViewClient, which may be set or
 * replaced at any time and is checked for null on each event. Links that are not http or https are
 * handed to other apps instead of being loaded. Every constructor builds the same WebView through
 * initCustomWebView, so the view is complete as soon as it is constructed.
 */
package com.je.natives.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.je.config.GameConstants;
import com.je.util.AppUtils;

import java.util.List;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled", "ResourceAsColor" })
public class CustomWebView extends RelativeLayout {

    private WebView mWebView = null;
    private CustomWebViewClient mCustomWebViewClient;

    public CustomWebView(Context context) {
        super(context);
        initCustomWebView(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCustomWebView(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        initCustomWebView(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomWebView(context);
    }

    public boolean canGoForward() {
        if (mWebView != null) {
            return mWebView.canGoForward();
        }
        return false;
    }

    public boolean canGoback() {
        if (mWebView != null) {
            return mWebView.canGoBack();
        }
        return false;
    }

    // Removes the WebView from this layout before destroying it.
    public void destory() {
        if (mWebView != null) {
            removeView(mWebView);
            mWebView.destroy();
        }
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    public void goForward() {
        if (mWebView != null) {
            mWebView.goForward();
        }
    }

    // Called once per constructor. It creates the only WebView this class uses, so the null checks
    // in the public methods only matter if construction fails.
    private void initCustomWebView(Context context) {
        mWebView = new WebView(context);
        mWebView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        WebSettings ws = mWebView.getSettings();
        String ua = mWebView.getSettings().getUserAgentString();
        String version = AppUtils.getVersionName(context);
        // Appends a space, GameConstants.WEB_USER_AGENT_STRING, a slash and the app version name
        // to the default user agent, so pages can tell they run inside this app.
        ws.setUserAgentString(String.format("%s%s%s/%s", ua, " ", GameConstants.WEB_USER_AGENT_STRING, version));

        addView(mWebView);

        // A view holds only one long-click listener, so this one is replaced by the listener set
        // at the end of this method. That later listener returns false, which leaves long presses
        // unconsumed.
        mWebView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser (WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onFileChooser(null, filePathCallback);
                }
                return true;
            }

            // These overloads carry no @Override. Each passes a single-Uri callback as the first
            // argument and leaves the array callback null, so the client can tell the two forms
            // apart.
            public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType, String capture) {
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onFileChooser(uploadMsgs, null);
                }
            }

            public void openFileChooser(ValueCallback uploadMsgs, String acceptType) {
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onFileChooser(uploadMsgs, null);
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onFileChooser(uploadMsgs, null);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Image loading is switched back on after every page, in case it was turned off
                // while loading.
                if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onPageFinished(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The scheme test is case-sensitive and applies to any other scheme, such as tel:
                // or mailto:. These go to an ACTION_VIEW intent, and a failure such as no matching
                // app is swallowed. Returning true either way keeps the WebView from loading them.
                if (!url.startsWith("http:")
                        && !url.startsWith("https:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        view.getContext().startActivity(intent);
                    }catch (Exception e){
                    }

                    return true;
                }
                // Loaded here, so true keeps the WebView from loading it a second time.
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key steps back through page history while there is any. Once history is
                // empty, it returns false so the key reaches the rest of the view tree.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }
        });
        WebSettings webSettings = mWebView.getSettings();

        // Lets page audio and video start without a tap.
        mWebView.getSettings()
                .setMediaPlaybackRequiresUserGesture(false);
        // JavaScript是否可用
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDefaultTextEncodingName("utf-8");

        // 支持DOM
        webSettings.setDomStorageEnabled(true);

        // 启用数据库
        webSettings.setDatabaseEnabled(true);

        // Builds the database folder from the package name under /data/data.
        webSettings.setDatabasePath("/data/data/" +mWebView.getContext().getPackageName()
                + "/databases/");

        // 启用缓存
        webSettings.setAppCacheEnabled(true);

        webSettings.setLoadsImagesAutomatically(true);
        mWebView.setDrawingCacheEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setSupportZoom(false);
        // A fixed 100 percent keeps page text from scaling with the system font size setting.
        mWebView.getSettings().setTextZoom(100);

        mWebView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return false;
            }
        });
    }

    // Each parameter is inserted with its toString and no quoting. For method "show" and params
    // [1, "a"], this loads "javascript: show(1,a)", so string arguments must arrive already
    // quoted. A null or empty list gives "show()".
    public void javaScript(String method,
                                  List<Object> params) {
        /**
         * 将传过来的参数拼接
         */
        String sbparams = "";
        StringBuffer sb = new StringBuffer();
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                sb.append(params.get(i)).append(",");
            }
            sbparams = sb.toString();
            if (!sbparams.isEmpty()) {
                sbparams = sbparams.substring(0, sbparams.length() - 1);
            }
        }
        /**
         * 把方法名和参数连接组合起来
         */

        String content = "javascript: " + method + "(" + sbparams + ")";
        mWebView.loadUrl(content);
    }

    @SuppressLint("JavascriptInterface")
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    // The object is registered under the name "jsObj" before the load starts, so scripts on that
    // page can call it. Focus is requested so key events, such as back, reach the WebView.
    @SuppressLint("JavascriptInterface")
    public void loadUrl(String url, Object object) {
        requestFocus();
        if (object != null) {
            mWebView.addJavascriptInterface(object,
                    "jsObj");
        }
        mWebView.loadUrl(url);
    }

    public void reload() {
        mWebView.reload();
    }

    public void setCustomWebViewClient(CustomWebViewClient customWebViewClient) {
        this.mCustomWebViewClient = customWebViewClient;
    }

    public void stopLoading() {
        mWebView.stopLoading();
    }

    // Receives the events forwarded from the WebView. onFileChooser gets exactly one non-null
    // callback, depending on which chooser form the page triggered.
    public interface CustomWebViewClient {

        public void onPageStarted(WebView view, String url, Bitmap favicon);

        public void onPageFinished(WebView view, String url);

        public void onFileChooser(ValueCallback<Uri> uploadMessage, ValueCallback<Uri[]> filePathCallback);
    }

}
