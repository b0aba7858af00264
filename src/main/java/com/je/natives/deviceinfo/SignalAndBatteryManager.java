/*
 * Polls signal and battery information on two independent Timers and posts each reading to Unity
 * under its own callback name. Starting a poll first cancels any previous timer of that kind, and
 * the stop methods cancel and clear it, so at most one timer per kind is held. Readings are taken
 * on each Timer's background thread, not on the caller's thread.
 */
package com.je.natives.deviceinfo;

import android.content.Context;

import com.je.natives.CallUnityHelper;

import java.util.Timer;

public class SignalAndBatteryManager {

    private static SignalAndBatteryManager instance;
    private Timer signalTimer;
    private Timer batteryTimer;

    public static SignalAndBatteryManager getInstance(){
        if (instance == null) {
            instance = new SignalAndBatteryManager();
        }
        return instance;
    }

    public void callUnityBatteryInfo(String json){
        CallUnityHelper.getInstance().CallBack("GetBatteryInfoResult", json);
    }

    public void callUnitySignalInfo(String json){
        CallUnityHelper.getInstance().CallBack("GetSignalInfoResult", json);
    }

    public void getBatteryInfo(Context context, int sleepTime){
        // A second start replaces the running timer instead of leaving it unreachable.
        stopGetBatteryInfo();
        batteryTimer = new Timer();
        // A delay of 0 takes the first reading immediately, then one every sleepTime milliseconds;
        // Timer.schedule throws IllegalArgumentException if sleepTime is not positive.
        batteryTimer.schedule(new GetSignalAndBatteryTimerTask(context, ETaskType.battery),0, sleepTime);
    }

    public void getSignalInfo(Context context, int sleepTime){
        stopGetSignalInfo();
        signalTimer = new Timer();
        signalTimer.schedule(new GetSignalAndBatteryTimerTask(context, ETaskType.signal),0, sleepTime);
    }

    public void stopGetBatteryInfo(){
        if (batteryTimer != null) {
            // cancel stops future runs but lets a run in progress finish; nulling the field makes
            // the next start build a new Timer, because a cancelled Timer cannot schedule again.
            batteryTimer.cancel();
            batteryTimer.purge();
            batteryTimer = null;
        }
    }

    public void stopGetSignalInfo(){
        if (signalTimer != null) {
            signalTimer.cancel();
            signalTimer.purge();
            signalTimer = null;
        }
    }

}
