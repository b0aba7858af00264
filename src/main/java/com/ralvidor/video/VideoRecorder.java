/*
 * Runs one recording session from a MediaProjection into a file. configure stores the capture
 * size, the duration cap and two main-looper handlers. start then sets up the video encoder with
 * its EGL surface, a virtual display feeding a SurfaceTexture, a muxer with one video and one
 * audio track, an audio encoder and an audio recorder. Each captured frame triggers
 * onFrameAvailable, which posts to the frame handler; drawFrame renders the texture into the
 * encoder surface, and encoded video and audio come back through onFrame and onEncodedData into
 * the muxer. Failures and limits become error codes handled on the error handler, whose release
 * path closes everything and reports through Callback.onError.
 */
package com.ralvidor.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.projection.MediaProjection;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.ralvidor.video.encoder.EncoderConfig;
import com.ralvidor.video.encoder.VideoEncoder;
import com.ralvidor.video.audio.AudioBuffers;
import com.ralvidor.video.audio.AudioLog;
import com.ralvidor.video.audio.AudioRecorder;
import com.ralvidor.video.render.RenderContext;
import com.ralvidor.video.gl.EglCore;
import com.ralvidor.video.gl.GlRenderer;
import com.ralvidor.video.gl.SurfaceEncoder;
import com.ralvidor.video.sdk.AudioBackend;
import com.ralvidor.video.sdk.AudioSdk;
import com.ralvidor.video.sdk.FFMuxer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Records the frames of a virtual display through a SurfaceTexture, writing compressed output to disk.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class VideoRecorder implements SurfaceTexture.OnFrameAvailableListener, AudioRecorder.RecordCallback, AudioBackend.DataListener
{
    /**
     * onError fires whenever stopEncoding closes the muxer, for a normal stop as well as a
     * failure; getMuxerResult and getErrorCode give the details.
     */
    public static interface Callback {
        void onStarted(VideoRecorder recorder);
        void onError(VideoRecorder recorder);
        /**
         * Called when the audio input has to be reset.
         */
        void onReset(VideoRecorder recorder);
    }

    /**
     * When true, initMuxer2 waits up to three times 500 ms for eglCore before failing.
     */
    private boolean needsEglCore = true;
    private GlRenderer renderer;
    private EglCore eglCore;
    private SurfaceEncoder surfaceEncoder;
    private Surface surface;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;

    private AudioRecorder audioRecorder;
    private AudioSdk audioEncoder;
    private EncoderConfig encoderConfig;

    // Handler for frame and encoder events
    private EncoderHandler frameHandler;
    /**
     * Both handlers are created by configure and removed by release; ErrorHandler handles codes
     * 1006, 2002 and 2003.
     */
    private ErrorHandler errorHandler;
    private Context context;
    private Callback callback;

    private FFMuxer muxer = null;

    private int videoTrack = -1;
    private int audioTrack = -1;
    private long startTimeMs;
    private long frameCount;

    private int encodeWidth, encodeHeight, densityDpi;
    private int width;
    private int height;
    /**
     * Duration cap in microseconds, compared in onFrame against the video PTS after paused time is
     * removed.
     */
    private long maxDurationUs;
    /**
     * Moving averages in ms, with each new sample weighted 1/5: an average of 10 and a sample of
     * 20 give (40+20)/5 = 12.
     */
    private int avgWriteTime;
    private int avgDrawTime;

    /**
     * Each session captures these codec configs once: audioConfig in onConfigData and spsPps in
     * the encoder's onConfig. Audio frames reach the muxer only after spsPps is set.
     */
    private byte[] audioConfig = null;
    private byte[] spsPps = null;
    /**
     * Guards the release of the video encoder; destroy clears it.
     */
    private Lock lock = null;

    private long lastPtsUs; // PTS in microseconds

    /**
     * First SurfaceTexture timestamp of the session, with 0 meaning not yet taken; video
     * presentation times are offsets from it.
     */
    private long surfaceTimeStart = 0;

    /**
     * Close result of the muxer and the last error code: -3 low audio buffer space, -4 duration
     * cap passed, -5 a start step failed, -6 an audio frame write failed.
     */
    private int muxerResult;
    private int errorCode;
    private int reportInterval;
    /**
     * pauseStartMs marks when the current pause began. totalPausedMs sums the finished pauses and
     * is subtracted from both the throttle clock and the video PTS.
     */
    private long pauseStartMs;
    private long totalPausedMs;

    /**
     * Returns the close result only while recording is still true. That holds when releaseMuxer
     * calls onError inside stopEncoding; after the stop it returns 0.
     */
    public int getMuxerResult() { return recording ? muxerResult : 0; }
    public int getErrorCode() { return errorCode; }

    private SurfaceTexture surfaceTexture;
    private int textureId;

    private final float[] transformMatrix = new float[16];

    // Recording state
    private boolean recording = false;
    /**
     * stopping is true only while stopEncoding runs, and it makes the frame and audio paths drop
     * data.
     */
    private boolean stopping = false;
    private boolean paused = false;

    /**
     * The EGL core is created here; setupSurface2 builds a new one if destroy has cleared it.
     */
    public VideoRecorder(Context context) {
        this.context = context;

        if (this.eglCore == null) {
            this.eglCore = new EglCore(null, 1);
        }

        lock = new ReentrantLock();
    }

    /**
     * Closes the muxer and then reports onError, so every stopEncoding, whether after success or
     * failure, ends in that callback when one is set.
     */
    private void releaseMuxer() {
        if (null != muxer) {
            muxerResult = muxer.nativeClose();
            muxer = null;
        }

        if(callback != null) {
            callback.onError(this);
        }
    }

    private void releaseAudioRecorder() {
        if(null != audioRecorder) {
            audioRecorder.stopThread();
            audioRecorder = null;
        }
    }

    private void releaseAudioEncoder() {
        if(null != audioEncoder) {
            audioEncoder.setOnDataListener(null);
            audioEncoder.close();
            audioEncoder = null;
        }
        // Cleared so the next session captures its own audio config.
        audioConfig = null;
    }

    private void releaseVideoEncoder() {
        lock.lock();
        try {
            if(null != videoEncoder) {
                videoEncoder.release();
                videoEncoder = null;
            }
        }finally {
            lock.unlock();
        }
        // Cleared so the next session's first video config is stored and given to the muxer again.
        spsPps = null;

    }

    /**
     * The renderer and texture are freed along with the SurfaceTexture, so setupSurface2 creates
     * all three again; textureId 0 marks that none exists.
     */
    private void releaseSurfaceTexture() {

        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }

        if (null != renderer) {
            renderer.release(true);
            renderer = null;
        }

        textureId = 0;
    }

    /**
     * Runs on the main looper for each frame message. While recording and not paused, it throttles
     * to the configured rate, renders the latest frame into the encoder surface with a relative
     * timestamp, drains encoder output and now and then checks audio buffer space. While paused it
     * only latches frames, so the SurfaceTexture keeps taking new ones.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void drawFrame() {

        if (null == eglCore) {
            AudioLog.info("GLVideoView", "Skipping drawFrame after shutdown");
            return;
        }

        final int texture = textureId;

        if (recording && !stopping && !paused) {
            // fps throttling
            long nowMs = System.currentTimeMillis();
            // Elapsed time with pauses removed. At 20 fps with frameCount 40 and encodeMs 1900:
            // 40000/1900 = 21.05 > 20, so diff = 2000 - 1900 = 100 and the thread sleeps 100 ms.
            // With frameCount 0 the ratio never exceeds the rate.
            long encodeMs = nowMs-startTimeMs - totalPausedMs;
            if ( frameCount * 1000.0 / encodeMs > encoderConfig.frameRate ) {
                int diff = (int)(frameCount * 1000 / encoderConfig.frameRate - encodeMs);
                if (diff > 5) {
                    try {
                        Thread.sleep(diff);
                    }catch (java.lang.InterruptedException ex)
                    {
                        ex.printStackTrace();
                    }

                }
            }

            // Checked again after the possible sleep, before any GL work.
            if (stopping || !recording) {
                return;
            }

            if(null != surfaceEncoder) {
                // The texture was created while this encoder surface was current, so the surface
                // is made current before updateTexImage.
                surfaceEncoder.makeCurrent();

                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transformMatrix);

                // Timestamps are in nanoseconds; the first one is kept as the zero point.
                if (surfaceTimeStart == 0) {
                    surfaceTimeStart = surfaceTexture.getTimestamp();
                    AudioLog.debug("GLVideoView", "Java: mSurfaceTextureStartTime set to " + surfaceTimeStart);
                }

                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                renderer.getShader().prepare(encodeWidth, encodeHeight);
                renderer.getShader().apply(encodeWidth, encodeHeight);

                setViewport(encodeWidth, encodeHeight);
                renderer.draw(texture, transformMatrix);

                // Drains output the encoder already has; frameHandler, given to the encoder at
                // construction, implements its onConfig and onFrame callbacks.
                if(null != videoEncoder) {
                    videoEncoder.drain();
                }

                // Relative time: a frame 50,000,000 ns after the first one is stamped 50,000,000.
                surfaceEncoder.setPresentationTime(surfaceTexture.getTimestamp()-surfaceTimeStart);

                long ts_swap = System.currentTimeMillis();
                surfaceEncoder.swapBuffers();
                ts_swap = System.currentTimeMillis() - ts_swap;
                avgDrawTime = (int)((avgDrawTime * 4) + ts_swap) / 5;

                ++frameCount;

                // we don't want to check it every frame, predefine interval for it.
                if(0 == frameCount % reportInterval) {
                    // At 20 fps the interval is 3600 frames. Fewer than 300 available means error
                    // -3 and a 1006 message, which releases the whole session.
                    long availableSize = AudioBuffers.availableSize();
                    if(availableSize < 300) {
                        errorCode = -3;
                        errorHandler.sendEmptyMessage(1006);
                        AudioLog.warn("GLVideoView", "mEncFrameCount: " + frameCount + ", availableSize:" + availableSize);
                    }
                }

            }

        } else if (eglCore != null && !stopping && recording) {
            // Paused: the frame is latched and discarded so the display can keep producing frames.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);
        }
    }

    /**
     * Main-looper handler that takes frame messages and also serves as the video encoder's
     * callback. Its weak reference lets the recorder be collected while messages are queued, and
     * handleMessage drops messages once it has been.
     */
    private static class EncoderHandler extends Handler implements VideoEncoder.Callback
    {
        private WeakReference<VideoRecorder> ownerRef;

        public EncoderHandler(VideoRecorder view)
        {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(view);
        }

        @Override
        public void onPts(long pts) {
            // Splits the 64-bit PTS into its high and low 32-bit halves in arg1 and arg2;
            // handleMessage accepts message 2 and ignores it.
            sendMessage(obtainMessage(2, (int)(pts >> 32), (int)pts));
        }

        @Override
        public void onConfig(ByteBuffer config, MediaCodec.BufferInfo info) {
            VideoRecorder view = ownerRef.get();
            // Only the first video config of a session is kept and handed to the muxer.
            if(view.spsPps == null) {
                view.spsPps = new byte[info.size];
                config.get(view.spsPps);

                if (null != view.muxer) {
                    view.muxer.nativeSetSpsAndPps(view.spsPps);
                }
            }
        }

        /**
         * Shifts the video PTS back by the paused time, keeps it rising, enforces the duration cap
         * and writes the frame. Once the cap is passed it returns false without writing.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public boolean onFrame(ByteBuffer data, MediaCodec.BufferInfo framebuffer) {

            final VideoRecorder view = ownerRef.get();

            if (view.stopping || null == view.muxer) {
                return true;
            }

            long ts_start = System.currentTimeMillis();
            // If the shifted PTS falls behind the last written one, the frame is placed 15 ms
            // after it. E.g. totalPausedMs 2000 and PTS 5,000,000 give 3,000,000; if the last PTS
            // had been 3,010,000, the result becomes 3,025,000.
            if(framebuffer.presentationTimeUs - view.totalPausedMs * 1000 < view.lastPtsUs) {
                framebuffer.presentationTimeUs = view.lastPtsUs + 15000;
            }else {
                framebuffer.presentationTimeUs -= view.totalPausedMs * 1000;
            }
            view.lastPtsUs = framebuffer.presentationTimeUs;

            // With the 600 s default the cap is 600,000,000 us. The release is posted to the error
            // handler rather than run inside this callback.
            if(framebuffer.presentationTimeUs > view.maxDurationUs) {
                AudioLog.warn("GLVideoView", "file size is more than max duration:" + view.maxDurationUs);

                view.errorCode = -4;
                view.errorHandler.sendEmptyMessage(1006);
                return false;
            }
            view.muxer.writeVideoData(data, framebuffer);
            ts_start = System.currentTimeMillis() - ts_start;

            // calculate moving average
            view.avgWriteTime = (int) (((view.avgWriteTime * 4) + ts_start) / 5);

            return true;
        }

        @Override
        public void handleMessage(Message msg)
        {
            final VideoRecorder view = ownerRef.get();

            if (view == null) {
                AudioLog.warn("GLVideoView", "Got message for dead view");
                return;
            }

            switch (msg.what) {
                case 1:
                    view.drawFrame();
                    break;
                case 2:
                    break;
                default:
                    // Any other code throws on the main thread.
                    throw new RuntimeException("Unknown message " + msg.what);
            }
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        if (null != frameHandler) {
            frameHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Handles error and reset requests on the main looper. 2002 sets -6 and releases, but only
     * when a callback is set. 2003 asks the callback to reset audio. 1006 releases, keeping the
     * error code the sender already stored.
     */
    private static class ErrorHandler extends Handler
    {
        private WeakReference<VideoRecorder> ownerRef;

        public ErrorHandler(VideoRecorder view)
        {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg)
        {
            final VideoRecorder view = ownerRef.get();

            if (view == null) {
                AudioLog.warn("GLVideoView", "Got message for dead view");
                return;
            }

            switch (msg.what) {
                case 2002:
                    if(null != view.callback) {
                        view.errorCode = -6;
                        view.release();
                    }
                    break;
                case 2003:
                    if(null != view.callback) {
                        view.callback.onReset(view);
                    }
                    break;
                case 1006:
                    view.release();
                    break;
                default:
                    // Unknown codes are ignored here, whereas EncoderHandler throws on them.
                    break;
            }
        }
    }

    /**
     * Runs at the start of each session and needs encoderConfig to be set already.
     */
    private void resetState() {

        frameCount = 0;
        avgWriteTime = 0;
        avgDrawTime = 0;
        surfaceTimeStart = 0;
        lastPtsUs = 0;
        totalPausedMs = 0;
        muxerResult = 0;
        errorCode = 0;

        reportInterval = (encoderConfig.frameRate * 180); // check every 3 min
    }

    /**
     * Opens the output file and adds a video track at the encode size and a 16 kHz mono 32 kbit/s
     * audio track, matching the audio encoder and recorder settings. On failure the muxer stays
     * assigned, so release closes it.
     */
    private boolean initMuxer2() {

        muxer = new FFMuxer();
        if(!muxer.nativeOpen(encoderConfig.outputPath)) {
            AudioLog.error("GLVideoView", "failed to open muxer");
            return false;
        }

        videoTrack = muxer.nativeAddVideo(encodeWidth, encodeHeight, encoderConfig.frameRate, encoderConfig.bitrate);
        if (videoTrack < 0) {
            AudioLog.error("GLVideoView", "failed to add video stream");
            return false;
        }

        audioTrack = muxer.nativeAddAudio(16000, 1, 32000);
        if (audioTrack < 0) {
            return false;
        }

        // setupSurface2 has normally created the EGL core already; at most three 500 ms waits, 1.5
        // s in total, are made for it.
        if(needsEglCore) {
            int retryCount = 3;
            while (retryCount > 0 && null == this.eglCore) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                retryCount--;
            }

            if(null == this.eglCore) {
                AudioLog.error("GLVideoView", "mEglCore is null");
                return false;
            }
        }
        return true;
    }
    private VideoEncoder videoEncoder;
    /**
     * Creates the encoder and an EGL window surface on its input surface, and leaves that surface
     * current for the GL setup that follows. Fails without an EGL core.
     */
    private boolean initVideoEncoder() {
        try {
            videoEncoder = new VideoEncoder(encoderConfig.width, encoderConfig.height, encoderConfig.bitrate, encoderConfig.frameRate, frameHandler);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if(null != eglCore) {
            surfaceEncoder = new SurfaceEncoder(eglCore, videoEncoder.getInputSurface(), true);
            surfaceEncoder.makeCurrent();
        }
        else {
            return false;
        }


        return true;
    }

    private boolean initAudioRecorder2() {
        if(null == audioRecorder) {
            audioRecorder = new AudioRecorder();
            audioRecorder.setCallback(this);
        }

        // Opens capture at 16 kHz mono, matching the audio track.
        return audioRecorder.open(16000, 1, encoderConfig.micEnabled);
    }

    /**
     * Teardown order: the virtual display goes first so no new frames arrive, audio capture stops
     * before the audio encoder closes, and the muxer closes last, which reports onError. The flags
     * and pause bookkeeping are then reset for a new start.
     */
    public void stopEncoding() {

        stopping = true;

        if(null != virtualDisplay) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        releaseAudioRecorder();
        releaseVideoEncoder();
        releaseAudioEncoder();
        releaseMuxer();

        recording = false;
        stopping = false;
        paused = false;

        totalPausedMs = 0;
        lastPtsUs = 0;
        pauseStartMs = 0;

    }

    /**
     * Ends an active session first, then frees the EGL core and clears context and lock.
     */
    public void destroy() {
        if(recording) {
            release();
        }

        if(null != eglCore) {
            eglCore.release();
            eglCore = null;
        }

        lock = null;
        context = null;

    }

    /**
     * Queued frame messages are removed before stopEncoding, so no queued drawFrame runs during
     * teardown. The error handler is cleared only afterwards, and the SurfaceTexture, renderer and
     * texture are freed last.
     */
    public void release() {
        if(null != frameHandler) {
            frameHandler.removeCallbacksAndMessages(null);
            frameHandler = null;
        }

        stopEncoding();

        if(null != errorHandler) {
            errorHandler.removeCallbacksAndMessages(null);
            errorHandler = null;
        }

        releaseSurfaceTexture();
    }

    /**
     * Order: the encoder and its EGL surface come first, making the context current; then the
     * renderer, texture and SurfaceTexture sized to the capture; then a Surface on it for the
     * virtual display. The frame listener is set before the display exists, so frames are caught
     * from the first one. Fails without a projection or when the display cannot be created.
     */
    protected boolean setupSurface2() {

        if( null == eglCore) {
            eglCore = new EglCore(null, 1);
        }

        if(false == initVideoEncoder()) {
            return false;
        }
        if(renderer == null) {
            RenderContext.Mode current = RenderContext.Mode.Normal;
            RenderContext renderContext = RenderContext.create(current, context);
            renderer = new GlRenderer(renderContext);
            textureId = renderer.createTexture();
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setDefaultBufferSize(width, height);
        }
        surface = new Surface(surfaceTexture);

        if(null != surfaceTexture) {
            surfaceTexture.setOnFrameAvailableListener(this);
        }

        if(null == mediaProjection) {
            return false;
        }

        try {
            // A public virtual display of width x height at the stored density, drawing into the
            // SurfaceTexture's Surface; transformMatrix stays identity until a frame replaces it.
            virtualDisplay = mediaProjection.createVirtualDisplay("Capturing Display", width, height, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);
            Matrix.setIdentityM(transformMatrix, 0);
        }catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Pausing calls pause on the audio recorder and unpausing calls start2 on the same one; with
     * no recorder, before start or after a stop, nothing happens.
     */
    public void setAudioPaused(boolean paused) {
        if(null != audioRecorder) {
            if(paused) {
                audioRecorder.pause();
            }
            else {
                audioRecorder.start2();
            }
        }
    }

    /**
     * Stores everything start needs and creates fresh handlers. The encode size equals the capture
     * size, and maxDuration seconds become microseconds as a long, e.g. 600 becomes 600,000,000.
     * Always returns true.
     */
    public boolean configure(MediaProjection mp, int density, int realWidth, int realHeight, int maxDuration) {
        this.width = realWidth;
        this.height = realHeight;
        this.maxDurationUs = maxDuration * 1000000L;

        mediaProjection = mp;
        densityDpi = density;

        frameHandler = new EncoderHandler(this);
        errorHandler = new ErrorHandler(this);

        encodeWidth  = realWidth;
        encodeHeight = realHeight;

        return true;
    }

    public void setCallback(Callback cb) {
        callback = cb;
    }

    /**
     * The raw PCM path comes from the output path, e.g. screen.mp4 becomes screen.pcm; start
     * passes false for AEC.
     */
    private boolean initAudioEncoder2(boolean enableAEC) {
        audioEncoder = new AudioSdk(context);
        audioEncoder.setOnDataListener(this);
        return audioEncoder.open(16000, 1, 32000, enableAEC, encoderConfig.outputPath.replace(".mp4", ".pcm"));
    }

    /**
     * The steps run in a fixed order: surface and video encoder, muxer, audio encoder, audio
     * recorder. Any failure sets -5 and calls release, which closes whatever was opened and
     * reports onError. Success stamps the start time and reports onStarted before returning true.
     */
    public boolean start(EncoderConfig config) {

        encoderConfig = config;
        resetState();

        if(false == setupSurface2()) {
            errorCode = -5;
            AudioLog.error("GLVideoView", "setupSurface() failed.");
            release();
            return false;
        }

        if(false == initMuxer2()) {
            errorCode = -5;
            AudioLog.error("GLVideoView", "initMuxer() failed.");
            release();
            return false;
        }

        if(false == initAudioEncoder2(false)) {
            errorCode = -5;
            AudioLog.error("GLVideoView", "initAudioEncoder() failed.");
            release();
            return false;
        }

        if(false == initAudioRecorder2()) {
            errorCode = -5;
            AudioLog.error("GLVideoView", "initAudioRecorder() failed.");
            release();
            return false;
        }

        // Set after every init step, so the throttle clock excludes setup time.
        startTimeMs = System.currentTimeMillis();
        recording = true;
        stopping = false;
        paused = false;

        if(callback != null) {
            callback.onStarted(this);
        }
        return true;
    }

    /**
     * Paused time is added when unpausing: a pause at 10,000 ms and a resume at 13,500 ms add
     * 3,500 to totalPausedMs. Audio is muted rather than stopped.
     */
    public void setPaused(boolean enable) {
        if(enable) {
            pauseStartMs = System.currentTimeMillis();
        } else {
            totalPausedMs += System.currentTimeMillis() - pauseStartMs;
        }

        if(audioRecorder != null) {
            audioRecorder.setMuted(enable);
        }

        paused = enable;
    }

    private void setViewport(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * Encoded audio from the audio encoder. It is dropped until spsPps is set, and a failed write
     * posts 2002, which ends the session with -6.
     */
    @Override
    public void onEncodedData(byte[] encodedData, int offset, int length, long ptsUsec) {

        if (stopping || null == muxer) {
            return;
        }
        if(null == spsPps) {
            AudioLog.debug("GLVideoView", "sps_and_pps is not set, waiting");
            return;
        }

        if (!muxer.nativeWriteFrame(false, encodedData, offset, length, ptsUsec)) {
            errorHandler.sendEmptyMessage(2002);
        }

    }

    /**
     * Keeps only the first audio config of a session; releaseAudioEncoder clears it.
     */
    @Override
    public void onConfigData(byte[] config, int offset, int length) {
        if(null == audioConfig) {
            audioConfig = new byte[length];
            System.arraycopy(config, offset, audioConfig, 0, length);
        }
    }

    /**
     * Raw audio from the recorder goes to the audio encoder unless the session is stopping or the
     * encoder is closed; a failed write is only logged.
     */
    @Override
    public void onData(ByteBuffer data, int type, int length, long ptsUsec) {
        if (stopping || null == audioEncoder) {
            return;
        }
        if (false == audioEncoder.write(data, type, length, ptsUsec)) {
            AudioLog.error("GLVideoView", "Java: failed to encode audio data");
        }
    }

    /**
     * Posts 2003 so the reset runs on the main looper through the callback.
     */
    @Override
    public void onSilence(int length) {
        errorHandler.sendEmptyMessage(2003);
    }


}
