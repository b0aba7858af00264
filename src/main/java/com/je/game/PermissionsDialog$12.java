package com.je.game;

import android.media.MediaPlayer;

class PermissionsDialog$12 implements MediaPlayer.OnPreparedListener {
    CustomVideoView videoView;
    PermissionsDialog.StartGameListern startListener;

    public void onPrepared(MediaPlayer mp) {
        mp.setVideoScalingMode(2);
        mp.start();
        mp.setLooping(false);
        startListener.StartGame();
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                videoView.SetVideoSize(videoWidth, videoHeight);
            }
        });
    }
}
