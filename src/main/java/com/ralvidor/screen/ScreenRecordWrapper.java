/*
 * Process-wide singleton that turns a screen-capture permission result into a recording. init
 * fetches the projection service and stores the listener, default settings and output path.
 * onActivityResult passes an accepted result to startCapture, which builds a MediaProjection and
 * drives a reused ScreenRecorder. Pause, resume, mic and stop calls are forwarded to that
 * recorder, and its start, error and reset events come back through the Listener methods here and
 * go out as report calls. init must run before onActivityResult, because it supplies the
 * projection manager, the listener and the output path.
 */
package com.ralvidor.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ralvidor.rtc.utils.ContextUtils;
import com.ralvidor.video.ScreenRecorder;
import com.ralvidor.video.VideoPreset;
import com.ralvidor.video.audio.AudioLog;

import java.io.File;
import java.nio.ByteBuffer;

public class ScreenRecordWrapper implements ScreenRecorder.Listener {
    static final String TAG = ScreenRecordWrapper.class.getSimpleName();
    /**
     * Built eagerly; every caller shares its recorder, projection and settings.
     */
    private static final ScreenRecordWrapper sInstance = new ScreenRecordWrapper();
    private ScreenRecorder recorder;
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;

    private int width;
    private int height;
    private int bitrate;
    private int frameRate;
    private int maxDuration;
    /**
     * Stays empty until init runs; an empty path makes startCapture fail with error -1.
     */
    private String outputPath = "";
    private RecordListener listener;
    /**
     * Read at each capture start and updated by setMicEnabled; false until changed.
     */
    private boolean micEnabled = false;

    public static ScreenRecordWrapper getInstance() {
        return sInstance;
    }

    /**
     * Native entry points; of the two, only nativeResetMic is called here, from onReset.
     */
    public native int nativeReadRawData(ByteBuffer direct_buffer);
    public native int nativeResetMic();

    /**
     * Ends the encoding session but keeps the recorder and the projection, so a later capture can
     * reuse them. The session teardown closes the muxer, which reaches onError below with the
     * current error code and the muxer's close result.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stopRecorder() {
        if(recorder != null){
            recorder.stop();
        }
    }
    /**
     * Reports code 2 whether or not a recorder exists.
     */
    public void pause() {
        if(recorder != null){
            recorder.setPaused(true);
        }
        if(listener != null){
            listener.report(2, 0, 0, "");
        }
    }
    /**
     * Resume reports code 1, the same code onStarted uses.
     */
    public void resume() {
        if(recorder != null){
            recorder.setPaused(false);
        }
        if(listener != null){
            listener.report(1, 0, 0, "");
        }
    }
    /**
     * Full teardown: the recorder is destroyed before the projection is stopped, so any virtual
     * display it still holds is released first. The next capture builds a new ScreenRecorder.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stop() {
        if(recorder != null){
            recorder.destroy();
            recorder = null;
        }
        if(mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * Also resets every setting to its default, overwriting any earlier setConfig values.
     */
    public void init(RecordListener recordListener)
    {
        Context context = ContextUtils.getApplicationContext();
        projectionManager = (MediaProjectionManager)context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        listener = recordListener;

        // setting default parameters
        width = 1440;
        height = 720;
        bitrate = 1800000;
        frameRate = 20;
        // maxDuration is in seconds; VideoRecorder.configure turns 600 into 600,000,000
        // microseconds.
        maxDuration = 600;
        // The path is fixed here, so every capture until the next init writes to the same file
        // name.
        outputPath = getOutputPath(".mp4");
    }

    /**
     * Reached when VideoRecorder's onSilence posts message 2003 and ScreenRecorder forwards the
     * reset; it resets the native mic input.
     */
    @Override
    public void onReset(ScreenRecorder recorder) {
        nativeResetMic();
    }

    /**
     * Builds <external files Movies dir>/screen<suffix>, e.g. .../Movies/screen.mp4. Returns an
     * empty string when that directory is unavailable or not writable, and startCapture treats the
     * empty string as failure.
     */
    public final String getOutputPath(String suffix) {
        File movies = ContextUtils.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (movies == null) {
            return "";
        }
        String output = movies.getAbsolutePath();
        File file = new File(output, "");
        if (file.canWrite()) {
            return new File(file, "screen" + suffix).toString();
        }
        return "";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an accepted result with request code 20001 starts capture; a refusal or any other
        // code reports error -2 and starts nothing.
        if(resultCode != Activity.RESULT_OK || requestCode != 20001) {
            if(listener != null) {
                listener.report(0, -2, 0, "");
            }
            return;
        }

        startCapture(data, resultCode, outputPath);
    }

    /**
     * Needs a non-empty path and a projection manager from init. When getMediaProjection returns
     * null, nothing is started.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startCapture(Intent data, int resultCode, String path)
    {
        if(TextUtils.isEmpty(path)){
            AudioLog.error(TAG, "output path is empty!");
            if(listener != null) {
                listener.report(0, -1, 0, "");
            }
            return;
        }

        if(projectionManager != null) {
            final MediaProjection mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            if(mediaProjection != null) {
                DisplayMetrics metrics = ContextUtils.getApplicationContext().getResources().getDisplayMetrics();
                int densityDpi = metrics.densityDpi;
                
                // Kept so stop can end the projection later. An earlier one is ended first, so it
                // does not keep running unreachable.
                if (this.mediaProjection != null && this.mediaProjection != mediaProjection) {
                    this.mediaProjection.stop();
                }
                this.mediaProjection = mediaProjection;

                // The recorder survives stopRecorder and is only rebuilt after stop has destroyed
                // it; this wrapper is its listener.
                if (recorder == null) {
                    recorder = new ScreenRecorder(ContextUtils.getApplicationContext());
                    recorder.setListener(this);
                }


                // VideoPresetCustom is a single enum constant, so these setters change state
                // shared by every user of it. It is the only constant that accepts a new width and
                // height.
                VideoPreset preset = VideoPreset.VideoPresetCustom;
                preset.setBitrate(bitrate);
                preset.setFrameRate(frameRate);
                preset.setWidth(width);
                preset.setHeight(height);
                // attachProjection must come first: it supplies the size, projection and duration
                // cap that start uses for the virtual display and the encoder.
                recorder.attachProjection(preset, mediaProjection, densityDpi, maxDuration);
                recorder.start(path, micEnabled);

            }
        }else {
            // A missing projection manager (init not yet run) is reported with the same -2 as a
            // refused permission.
            if(listener != null) {
                listener.report(0, -2, 0, "");
            }
        }
    }

    /**
     * Stored for the next start. On a live recorder the audio is paused while the mic is disabled
     * and started again when it is enabled.
     */
    public void setMicEnabled(boolean enable) {
        this.micEnabled = enable;
        if(recorder != null){
            recorder.setAudioPaused(!enable);
        }
    }

    /**
     * Takes effect at the next capture start; a later init overwrites these values with defaults.
     */
    public void setConfig(int width, int height, int bitrate, int frameRate, int maxDuration)
    {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        this.maxDuration = maxDuration;
    }

    /**
     * A stop through stopRecorder also arrives here, because VideoRecorder reports onError
     * whenever it closes the muxer. The path is passed only for a positive close result: muxer 1
     * sends the file path, while 0 sends an empty string.
     */
    @Override
    public void onError(ScreenRecorder recorder, int muxer, int error) {
        if(listener != null) {
            listener.report(0, error, muxer, muxer > 0 ? recorder.getOutputPath() : "");
        }
    }

    /**
     * Called synchronously from inside recorder.start, once every encoder and track has been set
     * up.
     */
    @Override
    public void onStarted(ScreenRecorder recorder) {
        if(listener != null) {
            listener.report(1, 0, 0, "");
        }
    }
}
