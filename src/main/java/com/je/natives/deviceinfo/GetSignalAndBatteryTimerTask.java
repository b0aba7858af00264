/*
 * Timer job that, on each run, reads either signal or battery status through SystemUtils and
 * passes the resulting string to the shared SignalAndBatteryManager, which forwards it to Unity.
 */
package com.je.natives.deviceinfo;

import android.content.Context;

import com.je.util.SystemUtils;

import java.util.TimerTask;

class GetSignalAndBatteryTimerTask extends TimerTask {

    private ETaskType taskType;
    private Context context;

    public GetSignalAndBatteryTimerTask(Context context, ETaskType taskType) {
        this.context = context;
        this.taskType = taskType;
    }

    @Override
    public void run() {
        // Any other task type does nothing on that run.
        if (taskType == ETaskType.signal) {
            SignalAndBatteryManager.getInstance().callUnitySignalInfo(SystemUtils.getSignalResult(context));
        }
        else if (taskType == ETaskType.battery) {
            SignalAndBatteryManager.getInstance().callUnityBatteryInfo(SystemUtils.getBatteryResult(context));
        }
    }
}
