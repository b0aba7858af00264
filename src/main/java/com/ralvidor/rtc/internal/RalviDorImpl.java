/*
 * Concrete RalviDorKit built by the static factories in RalviDorKit: each overridden RalviDorKit
 * method is a one-line pass-through to a private native method of the ralvidor-sdk library,
 * returning the native result unchanged, so codes and value ranges are set on the native side. The
 * two constructors differ: the Activity one registers the JVM and the activity, while the Context
 * one registers the JVM, runs native initialization and registers the event handler.
 * loadNativeLibrary has to run before construction, because the constructors themselves call
 * native methods.
 */
package com.ralvidor.rtc.internal;

import android.app.Activity;
import android.content.Context;

import com.ralvidor.rtc.RalviDorEventHandler;
import com.ralvidor.rtc.RalviDorKit;
import com.ralvidor.rtc.utils.Logger;

public class RalviDorImpl extends RalviDorKit {

    /**
     * Holds the context given to whichever constructor ran; bindActivity and bindEventHandler
     * leave it unchanged.
     */
    private Context context;

    /**
     * Used by RalviDorKit.GetInstance and registerActivity. It registers the JVM with the native
     * side and the activity with RalviDorInternal, but calls neither nativeInitialize nor
     * registerEventHandler; a later create call only reaches bindEventHandler, since the instance
     * already exists.
     */
    public RalviDorImpl(Activity context) {
        this.context = context;
        // Comes first in both constructors, so the native side receives the JVM before any other
        // native call on this object.
        nativeRegisterAndroidJVM(context);
        RalviDorInternal internal = RalviDorInternal.getInstance();
        internal.registerActivity(context);
    }

    /**
     * Used by RalviDorKit.create when no instance exists yet; no activity is registered on this
     * path.
     */
    public RalviDorImpl(Context context, RalviDorEventHandler eventHandler) {
        this.context = context;

        nativeRegisterAndroidJVM(context);

        // Checked below only for logging: a result of zero or less is written to the log and
        // construction carries on, so the caller gets an object either way.
        int retVal = nativeInitialize();
        RalviDorInternal internal = RalviDorInternal.getInstance();
        internal.registerEventHandler(eventHandler);

        if(retVal <= 0) {
            Logger.error("RalviDorImpl","init error!");
        }
    }

    /**
     * Called by RalviDorKit.registerActivity once an instance exists; it re-registers the activity
     * and makes no native call.
     */
    public void bindActivity(Activity activity) {
        RalviDorInternal internal = RalviDorInternal.getInstance();
        internal.registerActivity(activity);
    }

    /**
     * Called by RalviDorKit.create when an instance already exists. Only the handler is passed on;
     * the context argument is not stored and the context field keeps its first value.
     */
    public void bindEventHandler(Context context, RalviDorEventHandler eventHandler) {
        RalviDorInternal internal = RalviDorInternal.getInstance();
        internal.registerEventHandler(eventHandler);
    }

    /**
     * These natives are bound from ralvidor-sdk; calling any of them before loadNativeLibrary has
     * loaded it throws UnsatisfiedLinkError.
     */
    private native void nativeRegisterAndroidJVM(Context context);
    private native int nativeInitialize();

    private native int nativeJoinRoom(String roomId, String userId,
                                      long userKey, int roomType, int autoType);
    private native int nativeChangeRoom(String roomId, String userId, int roomType);
    private native int nativeChangeRoomType(int type, int mode);
    private native int nativeLeaveRoom(int roomId);
    private native boolean nativeIsRoomEntered(int roomId);

    private native int nativeSetUserRole(int userId, int role);

    private native int nativeEnableMic(boolean enable, int roomId);
    private native int nativeMuteMic(boolean enable, int muteType);
    private native boolean nativeIsMicEnabled(int enableMicType);
    private native int nativeGetMicVolume();
    private native int nativeSetMicVolume(int volume);

    private native int nativeEnableLoudspeaker(boolean enable);
    private native int nativeMuteMusic(boolean enable, int volumeType);
    private native int nativeSetSpeakerVolume(int mode, int volume);
    private native int nativeSetStreamVolume(int volume);
    private native int nativeGetSpeakerVolume(int volumeType);
    private native int nativeEnableRemoteUserSpeaker(long remoteUserId, boolean enable, int enableType);

    private native int nativeEnableLoopBack(boolean enable);
    private native int nativeEnableLoopMusic(boolean enable, int musicType);

    private native int nativeSwitchCommunicationMode(boolean xunfei);
    private native int nativeEnableNetworkConnect(boolean enable);
    private native void nativeSetDeviceSampleRateAndChannels(int sampleRate, int channel);
    private native void nativeSetDeviceSampleRateType(int needResetSampleRate);
    private native void nativeEnableStereo(boolean  enable);

    private native int nativeEnableVoiceAnalysis(boolean duration);
    private native int nativeGetVoiceScore();

    private native int nativeEnableAudioVolumeIndication(int interval, int smooth);
    private native int nativeSetRtAudioEffectType(int type);
    private native int nativeGetRtAudioEffectType();
    private native int nativeStartMusic(String path, boolean loopBack, int musicId, int loopCount);
    private native int nativeSetMusicVolume(int musicId, int volume);
    private native int nativeSetMusicPosition(int musicId, int pos);
    private native int nativeStopMusic(int musicId);
    private native int nativePauseMusic(boolean enable, int musicId);
    private native int nativeGetMusicDuration(int musicId);
    private native int nativeGetMusicPosition(int musicId);
    private native void nativeSetScreamDetectParam(int pitchThreshold, int pitchInterval, int maxRoomCount);
    private native int nativeStartScreenRecorder(boolean isStart);
    private native int nativePauseScreenRecorder(boolean pause);
    private native int nativeGetRoomType();
    private native int nativeSetLocalPosition(int x, int y, int z);

    private native void nativeSetScreenEncoderParam(int fps, int width, int height, int minFps, int maxFps);
    private native void nativeSetPitchThreshold(int threshold);

    private native void nativeReleaseScreenRecorder();

    private native void nativeSetParameter(String key, String value);

    private native void nativeSetParameters(String jsonParams);
    private native void nativeSetAgeDetectionType(int type);
    private native int nativeGetUserAge();

    /**
     * Loads ralvidor-sdk under the RalviDorImpl class lock. It either returns true or throws, for
     * example UnsatisfiedLinkError when the library cannot be found, so the boolean result carries
     * no failure information.
     */
    public static  boolean loadNativeLibrary() {
        synchronized (RalviDorImpl.class) {
            System.loadLibrary("ralvidor-sdk");
        }
        return true;
    }

    @Override
    public int changeRoom(String roomId, String userId, int roomType) {
        return nativeChangeRoom(roomId, userId ,roomType);
    }

    @Override
    public int changeRoomType(int type, int mode) {
        return nativeChangeRoomType(type, mode);
    }

    /**
     * Short form: the room type is fixed at 0, so joinRoom("r", "u", 7L, 1) reaches the native
     * side as ("r", "u", 7, 0, 1), the same as the five-argument form with roomType 0.
     */
    public int joinRoom(String roomId, String userId, long uid, int autoType) {
        return nativeJoinRoom(roomId, userId, uid, 0, autoType);
    }

    /**
     * Arguments go in the order the native method declares them; uid here is the userKey of the
     * abstract declaration.
     */
    public int joinRoom(String roomId, String userId, long uid, int roomType, int autoType) {
        return nativeJoinRoom(roomId, userId, uid, roomType, autoType);
    }

    public int leaveRoom(int roomId) {
        // Rooms are numeric here, while joinRoom and changeRoom take the room id as a String.
        return nativeLeaveRoom(roomId);
    }

    public boolean isRoomEntered(int roomId) {
        return nativeIsRoomEntered(roomId);
    }

    public int setUserRole(int userId, int role) {
        return nativeSetUserRole(userId, role);
    }

    public int enableMic(boolean enable, int roomId) {
        return nativeEnableMic(enable, roomId);
    }

    public int muteMic(boolean enable, int muteMicType) {
        return nativeMuteMic(enable, muteMicType);
    }

    public boolean isMicEnabled(int enableMicType) {
        return nativeIsMicEnabled(enableMicType);
    }

    public int getMicVolume() {
        return nativeGetMicVolume();
    }

    public int setMicVolume(int volume) {
        return nativeSetMicVolume(volume);
    }

    public int enableLoudspeaker(boolean enable) {
        return nativeEnableLoudspeaker(enable);
    }

    public int muteMusic(boolean enable, int volumeType) {
        return nativeMuteMusic(enable, volumeType);
    }

    public int setSpeakerVolume(int mode, int volume) {
        return nativeSetSpeakerVolume(mode, volume);
    }

    public int setStreamVolume(int volume) {
        return nativeSetStreamVolume(volume);
    }

    public int getSpeakerVolume(int volumeType) {
        return nativeGetSpeakerVolume(volumeType);
    }

    public int enableRemoteUserSpeaker(long remoteUserId, boolean enable, int enableType) {
        return nativeEnableRemoteUserSpeaker(remoteUserId, enable, enableType);
    }

    public int enableLoopBack(boolean enable) {
        return nativeEnableLoopBack(enable);
    }

    public int switchCommunicationMode(boolean xunfei) {
        return nativeSwitchCommunicationMode(xunfei);
    }

    public int enableNetworkConnect(boolean enable) {
        return nativeEnableNetworkConnect(enable);
    }

    /**
     * Void setters like this one return no status code, so the caller gets no result to check.
     */
    public void setDeviceSampleRateAndChannels(int sampleRate, int channel) {
        nativeSetDeviceSampleRateAndChannels(sampleRate, channel);
    }

    public void setDeviceSampleRateType(int needResetSampleRate) {
        nativeSetDeviceSampleRateType(needResetSampleRate);
    }

    public void enableStereo(boolean enable) {
        nativeEnableStereo(enable);
    }

    public int enableVoiceAnalysis(boolean duration) {
        return nativeEnableVoiceAnalysis(duration);
    }

    public int getVoiceScore() {
        return nativeGetVoiceScore();
    }

    @Override
    public int enableAudioVolumeIndication(int interval, int smooth) {
        return nativeEnableAudioVolumeIndication(interval, smooth);
    }

    /**
     * The voice changer type maps to the native audio effect type setter; getVoiceChangerType
     * reads it through the matching native getter.
     */
    public int setVoiceChangerType(int type){
        return nativeSetRtAudioEffectType(type);
    }

    public int getVoiceChangerType() {
        return nativeGetRtAudioEffectType();
    }

    public int startMusic(String path, boolean loopBack, int musicId, int loopCount){
        return nativeStartMusic(path, loopBack, musicId, loopCount);
    }

    public int setMusicVolume(int musicId, int volume){
        return nativeSetMusicVolume(musicId, volume);
    }

    public int setMusicPosition(int musicId, int pos){
        return nativeSetMusicPosition(musicId, pos);
    }

    public int stopMusic(int musicId){
       return nativeStopMusic(musicId);
    }

    public int pauseMusic(boolean enable, int musicId){
        return nativePauseMusic(enable, musicId);
    }

    public int getMusicDuration(int musicId){
        return nativeGetMusicDuration(musicId);
    }

    public int getMusicPosition(int musicId){
        return nativeGetMusicPosition(musicId);
    }

    /**
     * musicId is passed into the native parameter named musicType.
     */
    public int enableLoopMusic(boolean enable, int musicId){
        return nativeEnableLoopMusic(enable, musicId);
    }

    public void setScreamDetectParam(int pitchThreshold, int pitchInterval, int maxRoomCount) {
        nativeSetScreamDetectParam(pitchThreshold, pitchInterval, maxRoomCount);
    }

    /**
     * Start and stop share one native entry point, true here and false in stopScreenRecorder, so a
     * change to nativeStartScreenRecorder affects both.
     */
    public int startScreenRecorder() {
        return nativeStartScreenRecorder(true);
    }

    @Override
    public int pauseScreenRecorder(boolean pause) {
        // RalviDorKit names this parameter reCreate. It is forwarded unchanged as the pause flag.
        return nativePauseScreenRecorder(pause);
    }

    /**
     * Same native call as startScreenRecorder, with false; releaseScreenRecorder uses a separate
     * native call.
     */
    public int stopScreenRecorder() {
        return nativeStartScreenRecorder(false);
    }

    public void releaseScreenRecorder() {
        nativeReleaseScreenRecorder();
    }

    public void setScreenEncoderParam(int fps, int width, int height, int minFps, int maxFps) {
        nativeSetScreenEncoderParam(fps, width, height, minFps, maxFps);
    }

    public int getRoomType() {
        return nativeGetRoomType();
    }

    @Override
    public int setLocalPosition(int x, int y, int z) {
        return nativeSetLocalPosition(x, y, z);
    }


    public void setPitchThreshold(int threshold) {
        nativeSetPitchThreshold(threshold);
    }

    @Override
    public void setParameter(String key, String value) {
        nativeSetParameter(key, value);
    }

    /**
     * Takes all settings as one JSON string, whereas setParameter passes a single key and value;
     * Java passes the string through without parsing it.
     */
    @Override
    public void setParameters(String jsonParams) {
        nativeSetParameters(jsonParams);
    }

    @Override
    public void setAgeDetectionType(int flag) {
        nativeSetAgeDetectionType(flag);
    }

    @Override
    public int getUserAge() {
        return nativeGetUserAge();
    }

}
