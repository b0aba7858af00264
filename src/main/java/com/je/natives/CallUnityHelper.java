/*
 * Both methods log the call and then send the same message to the same game object; they differ
 * only in the prefix of the log line.
 */
package com.je.natives;

import com.unity3d.player.UnityPlayer;

/**
 * Sends results to the game object that receives the native callbacks. Called from the UI thread,
 * timer threads and AsyncTasks; UnitySendMessage queues the message for the game's thread.
 */
public class CallUnityHelper {
    /**
     * Messages go to the scene object of exactly this name, and the method argument must name a
     * method on one of its scripts.
     */
    public static final String UNITY_GAME_OBJECT = "JeNativeCallback";

    private static final CallUnityHelper instance = new CallUnityHelper();

    public static CallUnityHelper getInstance() {
        return instance;
    }

    public void CallBack(String method, String msg) {
        LogHelper.logD("CallBack " + method + " : " + msg);
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, method, msg);
    }

    public void NativeCallBack(String method, String msg) {
        LogHelper.logD("NativeCallBack " + method + " : " + msg);
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, method, msg);
    }
}
