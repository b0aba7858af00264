/*
 * Shows a web page inside a sized panel and lets the user confirm or leave it with a single
 * button. onCreate sizes the panel from the real screen size, then initView builds the WebView and
 * the button handler. initData then picks the URL from the launch extras, adds query and language
 * parts, loads it through initWebviewData and reports it. The WebViewClient toggles the loading
 * overlay and relabels the button as history changes, and the click handler reads the same type
 * field to decide whether leaving records the confirmation. Page scripts can also ask for a link
 * to open outside through browser_open_url.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.webview.GAWebTools;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import org.json.JSONObject;

public class GaPrivacyH5Activity extends Activity {
    private WebView mWebView;

    private Button evvenia_base_privacy_btn;
    /**
     * Launch mode read from the extras: 0 is confirm mode, 1 to 3 take the URL from string
     * resources, and 4 skips the query parameters; any other value keeps the passed URL.
     */
    private int type = 0;
    /**
     * Fallback URL; initData overwrites it from the extras and restores this value when the result
     * is empty in the default branch.
     */
    private String url = "https://www.sdk-portal.example/plall.html";

    private LinearLayout evvenia_base_id_lin_webview_content;
    /**
     * Loading overlay, visible from onPageStarted until onPageFinished.
     */
    private LinearLayout evvenia_base_id_webview_loading_dialog_lay;

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    private void initWebviewData(String url) {

        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // Exposes this activity's @JavascriptInterface methods, here browser_open_url, to page
        // scripts under the name forgetpwJsObject.
        mWebView.addJavascriptInterface(this, "forgetpwJsObject");
        GAWebTools.initWebViewSettings(mWebView);

        mWebView.loadUrl(url);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
                // History means a click steps back, so the button reads "返回"; on the first page
                // only confirm mode (type 0) shows "确认", matching what the click handler does.
                if (view.canGoBack()) {
                    evvenia_base_privacy_btn.setText("返回");
                } else {
                    if (type == 0) {
                        evvenia_base_privacy_btn.setText("确认");
                    } else {
                        evvenia_base_privacy_btn.setText("返回");
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded again in this same WebView instead of being handed to
                // another app, so it adds to the history the button walks back through.
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Any Throwable while building or showing the dialog is swallowed, and the handler
                // is then left without an answer.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GaPrivacyH5Activity.this);

                    builder.setMessage(getString(ResourceUtil.getStringId(GaPrivacyH5Activity.this,
                            "evvenia_base_webview_ssl_error")));
                    builder.setPositiveButton(getString(ResourceUtil.getStringId(GaPrivacyH5Activity.this,
                            "evvenia_base_webview_alert_continue")), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A page whose certificate fails is never loaded.
                            handler.cancel();
                        }
                    });
                    builder.setNegativeButton(getString(ResourceUtil.getStringId(GaPrivacyH5Activity.this,
                            "evvenia_base_webview_data_cancel")), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Both buttons cancel, so the user's choice only dismisses the dialog.
                            handler.cancel();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (Throwable ig) {
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LanguageUtils first, so later getString calls in this
        // activity resolve against the context it returns.
        super.attachBaseContext(LanguageUtils.updateLanguage(newBase));
    }

    @JavascriptInterface
    public void browser_open_url(String url) {
        // Empty or null URLs are ignored; otherwise the link goes to whatever app handles
        // ACTION_VIEW for it, outside this WebView.
        if (!TextUtils.isEmpty(url)){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

    }

    /**
     * Needs initView to have run first, because it sets the button text and loads into mWebView.
     */
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing keys give 0 and null, so extras without a type fall into confirm mode, and a
            // null URL is replaced by the default below.
            type = bundle.getInt(ZTBaseWebActivity.WEB_FUNCTIONTYPE);
            url = bundle.getString(ZTBaseWebActivity.WEB_URL);
        }
        if (type == 0) {
            evvenia_base_privacy_btn.setText("确认");
        } else {
            evvenia_base_privacy_btn.setText("返回");
        }

        // Types 1 to 3 ignore any passed URL and use a string resource read through the
        // language-wrapped context.
        if (type == 1) {
            url = this.getString(ResourceUtil.getStringId(this,
                    "evvenia_base_string_service_rule_url"));
        } else if (type == 2) {
            url = this.getString(ResourceUtil.getStringId(this,
                    "evvenia_base_string_privacy_rule_url"));
        } else if (type == 3){
            url = this.getString(ResourceUtil.getStringId(this,
                    "evvenia_base_string_privacy_child_url"));
        } else {
            if (TextUtils.isEmpty(url)){
                url = "https://www.sdk-portal.example/plall.html";
            }
        }

        if (4 != type){
            // Every type except 4 gets channel and game parameters, so the default page becomes
            // plall.html?channel_id=<platform>&game_id=<game id>.
            url += "?channel_id=" + IZTLibBase.getInstance().getPlatform() + "&game_id=" + IZTLibBase.getUserInfo().get("game_id");

        }

        try {

            String languageHeadStr = ZTSharedPrefs.getString(this, "evvenia_base_Language");
            if (!TextUtils.isEmpty(languageHeadStr)) {

                // Only non-Chinese languages get a suffix. With "en",
                // plall.html?channel_id=…&game_id=… becomes plall.en.html?channel_id=…&game_id=…
                // as long as the query values hold no dot, because the last dot is sought in the
                // whole URL, query included.
                if (!ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(languageHeadStr)) {

                    // 在最后一个"."前插入语言后缀
                    int index = url.lastIndexOf(".");
                    url = url.substring(0, index) + "." + languageHeadStr + url.substring(index);
                }

            }
        } catch (Exception e) {
            // If the substring step throws, the assignment never happens and the page loads
            // without the language suffix.
            e.printStackTrace();
        }
        initWebviewData(url);

        try {
            JSONObject jsonObject = new JSONObject();
            // Reports the final URL, after query and suffix, with the event code as given;
            // reporting errors are swallowed and do not affect the page.
            jsonObject.put("ga_url", url);
            ZTBuriedPoint.sdkBuriedPoint("10001", jsonObject.toString());
        } catch (Throwable ignore) {
        }

    }

    protected void initView() {
        evvenia_base_id_lin_webview_content = (LinearLayout) findViewById(ResourceUtil.getId(this,
                "evvenia_base_id_lin_webview_content"));
        evvenia_base_id_webview_loading_dialog_lay = (LinearLayout) findViewById(ResourceUtil.getId(this,
                "evvenia_base_id_webview_loading_dialog_lay"));
        evvenia_base_privacy_btn = (Button) findViewById(
                ResourceUtil.getId(this, "evvenia_base_privacy_btn"));

        // Built on the application context rather than the activity, then added in code to the
        // content container, which it fills.
        mWebView = new WebView(this.getApplicationContext());

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        ViewGroup.LayoutParams webViewParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mWebView.setLayoutParams(webViewParams);
        evvenia_base_id_lin_webview_content.addView(mWebView);
        evvenia_base_privacy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the page has history the button reads "返回" and goes back in it.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return;
                }
                // finish only schedules the close, so the confirmation flag below is still written
                // in the same click.
                finish();
                if (type == 0) {
                    // 记录用户已确认隐私协议
                    ZTSharedPrefs.putPair(GaPrivacyH5Activity.this, "ztweb_first_login_privacy", true);
                }
                IZTLibBase.getUserInfo().get("ztweb_privacy_china");
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(this);
        } catch (Throwable ignore) {
        }

        this.setContentView(ResourceUtil.getLayoutId(this, "evvenia_base_layout_private_web"));

        WindowManager wm = this.getWindow().getWindowManager();

        Point point = new Point();
        // The real size is the full display, system bars included, so the panel sizes below ignore
        // any bar height.
        wm.getDefaultDisplay().getRealSize(point);//Point对象就是具体尺寸

        RelativeLayout main_lay_small_bg = (RelativeLayout) findViewById(ResourceUtil.getId(this,
                "evvenia_base_id_main_lay_small_bg"));

        // The panel uses the shorter screen side. In landscape mode on a 2400x1080 display it is
        // 1080 wide and 993 high (1080 × 0.92, truncated). In the other mode it is square, 1026 on
        // a side for a 1080-wide screen.
        if (IZTLibBase.getInstance().isLandscape()) {
            if (point.x > point.y) {
                main_lay_small_bg.setLayoutParams(new LinearLayout.LayoutParams(point.y, (int) (point.y * 0.92)));
            } else {
                main_lay_small_bg.setLayoutParams(new LinearLayout.LayoutParams(point.x, (int) (point.x * 0.92)));
            }
        } else {
            if (point.x > point.y) {
                main_lay_small_bg.setLayoutParams(new LinearLayout.LayoutParams(
                        (int) (point.y * 0.95), (int) (point.y * 0.95)));
            } else {
                main_lay_small_bg.setLayoutParams(new LinearLayout.LayoutParams(
                        (int) (point.x * 0.95), (int) (point.x * 0.95)));
            }
        }

        try {
            View main_lay_small_bg_view = findViewById(
                    ResourceUtil.getId(this, "evvenia_base_id_main_lay_small_bg"));
            if (main_lay_small_bg_view != null) {
                int drawableId = ResourceUtil.getDrawableId(this, "evvenia_base_main_ui_bg");
                // A zero id means no such drawable, so the layout's own background stays.
                if (drawableId != 0) {
                    main_lay_small_bg_view.setBackgroundResource(drawableId);
                }
            }
        } catch (Throwable ingore) {
        }

        // initView must come first, since initData writes to the button and WebView it creates.
        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Loads a blank page, drops history and clients, then destroys the WebView, so the old
            // page stops and no later callback touches this activity's views; the field is cleared
            // and any exception during teardown is ignored.
            mWebView.loadUrl("about:blank");
            mWebView.clearHistory();
            mWebView.setTag(null);
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        } catch (Exception e) {
        }
    }
}
