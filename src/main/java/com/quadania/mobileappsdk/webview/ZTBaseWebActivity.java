/*
 * Holds only these two extra keys as constants; there is no activity code here.
 */
package com.quadania.mobileappsdk.webview;

/**
 * Extras of the SDK's web pages: which page (WEB_FUNCTIONTYPE) and its address (WEB_URL).
 */
public class ZTBaseWebActivity {
    public static final String WEB_FUNCTIONTYPE = "web_functiontype";
    public static final String WEB_URL = "web_url";
}
