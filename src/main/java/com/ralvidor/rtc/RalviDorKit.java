package com.ralvidor.rtc;

import android.app.Activity;
import android.content.Context;

import com.ralvidor.rtc.internal.RalviDorImpl;

/**
 * Public entry point. The only concrete object is one process-wide RalviDorImpl, which all three
 * factory methods share.
 */
public abstract class RalviDorKit {

    /**
     * Built at most once, under the class lock. Later factory calls rebind an activity or handler
     * on this object rather than replacing it.
     */
    private static RalviDorImpl instance;

    /**
     * 获取GVoice对象
     * @return GVoice对象
     */
    public static synchronized RalviDorKit GetInstance(Activity activity) {
        // A null activity returns null before the native library is loaded or any instance is
        // built.
        if (activity == null) {
            return null;
        }
        // When an instance already exists it is returned as is, and the activity passed in is not
        // bound. registerActivity does bind it.
        if (instance == null) {
            // The library must be loaded before the constructor runs, because the constructor
            // calls native methods straight away.
            RalviDorImpl.loadNativeLibrary();
            instance = new RalviDorImpl(activity);
        }

        return instance;
    }

    /**
     * 创建GVoice对象
     * @param context app Context
     * @param handler 回调句柄
     * @return GVoice对象
     */
    public static synchronized RalviDorKit create(Context context,
                                                RalviDorEventHandler handler) {
        // A null context returns null and leaves any existing instance and handler unchanged.
        if (context == null) {
            return null;
        }
        if (instance == null) {
            RalviDorImpl.loadNativeLibrary();
            // nativeInitialize runs only in this constructor. It therefore runs only when create
            // is the first factory call, not when GetInstance or registerActivity built the
            // instance.
            instance = new RalviDorImpl(context, handler);
        } else {
            // Only the handler is rebound here; the instance keeps the context it was first built
            // with.
            instance.bindEventHandler(context, handler);
        }

        return instance;
    }

    /**
     * This creates the instance without an event handler if none exists yet. A null activity is
     * silently ignored.
     */
    public static synchronized void registerActivity(Activity activity) {
        if (activity == null) {
            return ;
        }
        if (instance == null) {
            RalviDorImpl.loadNativeLibrary();
            instance = new RalviDorImpl(activity);
        } else {
            instance.bindActivity(activity);
        }
    }

    /**
     * 加入房间
     * @param roomId 房间号
     * @param userId user id
     * @param userKey user key
     */
    public abstract int joinRoom(final String roomId, final String userId, final long userKey, int autoType);

    /*
    *  加入房间
    * @param roomId 房间号
    * @param userId user id
    * @param userKey user key
     */
    public abstract int joinRoom(String roomId, String userId, long userKey, int roomType, int autoType);

    /**
     * 动态添加房间
     * @param roomId 要动态加入的房间id
     * @param userId user id
     * @param roomType 要动态加入的房间类型
     */
    public abstract int changeRoom(String roomId, String userId, int roomType);

    /**
      * 动态改变房间模式
      * @param type 房间类型
      * @param mode 音频流模式
     */
    public abstract int changeRoomType(int type, int mode);

    /**
     * 离开房间
     * @param roomId 房间号
     */
    public abstract int leaveRoom(int roomId);

    /**
     * 是否在房间内
     * @param roomId 房间号
     */
    public abstract boolean isRoomEntered(int roomId);

    /**
     * 设置用户角色
     * @param userId user id
     * @param role 用户角色
     */
    public abstract int setUserRole(int userId, int role);

    /**
     * 开启麦克风
     */
    public abstract int enableMic(boolean enable, int roomId);

    /**
     * 静音本地麦克风
     */
    public abstract int muteMic(boolean enable, int muteMicType);

    /**
     * 开关麦克风状态
     */
    public abstract boolean isMicEnabled(int enableMicType);

    /**
     * 获取mic录音音量
     */
    public abstract int getMicVolume();

    /**
     * 设置mic录音音量
     */
    public abstract int setMicVolume(int volume);

    /**
     * 开启扬声器
     */
    public abstract int enableLoudspeaker(boolean enable);

    /**
     * 静音扬声器
     */
    public abstract int muteMusic(boolean enable, int volumeType);

    /**
     * 设置扬声器音量
     */
    public abstract int setSpeakerVolume(int mode, int volume);

    /**
     * 设置音频流音量
     */
    public abstract int setStreamVolume(int volume);

    /**
     * 获取用户播放的声音
     */
    public abstract int getSpeakerVolume(int volumeType);

    /**
     * 静音远程用户播放的声音
     */
    public abstract int enableRemoteUserSpeaker(long remoteUserId, boolean enable, int enableType);

    /**
     * 开启耳返
     */
    public abstract int enableLoopBack(boolean enable);

    /**
     * 切换音频通话模式
     */
    public abstract int switchCommunicationMode(boolean xunfei);

    /**
     * 开启或关闭网络连接
     */
    public abstract int enableNetworkConnect(boolean enable);

    /**
     * 设置设备支持的录制和播放采样率
     */
    public abstract void setDeviceSampleRateAndChannels(int sampleRate, int channel);

    /**
     * 告诉SDK是否需要重新设置设备采样率和通道
     */
    public abstract void setDeviceSampleRateType(int needResetSampleRate);

    /**
     *
     * @param enable true 立体声， false 单声道
     */
    public abstract void enableStereo(boolean enable);

    /**
     * 开启声纹识别
     */
    public abstract int enableVoiceAnalysis(boolean duration);


    /**
     * 获取声纹打分
     */
    public abstract int getVoiceScore();

    /**
     * 打开音量回调
     * @param interval 回调间隔
     * @param smooth 平滑系数
     */
    public abstract int enableAudioVolumeIndication(int interval, int smooth);

    /**
     * 设置变声类型
     * @param type 变声类型
     */
    public abstract int setVoiceChangerType(int type);

    /**
     * 获取变声类型
     */
    public abstract int getVoiceChangerType();

   /**
   * 设置伴音
   * @param path 背景音文件路径
   * @param loopBack 是否开启耳返
   * @param musicId 背景音ID
   * @param loopCount 播放次数
   */
   public abstract int startMusic(String path, boolean loopBack, int musicId, int loopCount);

   /**
   * 设置伴音音量
   * @param musicId 背景音ID
   * @param volume 伴音音量
   */
   public abstract int setMusicVolume(int musicId, int volume);

   /**
   * 设置混音伴奏的位置
   * @param musicId 背景音ID
   * @param pos 音乐播放位置
   */
   public abstract int setMusicPosition(int musicId, int pos);

   /**
   * 停止播放
   * @param musicId 背景音ID
   */
   public abstract int stopMusic( int musicId);

   /**
   * 暂停播放
   * @param musicId 背景音ID
   */
   public abstract int pauseMusic(boolean enable, int musicId);

   /**
   * 获取背景音时长
   * @param musicId 背景音ID
   */
   public abstract int getMusicDuration( int musicId);

   /**
   * 获取背景音当前播放位置
   * @param musicId 背景音ID
   */
   public abstract int getMusicPosition( int musicId);

   /**
   * 设置背景音是否循环
   * @param musicId 背景音ID
   * @param enable 是否循环播放，True 循环播放
   */
   public abstract int enableLoopMusic(boolean enable, int musicId);

   public abstract void setScreamDetectParam(int pitchThreshold, int pitchInterval, int maxRoomCount);

    public abstract int startScreenRecorder();

    public abstract int pauseScreenRecorder(boolean reCreate);

    public abstract int stopScreenRecorder();

    public abstract void releaseScreenRecorder();

    public abstract void setScreenEncoderParam(int fps, int width, int height, int minFps, int maxFps);

    public abstract void setPitchThreshold(int threshold);

    public abstract int setLocalPosition(int x, int y, int z);

    public abstract void setParameter(String key, String value);

    public abstract int getRoomType();

    public abstract void setParameters(String jsonParams);

    public abstract void setAgeDetectionType(int flag);

    public abstract int getUserAge();
}
