package com.quadania.mobileappsdk.common;

public class ZTGiantTools {

    public static boolean isOverseas() {
        // A missing value compares unequal, so false.
        return "1".equals(IZTLibBase.getUserInfo().get(ZTConsts.Config.CONFIG_OVERSEAS));
    }
}
