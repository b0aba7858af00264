// Stand-in for the device-identifier module of the Getui push SDK (not served here).
package com.zx.sdk.api;

/**
 * Reports a fixed version string.
 */
public class ZXManager {
    public static String getVersion() {
        return "stand-in";
    }
}
