/*
 * Captures 16-bit PCM audio on a background thread and hands each chunk, with a timestamp in
 * microseconds, to a RecordCallback. open sets the format and buffer size, and can build an
 * AudioRecord from the first source that initializes. It then resets the counters and starts the
 * single RecordThread. The thread reads 1024-byte chunks from that AudioRecord or, when there is
 * none, from ScreenRecordWrapper's native reader, and reports silence only on the native path.
 * startCapture, stopCapture, pause and start2 change the state flag, and startCapture and
 * stopCapture can create or release the recorder the thread reads from, while stopThread ends the
 * loop.
 */
package com.ralvidor.video.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

import com.ralvidor.rtc.utils.RtcLog;
import com.ralvidor.screen.ScreenRecordWrapper;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AudioRecorder {
    /**
     * onData gets the shared direct buffer, len bytes from beginIndex and a timestamp in
     * microseconds; onSilence is called only from the native-read path, and always with 0.
     */
    public interface RecordCallback {
        void onData(ByteBuffer audioData, int beginIndex, int len, long timestamp);

        void onSilence(int len);
    }

    private static final String TAG = "AudioRecorder";

    /**
     * startCapture and open try these in order and keep the first source whose AudioRecord reaches
     * STATE_INITIALIZED.
     */
    private static final int[] sources;

    static {
        sources = new int[]{
                MediaRecorder.AudioSource.MIC,
                MediaRecorder.AudioSource.DEFAULT,
        };
    }

    // 录音相关变量
    private AudioRecord recorder;
    private int bufferSize; // 内部buf大小
    private int minBufferSize; // 最小buf大小
    private int bytesPerSecond; // 每秒钟的bytes
    /**
     * Total bytes delivered through onData since the last open; divided by bytesPerSecond it gives
     * the next chunk's timestamp.
     */
    private long bytesRead; // 已读大小
    private RecordCallback callback;
    private int readCounter = 0;
    /**
     * silentBytes and readCounter advance only on the native-read path; open and stopCapture reset
     * them.
     */
    private long silentBytes = 0;
    private int sampleRate = 0;

    private long startTime; // 开始时间

    /**
     * 开始音频录制， 对外提供的接口
     */
    public void startCapture() {
        if (state != AudioRecord.RECORDSTATE_STOPPED) {
            return;
        }
        setState(RECORDSTATE_RECORDING);
        // Reuses the recorder if open already built one; otherwise it builds one from the
        // sampleRate and bufferSize that open computed, so open must run first.
        if (recorder == null) {
            for (int source : sources) {
                try {
                    recorder = new AudioRecord(source, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                    if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                        // A recorder that fails to initialize is dropped so the next source is
                        // tried; if every source fails, recorder stays null and the thread keeps
                        // using the native reader.
                        recorder = null;
                    }
                } catch (Exception e) {
                    recorder = null;
                }
                if (null != recorder) {
                    break;
                }
            }
        }
        if (null != recorder) {
            recorder.startRecording();
        }
    }

    /**
     * 停止音频录制
     */
    public void stopCapture() {
        if (state != RECORDSTATE_RECORDING) {
            return;
        }
        // The thread checks recorder on every pass, so releasing it here makes the loop switch to
        // the native reader on its next iteration.
        setState(RECORDSTATE_STOPPED);
        silentBytes = 0;
        readCounter = 0;

        try {
            if (null != recorder) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Only startCapture and stopCapture read this; the recording thread does not consult it.
     */
    protected int state = RECORDSTATE_STOPPED;
    protected final static int RECORDSTATE_STOPPED = 0;
    protected final static int RECORDSTATE_WAITING = 1;
    protected final static int RECORDSTATE_RECORDING = 2;
    /**
     * Guards only the write in setState.
     */
    Lock lock = new ReentrantLock();


    private RecordThread thread = null;

    /**
     * 结束了线程。
     */
    public void stopThread() {
        // This only asks the loop to end; the thread releases the recorder in its finally block as
        // it exits, and a later open starts a new thread once this one is no longer alive.
        if (null != thread) {
            thread.requestStop();
        }
    }

    /**
     * 使回去等待状态。
     */
    public void pause() {
        setState(RECORDSTATE_WAITING);
    }

    /**
     * 设置状态
     */
    public void setState(int newState) {
        lock.lock();
        try {
            state = newState;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 开始录音刷 （将状态改为正在录音）
     */
    public void start2() {
        setState(RECORDSTATE_RECORDING);
    }


    /**
     * 录音的线程。
     */
    private class RecordThread extends Thread {
        /**
         * Volatile so the loop sees, on its next pass, the values that setMuted and requestStop
         * write from other threads.
         */
        private volatile boolean muted = false;
        private volatile boolean running = true;

        public void setMuted(boolean muted) {
            this.muted = muted;
        }

        public void requestStop() {
            running = false;
        }

        @Override
        public void run() {
            int bytesRead;
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
            // One 1024-byte direct buffer is reused for every read, so a callback must use or copy
            // the data before onData returns; the next clear and read overwrite it.
            ByteBuffer buffer = ByteBuffer.allocateDirect(1024);
            try {
                try {
                    while (running) {
                        buffer.clear();
                        if (null != recorder) {
                            // 判断记录器是否处于录音状态。
                            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                                // open creates the recorder without starting it, so the first pass
                                // after open starts it here.
                                recorder.startRecording();
                            }
                            // 从AudioRecord中读数据到buffer。
                            bytesRead = recorder.read(buffer, 1024);
                        } else {
                            bytesRead = ScreenRecordWrapper.getInstance().nativeReadRawData(buffer);
                            // A non-positive read means nothing was available; the 5 ms sleep
                            // keeps the loop from spinning.
                            if (bytesRead <= 0) {
                                try { Thread.sleep(5); }catch (Exception e) {
                                    Log.e(TAG, "AudioThread#run", e);
                                }
                            }
                            silentBytes += bytesRead;
                            ++readCounter;
                            // Checks every 201 reads. If at most 2048 bytes have built up since
                            // the last check, onSilence(0) is reported; both counters then restart.
                            if (readCounter > 200){
                                readCounter = 0;
                                if (callback != null && silentBytes <= 2048){
                                    callback.onSilence(0);
                                }
                                silentBytes = 0;
                            }
                        }

                        // Muted chunks are still read but dropped and do not advance the byte
                        // counter, so timestamps count only delivered audio.
                        if (!muted && bytesRead > 0 && callback != null) {
                            // After 88200 bytes have been delivered at 88200 bytes/s, ts is 88200
                            // * 1000000 / 88200 = 1000000 µs.
                            long ts = AudioRecorder.this.bytesRead * 1000000L / bytesPerSecond;
                            callback.onData(buffer, 0, bytesRead, ts);
                            // Advances by the bytes read, so a full 1024-byte chunk adds about
                            // 11610 µs at 88200 bytes/s.
                            AudioRecorder.this.bytesRead += bytesRead;
                        }
                    }
                } finally {
                    // Runs when the loop ends or throws, so the thread's exit releases the
                    // recorder and clears the field.
                    if (null != recorder) {
                        recorder.stop();
                        recorder.release();
                        recorder = null;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "AudioThread#run", e);
            }
            // 再次确认录音器已释放
            try {
                // Second release attempt, for when stop or release in the finally block threw
                // before recorder was set to null.
                if (null != recorder) {
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                }
            } catch (IllegalStateException e) {
                RtcLog.error(TAG, "AudioRecord.stop failed: " + e.getMessage());
            }

        }
    }

    /**
     * 设置回调
     */
    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    /**
     * 开启录制.
     */
    public boolean open(int sampleRate, int channelCount, boolean isMuted) {
        AudioLog.info(TAG, String.format(Locale.US, "open audio recorder: sample_rate %d, channels %d", sampleRate, channelCount));
        this.sampleRate = sampleRate;
        try {
            // For 16-bit samples: 44100 Hz and one channel give 44100 * 1 * 16 / 8 = 88200 bytes
            // per second.
            bytesPerSecond = sampleRate * channelCount * 16 / 8; // 采样率*音频频道数。
            minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            bufferSize = 25600;
            if (bufferSize < minBufferSize) {
                // When the platform minimum exceeds 25600, it is rounded up to the next multiple
                // of 1024 and doubled: a minimum of 30000 gives (29 + 1) * 1024 * 2 = 61440.
                bufferSize = ((minBufferSize / 1024) + 1) * 1024 * 2;
            }

            // 启动音频录制
            if (isMuted) {
                // A recorder is only created here when isMuted is true. Otherwise the thread reads
                // from ScreenRecordWrapper. A recorder from an earlier open is released first.
                if (null != recorder) {
                    recorder.release();
                    recorder = null;
                }
                for (int source : sources) {
                    try {
                        recorder = new AudioRecord(source, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                            recorder = null;
                        }
                    } catch (Exception e) {
                        recorder = null;
                    }
                    if (null != recorder) {
                        break;
                    }
                }
            }

            state = RECORDSTATE_STOPPED;
            silentBytes = 0;
            readCounter = 0;
            // Resetting this before the thread check makes a reused thread restart its timestamps
            // at zero.
            bytesRead = 0;
            startTime = System.currentTimeMillis();
            // Only one thread runs. Later calls reset the counters and reuse it, unless stopThread
            // has ended it.
            if (null == thread || !thread.isAlive()) {
                thread = new RecordThread();
                thread.start();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AudioLog.error(TAG, "create AudioRecord failed");
            return false;
        }
    }

    /**
     * 设置麦克风静音与否.
     */
    public void setMuted(boolean muted) {
        if (null != thread) {
            thread.setMuted(muted);
        }
    }
}
