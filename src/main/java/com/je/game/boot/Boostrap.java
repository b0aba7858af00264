/*
 * Declares two native methods with no Java body; calling either before its library is loaded
 * throws UnsatisfiedLinkError.
 */
package com.je.game.boot;

/**
 * Entry points of the GNativekit native library (loaded by JeMainActivity; not part of the project)
 * that prepare the il2cpp runtime before the Unity player starts.
 */
public class Boostrap {
    public static native void InitNativeLibBeforeUnityPlay(String bootPath);

    public static native void InitNative_useDataDir(String il2cppPath, String extra);
}
