/*
 * Timer task that acts as a timeout for the startup video: when it fires, it switches to the UI
 * thread, marks the video finished, tells the main activity that playback ended and tries to close
 * the video UI.
 */
package com.je.game;

import android.util.Log;

import java.util.TimerTask;

class PermissionsDialog$11 extends TimerTask {
    PermissionsDialog$11() {
    }

    public void run() {
        if (PermissionsDialog.activity != null) {
            // The timer runs tasks on its own background thread, so this view work is posted to
            // the UI thread.
            PermissionsDialog.activity.runOnUiThread(new Runnable() {
                public void run() {
                    PermissionsDialog.videoFinished = true;
                    // Checked again because the activity may be cleared between posting and
                    // running.
                    if (PermissionsDialog.activity != null) {
                        Log.i("Unity [JeNative]", "ShowVideo timeout");
                        PermissionsDialog.activity.videoPlayEndCallBack();
                    }
                    PermissionsDialog.tryCloseVideoUI();
                }
            });
        }
    }
}
