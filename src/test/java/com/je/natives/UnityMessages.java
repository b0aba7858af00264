package com.je.natives;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The messages that reached the Unity stand-in, read from its "Unity" log lines. */
public final class UnityMessages {
    private UnityMessages() {
    }

    /** Each message sent to {@code method} of the game object, oldest first. */
    public static List<String> of(String method) {
        // The full prefix must match, so the messages of a method named "X" never include those of
        // "XResult".
        String prefix = CallUnityHelper.UNITY_GAME_OBJECT + "." + method + ": ";
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg.substring(prefix.length()));
            }
        }
        return found;
    }

    public static String last(String method) {
        List<String> found = of(method);
        // Null, not an empty string, means nothing arrived, because a sent empty message comes
        // back as "".
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }
}
