/*
 * Shows an anti-addiction notice as a web page inside a dialog fragment sized from the screen's
 * shorter side. onCreateView sizes the container, initView builds the WebView and the retry
 * controls, and initData builds the page URL and hands it to initWebviewData, which sets up and
 * loads the WebView. The URL is built from the stored language, the game id, the account id, an
 * area flag and the type set beforehand. The page calls back into Java through the JavaScript
 * interface methods, which close the dialog and then pass on results, open pages, switch accounts
 * or end the process. Every close path goes through dismiss, which clears the shared
 * GAAntiAddictionApi.isShowing flag.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import org.json.JSONObject;

@Keep
public class GAAntiAddictionH5Dialog extends GABaseDialogFragment
{
    public static final String TAG = "GAAntiAddictionH5Dialog";

    //@自定义View
    private LinearLayout evvenia_base_id_lin_webview_content;
    //@H5加载布局
    private LinearLayout evvenia_base_id_webview_loading_dialog_lay;
    //@重新加载布局
    private LinearLayout evvenia_base_id_webview_loading_dialog_retry;

    //@重新加载
    private TextView evvenia_base_webview_retry_tv;

    //@webview
    private WebView mWebView;

    //@临时传递json
    private JSONObject jsonObject;

    //@临时记录类型，防沉迷 警告与限制需要
    private int type;

    //@页面所在域名
    private String mPageHost;

    /**
     * Returns true only for http or https links whose host matches the host of the first loaded
     * URL, ignoring case; any other scheme, another host, an empty url or a null mPageHost gives
     * false.
     */
    private boolean isPageHostUrl(String url)
    {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mPageHost))
        {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && mPageHost.equalsIgnoreCase(uri.getHost());
    }

    //@初始化webview参数
    @SuppressLint("AddJavascriptInterface")
    private void initWebviewData(String loadUrl)
    {
        // Must run after initView, because it uses mWebView and the loading layout that initView
        // looks up; it also registers this object as the JavaScript bridge before loading.
        WebSettings webSettings = mWebView.getSettings();
        mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webSettings.setJavaScriptEnabled(true); // 打开js
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        //缓存模式如下：
        // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        // LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        // LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置布局，自适应屏幕
        webSettings.setDefaultTextEncodingName("utf-8"); //设置编码格式
        webSettings.setTextZoom(100); //防止webview字体大小被改变
        // 注入js对象
        mWebView.addJavascriptInterface(this, "forgetpwJsObject");
        mWebView.getSettings().setSavePassword(false); //避免保存密码
        //防止webview接口被攻击
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        //防止webview接口暴露被攻击
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        // The host is taken before loading so that isPageHostUrl can sort later links; an empty
        // loadUrl leaves mPageHost null, and every followed link is then sent to openBaseWeb.
        mPageHost = TextUtils.isEmpty(loadUrl) ? null : Uri.parse(loadUrl).getHost();
        mWebView.loadUrl(loadUrl);

        /**
         * 设置Web视图上的自定义内容
         */
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Hides the loading layout once a page finishes; onPageStarted shows it again for
                // each new navigation, including reloads started from the retry button.
                evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // For this callback only failed host lookups, failed connections and timeouts
                // switch to the retry view; other error codes leave the page as it is.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT)
                {
                    mWebView.setVisibility(View.GONE);
                    evvenia_base_id_webview_loading_dialog_retry.setVisibility(View.VISIBLE);
                    evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
            {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error)
            {
                try
                {
                    // The prompt text and button labels are looked up by resource name through
                    // mActivity; any failure while building or showing the prompt is caught and
                    // ignored.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage(mActivity.getString(
                            ResourceUtil.getStringId(mActivity, "evvenia_base_webview_ssl_error")));
                    builder.setPositiveButton(mActivity.getString(
                            ResourceUtil.getStringId(mActivity, "evvenia_base_webview_alert_continue")),
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // A page whose certificate fails is never loaded.
                                    handler.cancel();
                                }
                            });
                    builder.setNegativeButton(mActivity.getString(
                            ResourceUtil.getStringId(mActivity, "evvenia_base_webview_data_cancel")),
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    handler.cancel();
                                }
                            });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
                catch (Throwable throwable)
                {
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
            {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Always returns true, so the WebView never navigates on its own: same-host
                // http(s) links are loaded again in this WebView, and everything else goes to
                // openBaseWeb.
                if (isPageHostUrl(url))
                {
                    mWebView.loadUrl(url);
                }
                else
                {
                    openBaseWeb(url);
                }
                return true;//不让外跳，自己加载
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                super.onReceivedError(view, request, error);
                // Errors on sub-resources such as images are ignored; only a failed main-frame
                // load hides the WebView and shows the retry view.
                if (request.isForMainFrame())
                {
                    mWebView.setVisibility(View.GONE);
                    evvenia_base_id_webview_loading_dialog_retry.setVisibility(View.VISIBLE);
                    evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);

                }
            }
        });
    }

    //JS回调
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void changeInfo(String jsonString)
    {
        try
        {
            // Looks up getInstance on the runtime class of the IZTLibBase instance, then calls
            // channelRealNameCallBack on its result with the parsed JSON; malformed JSON or a
            // failed lookup is only printed.
            ReflectUtils.reflect(IZTLibBase.getInstance().getClass())
                    .method("getInstance")
                    .method("channelRealNameCallBack", new JSONObject(jsonString));
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    // JS回调 关闭页面
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void closePage()
    {
        try
        {
            // Called from page script; any failure while closing is swallowed so nothing is thrown
            // back to the script.
            dismiss();
        }
        catch (Throwable throwable)
        {
        }
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        // Resets the shared flag after the fragment dismissal, so GAAntiAddictionApi can show a
        // new dialog afterwards.
        GAAntiAddictionApi.isShowing = false;
    }

    protected void initData()
    {
        // Each value starts as an empty string, so if a step in the try block throws, the values
        // read earlier are kept and the later ones stay empty in the URL.
        String lang = "", url, gameId = "", set_area = "", uid = "";
        try
        {
            lang = ZTSharedPrefs.getString(mActivity, "evvenia_base_Language");
            // An empty language or the stored Chinese constant becomes zh-CN; any other stored
            // value is passed on unchanged.
            if (TextUtils.isEmpty(lang) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(lang))
            {
                lang = "zh-CN";
            }
            if (ZTGiantTools.isOverseas())
            {
                set_area = "1";
            }
            else
            {
                set_area = "0";
            }
            gameId = ZTSharedPrefs.getString(mActivity, "game_id");
            uid = IZTLibBase.getUserInfo().get("accid");
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }

        // The arguments must follow the placeholder order of TipsUrl: type, duration, language,
        // game id, account id, area flag ("1" overseas, "0" otherwise), then the current time in
        // milliseconds.
        url = String.format(GAAntiAddictionApi.TipsUrl, type, GAAntiAddictionApi.duration, lang, gameId, uid, set_area, System.currentTimeMillis());
        initWebviewData(url);
    }

    protected void initView(View view)
    {
        // Runs before initData; the WebView is created in code, built on the application context,
        // and added to the content layout with MATCH_PARENT on both sides.
        evvenia_base_id_lin_webview_content = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_lin_webview_content"));
        evvenia_base_id_webview_loading_dialog_lay = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_webview_loading_dialog_lay"));

        mWebView = new WebView(mActivity.getApplicationContext());
        mWebView.setHorizontalScrollBarEnabled(false); //水平不显示滚动条
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(lp);

        evvenia_base_id_lin_webview_content.addView(mWebView); //添加webview

        //重新加载
        evvenia_base_id_webview_loading_dialog_retry = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_webview_loading_dialog_retry"));
        // The retry view starts hidden; the error callbacks show it.
        evvenia_base_id_webview_loading_dialog_retry.setVisibility(View.GONE);

        evvenia_base_webview_retry_tv = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_webview_retry_tv"));
        evvenia_base_webview_retry_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Undoes what the error callbacks did, showing the WebView again, hiding the retry
                // view and showing the loading layout, then reloads the current page.
                mWebView.setVisibility(View.VISIBLE);
                evvenia_base_id_webview_loading_dialog_retry.setVisibility(View.GONE);
                evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.VISIBLE);
                mWebView.reload();
            }
        });
    }

    //JS回调 接口跳转
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void jumpView(String viewType)
    {
        try
        {
            // The dialog is always dismissed first; a viewType other than "realname" or "login"
            // only closes it.
            dismiss();
            if ("realname".equals(viewType))
            {//实名认证
                GAAntiAddictionApi.getInstance().gotoAntiAddictionView(mActivity, 4, null);
            }
            else if ("login".equals(viewType))
            {
                // Needs setJsonObject to have been called first. When the nested realname object
                // has an event_type, it is overwritten with "0"; an object without event_type is
                // put back unchanged.
                if (jsonObject.has("realname"))
                {
                    JSONObject realname = jsonObject.getJSONObject("realname");
                    if (realname.has("event_type"))
                    {
                        realname.put("event_type", "0");
                    }
                    jsonObject.put("realname", realname);

                }
                // Passes the whole stored object, changed or not, through the same reflective
                // channelRealNameCallBack path that changeInfo uses.
                ReflectUtils.reflect(IZTLibBase.getInstance().getClass())
                        .method("getInstance")
                        .method("channelRealNameCallBack", jsonObject);
            }

        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_antiaddiction_web"), container, false);

        // Both sides of the container come from the shorter screen side, using the real size
        // including system bars. A 1080x2340 screen, in either orientation, gives 1004 wide by 766
        // high (0.93 and 0.71 of 1080, truncated).
        WindowManager wm = getActivity().getWindow().getWindowManager();

        Point outSize = new Point();
        wm.getDefaultDisplay().getRealSize(outSize);//获取屏幕真实大小
        RelativeLayout lay_webview = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_lin_webview_lay"));
        RelativeLayout.LayoutParams lp = null;
        //根据屏幕设置宽高
        if (outSize.x > outSize.y)
        {
            lp = new RelativeLayout.LayoutParams(
                    (int) (outSize.y * 0.93),
                    (int) (outSize.y * 0.71));
        }
        else
        {
            lp = new RelativeLayout.LayoutParams(
                    (int) (outSize.x * 0.93),
                    (int) (outSize.x * 0.71));
        }

        lay_webview.setLayoutParams(lp);

        // initView must come before initData, because initData loads the URL into the WebView that
        // initView creates.
        initView(view);

        initData();
        return view;
    }

    //dialog生命周期
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        try
        {
            // Clears GAAntiAddictionApi's reference to the dialog when the view is torn down;
            // exceptions, such as the reference already being null, are only printed.
            if (GAAntiAddictionApi.getInstance() != null)
            {
                GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog.dismiss();
                GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog = null;
            }
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    // JS回调 打开网页
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void openBaseWeb(String url)
    {
        // Serves both links from the page script and links that shouldOverrideUrlLoading does not
        // keep in this WebView; empty URLs are ignored and failures in the SDK call are swallowed.
        if (!TextUtils.isEmpty(url))
        {
            try
            {
                IZTLibBase.getInstance().openBaseWeb(url);
            }
            catch (Throwable throwable)
            {
            }
        }
    }

    // JS回调 退出游戏
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void quitView()
    {
        try
        {
            // The steps run in order: close the dialog, set ga_is_auto_login to true, finish the
            // host activity, then kill the current process.
            dismiss();
            ZTSharedPrefs.putPair(mActivity, "ga_is_auto_login", true);
            // The inner try lets the process still be killed if finishing the host activity
            // throws.
            try
            {
                IZTLibBase.getInstance().getActivity().finish();
            }
            catch (Throwable throwable)
            {
            }
            android.os.Process.killProcess(android.os.Process.myPid());  //结束当前进程
        }
        catch (Throwable throwable)
        {

        }
    }

    //临时记录账号信息
    public void setJsonObject(JSONObject jsonObject)
    {
        // Read only by jumpView when the page asks for "login", so it must be set before the page
        // can call back.
        this.jsonObject = jsonObject;
    }

    //临时记录类型
    public void setType(int type)
    {
        // Read when the URL is built in initData, so it must be set before the dialog's view is
        // created.
        this.type = type;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void switchAccount()
    {
        try
        {
            // Closes the dialog before asking the SDK to switch accounts; errors from either step
            // are swallowed.
            dismiss();
            IZTLibBase.getInstance().switchAccountQuadaNia();
        }
        catch (Throwable throwable)
        {
        }
    }
}
