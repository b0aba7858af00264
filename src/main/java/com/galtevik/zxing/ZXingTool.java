package com.galtevik.zxing;

import android.app.Activity;

import com.galtevik.zxing.android.BeepManager;

public class ZXingTool {
    /**
     * Forces beep and vibration on before updatePrefs, then plays once. Each call builds a new
     * BeepManager.
     */
    public static void playMedia(Activity activity) {
        BeepManager mBeepManager = new BeepManager(activity);
        mBeepManager.setPlayBeep(true);
        mBeepManager.setVibrate(true);
        mBeepManager.updatePrefs();
        mBeepManager.playBeepSoundAndVibrate();
    }
}
