/*
 * Logs one fixed line for any MediaPlayer error and returns false, so the player treats the error
 * as unhandled and goes on to its completion listener.
 */
package com.galtevik.zxing;

import android.media.MediaPlayer;
import android.util.Log;

public class ZXingToolErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d("Unity", "=== [ZXingTool] OnErrorListener : false");
        return false;
    }
}
