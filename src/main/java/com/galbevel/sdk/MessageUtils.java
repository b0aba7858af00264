/*
 * Holds one static Unity callback. SendMessageToUnity drops messages while the callback is null
 * and prints any Throwable it throws, so callers never see a failure.
 */
package com.galbevel.sdk;

public class MessageUtils {
   public static UnityCallbackInterface staticUnityCallback = null;

   public static void SendMessageToUnity(String msg) {
      try {
         if (staticUnityCallback == null) {
            return;
         }
         staticUnityCallback.SendMessageToUnity(msg);
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   public static void SetUnityCallback(UnityCallbackInterface callback) {
      staticUnityCallback = callback;
   }
}
