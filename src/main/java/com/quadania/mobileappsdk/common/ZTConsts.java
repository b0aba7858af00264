/*
 * Holds the SDK's configuration keys, server addresses and preference values as static fields.
 */
package com.quadania.mobileappsdk.common;

public class ZTConsts {

    /**
     * Configuration keys and request URLs.
     */
    public static class Config {
        /** "1" shows the user agreement beside the privacy policy and the children's policy. */
        public static final String CONFIG_USER_PRIVACY_SWITCH = "config.user_privacy_switch";
        /** The SDK's servers (not part of the project); tests point these at their own server. */
        public static String CONFIG_SDK_APIS_HOST = "sdk-apis.sdk-portal.example";
        /**
         * Built once when the class is initialised, so changing the host fields later does not
         * change the URL fields built from them.
         */
        public static String CONFIG_SDK_APIS_URL = "https://" + CONFIG_SDK_APIS_HOST;
        public static String CONFIG_V4_LOGIN_HOST = "login.sdk-portal.example";
        /** Reports a scanned login code's state (scanned, confirmed, cancelled). */
        public static String REQ_URL_POST_QRCODE_STATE = CONFIG_SDK_APIS_URL + "/qrcode/state";
        /** Confirms the login of the scanned code with this device's account. */
        public static String REQ_URL_POST_QRCODE_CHANNEL_LOGIN = "https://" + CONFIG_V4_LOGIN_HOST + "/qrcode/channel-login";
        /** "1" when the game runs outside mainland China. */
        public static final String CONFIG_OVERSEAS = "config.overseas";
    }

    /**
     * Values stored in the SDK's preferences.
     */
    public static class SharePreferenceParams {
        /**
         * ResourceUtil compares the saved language with this value; "zh" keeps the base strings.
         */
        public static final String EVVENIA_LANGUAGE_ZH = "zh";
    }
}
