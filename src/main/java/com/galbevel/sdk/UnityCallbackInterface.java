/*
 * Single-method contract through which SDK messages reach the game as plain strings.
 */
package com.galbevel.sdk;

/**
 * Receives the SDK's messages for the game; MessageUtils hands each one on.
 */
public interface UnityCallbackInterface {
    void SendMessageToUnity(String msg);
}
