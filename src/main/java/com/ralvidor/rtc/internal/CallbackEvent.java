/*
 * Parses one JSON callback string from the engine into typed fields that the getters expose. parse
 * reads the common keys message, evtType, statusCode and data. Then, for certain evtType values,
 * it parses data again as a nested JSON object and fills only the fields that event carries. Every
 * other field keeps its default of null or 0, so a caller should make one instance per event and
 * read only the getters that fit its type.
 */
package com.ralvidor.rtc.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackEvent {
    private String message;
    private String roomId;
    private String userId;
    private String data;
    private int evtType;
    private int statusCode;
    private int roomAudioType;
    private int loss;
    private int weight;
    private int delay;
    private String musicFilePath;
    private String playFilePath;
    private String recordFilePath;
    private int volume;
    private int recordDuration;
    private int indicationDuration;
    private int screamStatus;
    private int screamValue;

    /**
     * optString and optInt give an empty string or 0 for a missing key, so a missing key never
     * throws. For the event types listed below, data must itself be JSON object text; otherwise
     * the nested constructor throws JSONException after the common fields are already set.
     */
    public void parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        message = jsonObject.optString("message");
        evtType = jsonObject.optInt("evtType");
        statusCode = jsonObject.optInt("statusCode");
        data = jsonObject.optString("data");

        // Any other event type leaves data as the raw string, which getData still returns.
        switch (evtType) {
            case 1006:
                JSONObject joinSuceesData = new JSONObject(data);
                roomId = joinSuceesData.optString("roomId");
                userId = joinSuceesData.optString("userId");
                break;
            case 1015:
                JSONObject changeRoomAudioTypeData = new JSONObject(data);
                roomAudioType = changeRoomAudioTypeData.optInt("newRoomAudioType");
                break;
            case 1016:
                JSONObject networkQualData = new JSONObject(data);
                weight = networkQualData.optInt("weight");
                loss = networkQualData.optInt("loss");
                delay = networkQualData.optInt("delay");
                break;
            case 1010:
                JSONObject musicPlayData = new JSONObject(data);
                musicFilePath = musicPlayData.optString("filePath");
                break;
            // Types 1011 and 1012 share one payload layout that carries only roomId.
            case 1011:
            case 1012:
                JSONObject rejoinData = new JSONObject(data);
                roomId = rejoinData.optString("roomId");
                break;
            case 2001:
                JSONObject recordData = new JSONObject(data);
                recordFilePath = recordData.optString("filePath");
                recordDuration = recordData.optInt("duration");
                break;
            case 2002:
                JSONObject playData = new JSONObject(data);
                playFilePath = playData.optString("filePath");
                break;
            case 2003:
                JSONObject volumeData = new JSONObject(data);
                volume = volumeData.optInt("volume"); //瞬时音量
                indicationDuration = volumeData.optInt("duration"); //录制时长
                break;
            // This case has no break, but it only falls into default, which breaks, so no other
            // field changes.
            case 1018:
                JSONObject screamStatusData = new JSONObject(data);
                screamStatus = screamStatusData.optInt("screamStatus");
                screamValue = screamStatusData.optInt("screamValue");
            default:
                break;
        }
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the raw data string for every event type, including those whose fields were also
     * parsed out.
     */
    public String getData() {
        return data;
    }

    public String getMusicFilePath() {
        return musicFilePath;
    }

    public int getEvtType() {
        return evtType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getRoomAudioType() {
        return roomAudioType;
    }

    public int getLoss() {
        return loss;
    }

    public int getWeight() {
        return weight;
    }

    public int getDelay() {
        return delay;
    }

    public int getVolume() {
        return volume;
    }

    public int getRecordDuration() {
        return recordDuration;
    }

    public int getIndicationDuration() {
        return indicationDuration;
    }

    public String getPlayFilePath() {
        return playFilePath;
    }

    public String getRecordFilePath() {
        return recordFilePath;
    }

    public int getScreamStatus() { return screamStatus; }

    public int getScreamValue() { return screamValue; }
}
