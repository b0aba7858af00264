/*
 * Declares the native call that hands the platform's AssetManager to native code.
 */
package com.je.paisdk;

/**
 * Entry point of the GNativekit native library (loaded by JeMainActivity; not part of the project).
 */
public class GNativeHelper {
    public static native void SetAssetManager(android.content.res.AssetManager assetManager);
}
