/*
 * Lets tests wait for work done off the main thread by draining the main looper, so that posted
 * callbacks run, and then checking a condition every 20 ms until a 10-second deadline.
 */
package com.je.natives;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Waits for what background threads do: messages to the Unity stand-in, answers, toasts. */
public final class UnityWait {
    private UnityWait() {
    }

    /** Runs the main looper until {@code done} holds (10 s at most). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Once the deadline passes this returns quietly even if the condition never held, so the
        // caller's own assertions report the failure.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until {@code method} has received {@code count} messages (10 s at most). */
    public static List<String> forMessages(String method, int count) throws InterruptedException {
        until(() -> UnityMessages.of(method).size() >= count);
        // The log is read again, so the list can hold more than count messages if more arrived in
        // between.
        return UnityMessages.of(method);
    }
}
