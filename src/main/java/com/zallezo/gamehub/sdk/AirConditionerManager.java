/*
 * Wraps air conditioner controls as named getters and setters over FunctionWrapper, each passing a
 * fixed function id plus an area argument. Temperature goes through the customize variants when
 * the Device vehicle type contains "DC", and through the ordinary ones otherwise. initOn brings
 * the unit to a set state: powered, auto off, AC on and temperature sync on. Methods without an
 * area parameter pass Integer.MIN_VALUE as the area.
 */
package com.zallezo.gamehub.sdk;

import android.content.Context;
import android.os.Handler;

import com.ecarx.xui.adaptapi.device.Device;

public class AirConditionerManager {

    private FunctionWrapper functionWrapper;
    /**
     * Queried for the vehicle type on every temperature read and write.
     */
    Device device;
    private Context context;
    private static AirConditionerManager instance;

    /**
     * Lazily builds one shared instance from the first context passed in; later calls return it
     * and ignore their context.
     */
    public static AirConditionerManager getInstance(Context mContext) {
        if (instance == null) {
            synchronized (AirConditionerManager.class) {
                instance = new AirConditionerManager(mContext);
            }
        }

        return instance;
    }

    public AirConditionerManager(Context mContext) {
        this.functionWrapper = FunctionWrapper.getInstance(mContext);
        this.device = Device.create(mContext.getApplicationContext());
        this.context = mContext;
    }

    public int getBlowingMode() {
        return this.functionWrapper.getCarFunctionValue(268894464, 1);
    }

    public int getDirectionMode(int areaId) {
        return this.functionWrapper.getCarFunctionValue(268894976, areaId);
    }


    public int getFanSpeedLevel(int areaId) {
        return this.functionWrapper.getCarFunctionValue(268566784, areaId);
    }

    public int getFragranceLevel() {
        return this.functionWrapper.getCarFunctionValue(269157120, Integer.MIN_VALUE);
    }

    public int getSweepingMode(int areaId) {
        return this.functionWrapper.getCarFunctionValue(268894720, areaId);
    }

    /**
     * Returns -1 when the vehicle type is null or empty, without asking FunctionWrapper. "DC"
     * anywhere in the type string selects the customize read.
     */
    public int getTemperature(int areaId) {
        String vehicleType = device.getVehicleType();
        if (vehicleType != null && vehicleType.length() > 0) {
            if (vehicleType.contains("DC")) {
                // DC车型
                return this.functionWrapper.getCustomizeFunctionValue(268828928, areaId);
            } else {
                // 其他车型
                return this.functionWrapper.getCarFunctionValue(268828928, areaId);
            }
        }
        return -1;
    }

    /**
     * When the unit is off, it is switched on first, and the follow-up checks run one second later
     * on the main looper. When it is already on, they run at once. Each check writes only a state
     * that differs from the target, so repeated calls make no further writes once the target is
     * reached.
     */
    public void initOn() {
        if (!isOn()) {
            turn(true);

            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAutoOn()) turnAuto(false);
                    if (!isACOn()) turnAC(true);
                    if (!isTemperatureSyncOn()) turnTemperatureSync(true);
                }
            }, 1000);
        } else {
            if (isAutoOn()) turnAuto(false);
            if (!isACOn()) turnAC(true);
            if (!isTemperatureSyncOn()) turnTemperatureSync(true);
        }
    }


    /**
     * Each is* check compares the read value with 1, so any other value counts as off.
     */
    public boolean isACOn() {
        return (functionWrapper.getCarFunctionValue(268501760, Integer.MIN_VALUE) == 1);
    }

    public boolean isAirFragranceOn() {
        return (functionWrapper.getCarFunctionValue(269160704, Integer.MIN_VALUE) == 1);
    }

    /**
     * Auto uses area 8 for both this read and the write in turnAuto.
     */
    public boolean isAutoOn() {
        return (functionWrapper.getCarFunctionValue(268501504, 8) == 1);
    }

    public boolean isOn() {
        return (functionWrapper.getCarFunctionValue(268501248, Integer.MIN_VALUE) == 1);
    }

    public boolean isTemperatureSyncOn() {
        return (functionWrapper.getCarFunctionValue(268829952, Integer.MIN_VALUE) == 1);
    }

    /**
     * ORs together the value for each enabled outlet. For example, face plus foot gives 0x10070102
     * | 0x10070101 = 0x10070103. When all three flags are false the value stays 0 and nothing is
     * written.
     */
    public void setBlowingMode(boolean faceOn, boolean footOn, boolean defrostOn, int areaId) {
        int value = 0;
        if (faceOn) {
            value |= 0x10070102;
        }
        if (defrostOn) {
            value |= 0x10070104;
        }
        if (footOn) {
            value |= 0x10070101;
        }
        if (value != 0) {
            functionWrapper.setCarFunctionWithZoneAndValue(268894464, areaId, value);
        }
    }

    public void setDirectionMode(int areaId, int value) {
        functionWrapper.setCarFunctionWithZoneAndValue(268894976, areaId, value);
    }

    public void setFanSpeedLevel(int areaId, int value) {
        functionWrapper.setCarFunctionWithZoneAndValue(268566784, areaId, value);
    }

    public void setFragranceLevel(int value) {
        functionWrapper.setCarFunctionWithZoneAndValue(269157120, Integer.MIN_VALUE, value);
    }

    public void setSweepingMode(int areaId, int value) {
        functionWrapper.setCarFunctionWithZoneAndValue(268894720, areaId, value);
    }

    /**
     * Chooses the write the same way getTemperature chooses the read; with a null or empty vehicle
     * type it does nothing.
     */
    public void setTemperature(int areaId, int value) {
        String vehicleType = device.getVehicleType();
        if (vehicleType != null && vehicleType.length() > 0) {
            if (vehicleType.contains("DC")) {
                // DC车型
                functionWrapper.setCarCustomFunctionWithZoneAndValue(268828928, areaId, value);
            } else {
                // 其他车型
                functionWrapper.setCarFunctionWithZoneAndValue(268828928, areaId, value);
            }
        }
    }

    /**
     * Power is written as 1 or 0, matching the == 1 test in isOn.
     */
    public void turn(boolean enable) {
        functionWrapper.setCarFunctionWithZoneAndValue(268501248, Integer.MIN_VALUE, enable ? 1 : 0);
    }

    public void turnAC(boolean enable) {
        functionWrapper.setCarFunctionWithZoneAndValue(268501760, Integer.MIN_VALUE, enable ? 1 : 0);
    }

    public void turnAirFragrance(boolean enable) {
        functionWrapper.setCarFunctionWithZoneAndValue(269160704, Integer.MIN_VALUE, enable ? 1 : 0);
    }

    public void turnAuto(boolean enable) {
        functionWrapper.setCarFunctionWithZoneAndValue(268501504, 8, enable ? 1 : 0);
    }

    public void turnTemperatureSync(boolean enable) {
        functionWrapper.setCarFunctionWithZoneAndValue(268829952, Integer.MIN_VALUE, enable ? 1 : 0);
    }


}
