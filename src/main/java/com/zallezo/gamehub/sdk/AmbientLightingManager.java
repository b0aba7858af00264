/*
 * Exposes ambient lighting controls over FunctionWrapper. Most methods take the function id from
 * the caller, so one instance serves any lighting function; mode and breath effect use fixed ids.
 * On/off is written as 1 or 0 and read back as true only when the value equals 1.
 */
package com.zallezo.gamehub.sdk;

import android.content.Context;
import android.util.Log;

public class AmbientLightingManager {

    private FunctionWrapper functionWrapper;
    private static AmbientLightingManager instance;

    /**
     * Builds one shared instance lazily, as in AirConditionerManager; only the first context is
     * used.
     */
    public static AmbientLightingManager getInstance(Context mContext) {
        if (instance == null) {
            synchronized (AmbientLightingManager.class) {
                instance = new AmbientLightingManager(mContext);
            }
        }

        return instance;
    }

    public AmbientLightingManager(Context mContext) {
        this.functionWrapper = FunctionWrapper.getInstance(mContext);
    }

    public int getBrightness(int funId, int areaId) {
        return this.functionWrapper.getCarFunctionValue(funId, areaId);
    }

    public int getColor(int funId) {
        return this.functionWrapper.getCarFunctionValue(funId, Integer.MIN_VALUE);
    }

    public int getMode() {
        return this.functionWrapper.getCarFunctionValue(537526784, Integer.MIN_VALUE);
    }

    /**
     * Reads through the single-argument overload, without an area, and turnBreathEffect writes
     * through the matching setCarFunctionWithValue.
     */
    public boolean isBreathEffectOn() {
        return (this.functionWrapper.getCarFunctionValue(721617664) == 1);
    }

    public boolean isOn(int funId) {
        return (this.functionWrapper.getCarFunctionValue(funId) == 1);
    }

    public void setBrightness(int value, int funId, int areaId) {
        this.functionWrapper.setCarFunctionWithZoneAndValue(funId, areaId, value);
    }

    public void setColor(int value, int funId) {
        this.functionWrapper.setCarFunctionWithZoneAndValue(funId, Integer.MIN_VALUE, value);
    }

    public void setMode(int value) {
        this.functionWrapper.setCarFunctionWithZoneAndValue(537526784, Integer.MIN_VALUE, value);
    }

    /**
     * Logs each call at error level, then writes 1 or 0 for the given function with
     * Integer.MIN_VALUE as the area.
     */
    public void turn(boolean enable, int funId) {
        Log.e("AmbientLightingManager", "turn...");
        this.functionWrapper.setCarFunctionWithZoneAndValue(funId, Integer.MIN_VALUE, enable ? 1 : 0);
    }

    public void turnBreathEffect(boolean enable) {
        this.functionWrapper.setCarFunctionWithValue(721617664, enable? 1 : 0);
    }


}
