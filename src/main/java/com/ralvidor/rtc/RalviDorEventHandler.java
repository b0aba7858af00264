/*
 * Callback base class for SDK events: every method has an empty body, so a subclass overrides only
 * the events it needs and the rest do nothing. RalviDorKit.create hands an instance to
 * RalviDorImpl, which registers it with RalviDorInternal.
 */
package com.ralvidor.rtc;

public abstract class RalviDorEventHandler {

    public void onJoinRoomSuccess(String channelId, String uid){};

    public void onJoinRoomFailed(int errorCode){};

    public void onWarning(int code){};

    public void onError(int errorCode){};

    public void onAudioVolumeIndication(String params){};

    public void onLeaveRoom(int reason){};

    public void onEnableMic(int type){}

    public void onDisableMic(boolean enable){}

    public void onMusicStop(boolean isComplete, String path){}

    public void onChangeScreamStatus(int screamEvent, int errCode){}

    public void onChangeRoom(String channelId, boolean success){}

    public void onChangeRoomQuality(int prevQuality, int maxQuality, int currentQuality){}

    /**
     *
     * @param roomId  room id
     * @param error error code
     */
    public void onChangeRoomAudioType(int roomId, int error){}
}
