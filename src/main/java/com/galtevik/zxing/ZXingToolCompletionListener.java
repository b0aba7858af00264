/*
 * When a MediaPlayer finishes, logs under the "Unity" tag whether that player still reports itself
 * as playing, and changes nothing.
 */
package com.galtevik.zxing;

import android.media.MediaPlayer;
import android.util.Log;

public class ZXingToolCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        boolean isPlaying = mediaPlayer.isPlaying();
        Log.d("Unity", "=== [ZXingTool] onCompletion  isPlaying : " + isPlaying);
    }
}
