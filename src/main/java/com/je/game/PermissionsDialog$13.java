/*
 * On normal video completion, marks the video finished, notifies the main activity if present,
 * then tries to close the video UI.
 */
package com.je.game;

import android.media.MediaPlayer;

class PermissionsDialog$13 implements MediaPlayer.OnCompletionListener {
    PermissionsDialog$13() {
    }

    public void onCompletion(MediaPlayer mp) {
        PermissionsDialog.videoFinished = true;
        if (PermissionsDialog.activity != null) {
            PermissionsDialog.activity.videoPlayEndCallBack();
        }
        PermissionsDialog.tryCloseVideoUI();
    }
}
