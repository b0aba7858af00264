package com.quadania.mobileappsdk.common;

/**
 * The texts the SDK shows when a request fails.
 */
public class ZTException {
    /**
     * Shown when the server cannot be reached.
     */
    public static final String ConnectException = "网络连接失败，请检查网络设置";

    /**
     * Text for other request failures.
     */
    public static String getExceptionStr() {
        return "网络异常，请稍后重试";
    }
}
