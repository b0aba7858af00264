package com.je.natives;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Waits for messages that background threads send to the Unity stand-in. */
public final class UnityWait {
    private UnityWait() {
    }

    /** Runs the main looper until {@code method} has received {@code count} messages (10 s at most). */
    public static List<String> forMessages(String method, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (UnityMessages.of(method).size() < count && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return UnityMessages.of(method);
    }
}
