/*
 * Holds the shared log tag, SharedPreferences key names, a node-detection timeout, the web
 * user-agent string and the privacy and user-agreement page addresses.
 */
package com.je.config;

public class GameConstants {
    public static final String TAG = "Unity [JeNative]";

    public static final String PREFKEY_IS_SHOW_INIT_PERMISSION = "Is_Show_Init_Permission";
    public static final String PREFKEY_SHOWVIDEO_ERROR = "ShowVideo_Error";
    public static final String PREFKEY_VERSIONUPDATESTATE = "VersionUpdateState"; //版本更新状态
    public static final String PREFKEY_REMOVE_SHADER_APPVERSION = "Remove_Shader_AppVersion";
    public static final String PREFKEY_USER_FIRST_INSTALLED = "user_first_installed";
    public static final String PREFKEY_INSTALLED_UPDATETIME_KEY = "installed_updatetime_key";
    public static final String PREFKEY_USER_LANUCH_TIMES = "user_launch_times";//启动次数
    public static final String PREFKEY_PERMISSIONS_CLICKED = "permissions_clicked";//请求权限前是否点过按钮

    /**
     * 8 * 1000L is 8000; the L suffix makes the product a long.
     */
    public static final long DEFAULT_NODE_DETECT_TIMEOUT = 8 * 1000L;
    /**
     * Not final, unlike the other fields, so code can replace this value at run time.
     */
    public static String WEB_USER_AGENT_STRING = "taikongsha";

    public static final String URL_PRIVACY_POLICY = "http://www.game-site.example/page/privacy";//隐私协议
    public static final String URL_PRIVACY_POLICY_DATA = "http://www.game-site.example/page/user";//用户协议
}
