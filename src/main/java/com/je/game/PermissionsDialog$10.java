/*
 * Handles a playback error on the startup video so startup is not blocked: it records the failure
 * in preferences, lets the game start anyway, marks the video finished and closes its UI, then
 * falls back to the default Unity splash when the main activity is set.
 */
package com.je.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;

class PermissionsDialog$10 implements MediaPlayer.OnErrorListener {
    PermissionsDialog.StartGameListern startListener;
    Activity activity;

    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.i("Unity [JeNative]", "ShowVideo onError " + what + " " + extra);
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        // The flag is stored under ShowVideo_Error in the activity's private preferences, and
        // apply writes it asynchronously.
        preferences.edit().putBoolean("ShowVideo_Error", true).apply();
        startListener.StartGame();
        PermissionsDialog.videoFinished = true;
        PermissionsDialog.closeVideoUI();
        JeMainActivity mainActivity = PermissionsDialog.activity;
        if (mainActivity != null) {
            mainActivity.UseUnityDefaultSplashBeginUnity();
        }
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call any
        // completion listener.
        return false;
    }
}
