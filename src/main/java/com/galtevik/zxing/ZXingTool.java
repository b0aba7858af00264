/*
 * Plays one beep and vibration for the given activity through BeepManager, switching both on and
 * calling updatePrefs before playing.
 */
package com.galtevik.zxing;

import android.app.Activity;

import com.galtevik.zxing.android.BeepManager;

public class ZXingTool {
    public static void playMedia(Activity activity) {
        BeepManager beepManager = new BeepManager(activity);
        beepManager.setPlayBeep(true);
        beepManager.setVibrate(true);
        beepManager.updatePrefs();
        beepManager.playBeepSoundAndVibrate();
    }
}
