/*
 * Wraps one VideoRecorder and tracks a small state machine around it. attachProjection stores the
 * preset and configures capture; start builds an EncoderConfig from that preset and launches
 * recording. The inner callback turns VideoRecorder events into Listener calls and moves the state
 * to Connected or Stopped. A recorder must be attached while stopped and then started. stop
 * releases the session but keeps the VideoRecorder for reuse, while destroy drops it for good.
 */
package com.ralvidor.video;

import android.content.Context;
import android.media.projection.MediaProjection;

import com.ralvidor.video.encoder.EncoderConfig;
import com.ralvidor.video.audio.AudioLog;

public class ScreenRecorder {

    /**
     * A null state counts the same as Stopped.
     */
    enum State {
        Stopped,
        Connecting,
        Connected,
        Error
    }

    public interface Listener {
        void onStarted(ScreenRecorder recorder);
        void onError(ScreenRecorder recorder, int muxer, int error);

        /**
         * Called when the audio input has to be reset.
         */
        void onReset(ScreenRecorder recorder);
    }

    /**
     * VideoRecorder reports every release through onError, including a normal stop, so the state
     * returns to Stopped in both cases.
     */
    private VideoRecorder.Callback recorderCallback = new VideoRecorder.Callback() {
        @Override
        public void onStarted(VideoRecorder recorder) {
            if (getListener() != null) {
                getListener().onStarted(ScreenRecorder.this);
            }
            state = State.Connected;
        }

        @Override
        public void onError(VideoRecorder recorder) {
            if (getListener() != null) {
                getListener().onError(ScreenRecorder.this, recorder.getMuxerResult(), recorder.getErrorCode());
            }
            state = State.Stopped;
        }

        @Override
        public void onReset(VideoRecorder recorder) {
            if (getListener() != null) {
                getListener().onReset(ScreenRecorder.this);
            }
        }
    };

    private String outputPath = null;
    private VideoRecorder recorder;
    private State state;
    private Listener listener;
    /**
     * Used until attachProjection supplies a preset.
     */
    private VideoPreset preset = VideoPreset.VideoPreset480x854;

    public ScreenRecorder(Context context) {
        recorder = new VideoRecorder(context);
        recorder.setCallback(recorderCallback);
    }

    public String getOutputPath() {
        return outputPath;
    }

    protected boolean isStopped() {
        return state == null || state == State.Stopped;
    }

    /**
     * Leaves the VideoRecorder and its EGL context alive, so attachProjection and start may
     * follow.
     */
    public void stop() {
        if (recorder != null) {
            recorder.release();
        }

        state = State.Stopped;
    }

    /**
     * The callback is cleared before VideoRecorder.destroy, so that teardown sends no onError.
     * Afterwards the recorder is null, and no later call reaches one.
     */
    public void destroy() {
        if (recorder != null) {
            recorder.setCallback(null);
            recorder.destroy();

            recorder = null;
        }

        setListener(null);
        recorderCallback = null;

        state = ScreenRecorder.State.Stopped;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPaused(boolean pause) {
        if(recorder != null) {
            recorder.setPaused(pause);
        }
    }
    protected Listener getListener() {
        return listener;
    }

    /**
     * Ignored while a session is connecting or connected, or when the preset is null;
     * maxDurationSeconds is passed on unchanged.
     */
    public void attachProjection(VideoPreset preset, MediaProjection projection, int densityDpi, int maxDurationSeconds) {
        if (!isStopped() || preset == null) return;

        this.preset = preset;

        if (recorder != null) {
            recorder.configure(projection, densityDpi, preset.getWidth(), preset.getHeight(), maxDurationSeconds);
        }
    }

    public void setAudioPaused(boolean paused) {
        if(recorder != null) {
            recorder.setAudioPaused(paused);
        }
    }

    /**
     * Stores the path, then refuses to run while a session is active. Connecting is set before
     * VideoRecorder.start, which calls onStarted or onError before it returns, so the state is
     * Connected or Stopped by the end.
     */
    public void start(String outputPath, boolean enableAEC) {

        this.outputPath = outputPath;

        if(!isStopped()) {
            AudioLog.warn("ScreenRecorder", "already recording");
            return;
        }
        if (state == State.Connecting) return;
        state = State.Connecting;


        if(null != recorder) {
            // The final flag is true for portrait sizes such as 720x1440; the 1440x720 default
            // gives false.
            EncoderConfig encoderConfig = new EncoderConfig(this.outputPath, preset.getWidth(), preset.getHeight(), preset.getFrameRate(), preset.getBitrate(), enableAEC, preset.getWidth() < preset.getHeight());
            recorder.start(encoderConfig);
        }
    }
}
