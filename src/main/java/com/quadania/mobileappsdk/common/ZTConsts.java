package com.quadania.mobileappsdk.common;

public class ZTConsts {

    public static class Config {
        /** "1" shows the user agreement beside the privacy policy and the children's policy. */
        public static final String CONFIG_USER_PRIVACY_SWITCH = "config.user_privacy_switch";
        /** "1" when the game runs outside mainland China. */
        public static final String CONFIG_OVERSEAS = "config.overseas";
    }

    public static class SharePreferenceParams {
        public static final String EVVENIA_LANGUAGE_ZH = "zh";
    }
}
