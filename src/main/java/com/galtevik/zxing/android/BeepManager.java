/*
 * Beeping and vibrating both start off, so nothing happens until a caller sets them and then calls
 * updatePrefs to build or drop the MediaPlayer. playBeepSoundAndVibrate then acts on whatever is
 * ready. The player is prepared once and reused for every beep, and the two synchronized methods
 * keep building, releasing and playing from overlapping.
 */
package com.galtevik.zxing.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import com.galtevik.zxing.ZXingToolCompletionListener;
import com.galtevik.zxing.ZXingToolErrorListener;
import com.unity3d.player.R;

import java.io.IOException;

/**
 * Plays raw/beep and vibrates after a successful scan, each as set.
 */
public class BeepManager {
    /**
     * Player volume on a 0 to 1 scale, the same for both channels.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    // 按设置准备或释放提示音播放器
    public synchronized void updatePrefs() {
        if (playBeep && mediaPlayer == null) {
            // The hardware volume keys then adjust the music stream that the beep plays on.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = buildMediaPlayer();
        } else if (!playBeep && mediaPlayer != null) {
            // Released as soon as beeping is turned off, so no player is held while unused.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        // A failed build leaves mediaPlayer null, so the beep is skipped while vibration still
        // runs.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            // A 200 ms pulse; needs the VIBRATE permission in the manifest.
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private MediaPlayer buildMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(activity, Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.beep));
            player.setOnCompletionListener(new ZXingToolCompletionListener());
            player.setOnErrorListener(new ZXingToolErrorListener());
            player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            player.prepare();
            return player;
        } catch (IOException e) {
            // The half-built player is released and null returned, so a missing or broken sound
            // only disables the beep.
            player.release();
            return null;
        }
    }
}
