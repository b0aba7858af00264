/*
 * Once the startup video is prepared, scales it to fill the view with cropping, plays it once
 * without looping and lets the game start. From then on it resizes the custom video view whenever
 * the player reports new video dimensions.
 */
package com.je.game;

import android.media.MediaPlayer;

class PermissionsDialog$12 implements MediaPlayer.OnPreparedListener {
    CustomVideoView videoView;
    PermissionsDialog.StartGameListern startListener;

    public void onPrepared(MediaPlayer mp) {
        mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        mp.start();
        mp.setLooping(false);
        startListener.StartGame();
        // Registered inside onPrepared, so only size changes after preparation reach the video
        // view.
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                videoView.SetVideoSize(videoWidth, videoHeight);
            }
        });
    }
}
