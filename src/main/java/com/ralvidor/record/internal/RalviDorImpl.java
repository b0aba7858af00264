package com.ralvidor.record.internal;

import android.app.Activity;
import android.content.Context;

import com.ralvidor.record.VoiceRecordEventHandler;
import com.ralvidor.record.VoiceRecordKit;
import com.ralvidor.rtc.internal.RalviDorInternal;
import com.ralvidor.rtc.utils.Logger;

/**
 * 录音模块Kit实例
 */
public class RalviDorImpl extends VoiceRecordKit {
    // 宿主Context
    private Context hostContext;

    // 加载本地库
    public static boolean loadRalviDorLibrary() {
        // Locking on the class serializes concurrent loads. The result is always true; a load
        // failure throws UnsatisfiedLinkError instead.
        synchronized (RalviDorImpl.class) {
            System.loadLibrary("ralvidor-sdk");
        }
        return true;
    }

    // 录音模块Kit实例构造函数
    public RalviDorImpl(Activity context) {
        // loadRalviDorLibrary must have run first, or the native call here throws
        // UnsatisfiedLinkError. This constructor does not call nativeInitialize.
        hostContext = context;
        // 注册JVM
        nativeRegisterAndroidJVM(context);
        RalviDorInternal.getInstance().registerActivity(context);
    }

    public RalviDorImpl(Context context, VoiceRecordEventHandler eventHandler) {
        // Registers the JVM, then initializes the native SDK, then registers the handler.
        hostContext = context;
        // 注册JVM
        nativeRegisterAndroidJVM(context);
        // 初始化GVoice SDK
        int ret = nativeInitialize();
        // The handler is registered even when initialization fails; a result of zero or below is
        // only logged.
        RalviDorInternal.getInstance().registerRecordEventHandler(eventHandler);
        if (ret <= 0) Logger.error("VoiceRecordKit", "init error!");
    }

    /**
     * 设置回调事件的Activity
     */
    public void registerActivity2(Activity context) {
        // Registers on the shared RalviDorInternal instance, not on this object.
        RalviDorInternal.getInstance().registerActivity(context);
    }

    public void registerRecordEventHandler2(Context context, VoiceRecordEventHandler eventHandler) {
        // Only the handler is registered; no native initialization runs here.
        RalviDorInternal.getInstance().registerRecordEventHandler(eventHandler);
    }

    /**
     * 设置参数
     *
     * @param key
     * @param value
     */
    @Override
    public void setParameter(String key, String value) {
        // Passed straight to native code; any key checks happen there.
        nativeSetParameter(key, value);
    }

    @Override
    public void setParameters(String params) {
        // The whole parameter set goes to native code as a single string.
        nativeSetParameters(params);
    }

    /**
     * 开始录音
     *
     * @param filepath 录音文件存储全路径
     */
    @Override
    public int startRecord(String filepath) {
        // The file type is always 1, so callers cannot choose it here.
        return nativeStartRecord(filepath, 1);
    }

    /**
     * 暂停录音
     *
     * @param pause true 暂停, false 恢复暂停
     */
    @Override
    public int pauseRecord(boolean pause) {
        return nativePauseRecord(pause);
    }

    /**
     * 停止录音
     */
    @Override
    public int stopRecord() {
        return nativeStopRecord();
    }

    /**
     * 录音转码
     *
     * @param src_path    源文件全路径
     * @param dst_path    转码后文件全路径
     * @param sample_rate 目标采样率
     */
    @Override
    public int convertRecordFile(String src_path, String dst_path, int sample_rate, int quality) {
        // Forwards to nativeSaveRecordFile with the arguments unchanged; the int result comes from
        // native code.
        return nativeSaveRecordFile(src_path, dst_path, sample_rate, quality);
    }

    /**
     * 开始播放
     *
     * @param audiopath     音频文件全路径
     */
    @Override
    public int startAudioPlay(String audiopath, int write_timeout) {
        // write_timeout is passed on without range checks.
        return nativeStartAudioPlay(audiopath, write_timeout);
    }

    /**
     * 暂停播放
     *
     * @param pause true 暂停, false 恢复暂停
     */
    @Override
    public int pauseAudioPlay(boolean pause) {
        return nativePauseAudioPlay(pause);
    }

    /**
     * 停止播放
     */
    @Override
    public int stopAudioPlay() {
        return nativeStopAudioPlay();
    }

    /**
     * 开启音频播放设备
     */
    @Override
    public int openAudioPlayerDevice() {
        return nativeOpenAudioDevice();
    }

    /**
     * 关闭音频播放设备
     */
    @Override
    public int closeAudioPlayerDevice() {
        return nativeCloseAudioDevice();
    }

    /**
     * 获取正在录音或播放的音频文件时长
     */
    @Override
    public int getAudioDuration() {
        return nativeGetAudioDuration();
    }

    /**
     * 获取正在播放音频文件的位置
     */
    @Override
    public int getAudioPosition() {
        return nativeGetAudioPosition();
    }

    /**
     * 静音控制
     *
     * @param bmute true 静音, false 不静音
     */
    @Override
    public int muteAudioPlay(boolean bmute) {
        return nativeMuteAudioPlay(bmute);
    }

    /**
     * 获得麦克风音量
     */
    @Override
    public int getMicVolume() {
        return nativeGetMicVolume();
    }

    /**
     * 设置麦克风音量
     */
    @Override
    public int setMicVolume(int volume) {
        // Volume is not range-checked in Java.
        return nativeSetMicVolume(volume);
    }

    /**
     * 判断是否录音
     *
     * @return T 正在录音 F 没有录音
     */
    @Override
    public boolean isAudioRecording() {
        return nativeIsAudioRecording();
    }

    /**
     * 判断是否正在播放音频文件
     */
    @Override
    public boolean isAudioPlaying() {
        return nativeIsAudioPlaying();
    }

    /**
     * 获取播放音量
     */
    @Override
    public int getAudioVolume() {
        return nativeGetAudioVolume();
    }

    /**
     * 设置播放音量
     */
    @Override
    public int setAudioVolume(int volume) {
        // Volume is not range-checked in Java.
        return nativeSetAudioVolume(volume);
    }

    @Override
    public int setAudioPosition(int position) {
        // Position is passed unchecked; the native side defines its unit and limits.
        return nativeSetAudioPosition(position);
    }

    /**
     * 开启扬声器播放
     *
     * @param enable T打开，F关闭
     */
    @Override
    public int enableLoudspeaker(boolean enable) {
        return nativeEnableLoudspeaker(enable);
    }

    /**
     * Android JVM注册
     */
    private native void nativeRegisterAndroidJVM(Context context);

    /**
     * RalviDor SDK 初始化
     */
    private native int nativeInitialize();

    /**
     * 设置参数
     *
     * @param key
     * @param value
     */
    private native void nativeSetParameter(String key, String value);

    /**
     * Native counterpart of setParameters, taking all parameters as one string.
     */
    private native void nativeSetParameters(String params);

    /**
     * 开始录音
     *
     * @param filepath 录音文件存储全路径
     * @param filetype 录音文件类型
     */
    private native int nativeStartRecord(String filepath, int filetype);

    /**
     * 暂停录音
     *
     * @param pause true 暂停, false 恢复暂停
     */
    private native int nativePauseRecord(boolean pause);

    /**
     * 停止录音
     */
    private native int nativeStopRecord();

    /**
     * 录音转码
     *
     * @param src_path    源文件全路径
     * @param dst_path    转码后文件全路径
     * @param sample_rate 目标采样率
     */
    private native int nativeSaveRecordFile(String src_path, String dst_path, int sample_rate, int quality);

    /**
     * 开始播放
     *
     * @param audiopath     音频文件全路径
     */
    private native int nativeStartAudioPlay(String audiopath, int write_timeout);

    /**
     * 暂停播放
     *
     * @param pause true 暂停, false 恢复暂停
     */
    private native int nativePauseAudioPlay(boolean pause);

    /**
     * 停止播放
     */
    private native int nativeStopAudioPlay();

    /**
     * 开启音频播放设备
     */
    private native int nativeOpenAudioDevice();

    /**
     * 关闭音频播放设备
     */
    private native int nativeCloseAudioDevice();

    /**
     * 获取正在录音或播放的音频文件时长
     */
    private native int nativeGetAudioDuration();

    /**
     * 获取正在播放音频文件的位置
     */
    private native int nativeGetAudioPosition();

    /**
     * 静音控制
     *
     * @param bmute true 静音, false 不静音
     */
    private native int nativeMuteAudioPlay(boolean bmute);

    /**
     * 获得麦克风音量
     */
    private native int nativeGetMicVolume();

    /**
     * 设置麦克风音量
     */
    private native int nativeSetMicVolume(int volume);

    /**
     * 判断是否录音
     *
     * @return T 正在录音 F 没有录音
     */
    private native boolean nativeIsAudioRecording();

    /**
     * 判断是否正在播放音频文件
     */
    private native boolean nativeIsAudioPlaying();

    /**
     * 获取播放音量
     */
    private native int nativeGetAudioVolume();

    /**
     * 设置播放音量
     */
    private native int nativeSetAudioVolume(int volume);

    /**
     * 设置当前播放位置
     *
     * @param position 录音文件播放位置
     */
    private native int nativeSetAudioPosition(int position);

    /**
     * 开启扬声器播放
     *
     * @param enable T打开，F关闭
     */
    private native int nativeEnableLoudspeaker(boolean enable);
}
