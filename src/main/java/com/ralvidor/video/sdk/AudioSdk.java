/*
 * Wraps one AudioBackend chosen by BackendType and forwards open, write, close and listener calls
 * to it. After close the backend is dropped, so open and write return false and setOnDataListener
 * does nothing.
 */
package com.ralvidor.video.sdk;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * 音频数据处理的 SDK
 */
public class AudioSdk implements AudioBackend {
    /**
     * Static, so each constructor replaces it for every instance and any close clears it;
     * createBackend reads it while the constructor runs.
     */
    private static Context appContext;

    /**
     * 音频处理的后台枚举
     */
    public enum BackendType {
        SYSTEM;

        public AudioBackend createBackend(AudioSdk audioSdk) {
            // Every constant goes through the default branch, so each one yields a SystemBackend.
            switch (this) {
                default:
                    return new SystemBackend(AudioSdk.appContext, audioSdk);
            }
        }
    }

    private BackendType type;
    private AudioBackend backend = null;

    public AudioSdk(Context ctx) {
        this(ctx, BackendType.SYSTEM);
    }

    public AudioSdk(Context ctx, BackendType backendType) {
        appContext = ctx;
        type = backendType;
        backend = type.createBackend(this);
    }

    @Override
    public boolean open(int sampleRate, int channelCount, int sampleBits, boolean isMuted, String eventId) {
        return backend != null && backend.open(sampleRate, channelCount, sampleBits, isMuted, eventId);
    }

    @Override
    public boolean write(ByteBuffer buffer, int len, int off, long ts) {
        return backend != null && backend.write(buffer, len, off, ts);
    }

    @Override
    public void close() {
        if (backend != null) {
            backend.close();
            backend = null;
        }
        appContext = null;
    }

    @Override
    public void setOnDataListener(DataListener l) {
        if (backend != null) {
            backend.setOnDataListener(l);
        }
    }
}
