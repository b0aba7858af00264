/*
 * Wraps the car API's car object so that callers can read and write vehicle function values, read
 * sensors and device info, and start a lighting show. One shared instance is built from a context.
 * connect binds the car service and fills carFunction, which every function read and write depends
 * on. Setters that find carFunction null call connect first and do the write from the connection
 * callback. Getters return -255 instead. Writes that hit a NullPointerException show a short toast
 * rather than throwing.
 */
package com.zallezo.gamehub.sdk;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ecarx.xui.adaptapi.FunctionStatus;
import com.ecarx.xui.adaptapi.binder.IConnectable;
import com.ecarx.xui.adaptapi.car.Car;
import com.ecarx.xui.adaptapi.car.ICar;
import com.ecarx.xui.adaptapi.car.base.ICarFunction;
import com.ecarx.xui.adaptapi.device.Device;
import com.ecarx.xui.adaptapi.lighting.ILightingShow;
import com.ecarx.xui.adaptapi.lighting.LightingShow;

import java.util.ArrayList;
import java.util.List;

public class FunctionWrapper {

    /**
     * Also used by FunctionWrapperValueWatcher, so both log under the same tag.
     */
    public static final String TAG = "Entry";
    private static FunctionWrapper instance;
    private ICar car;
    /**
     * Null until the car service connects, and null again after a disconnect. Most public methods
     * check it to decide between calling the car and returning -255.
     */
    private ICarFunction carFunction;
    private Context context;
    /**
     * Callers of connect that still wait for the car service; each is told once it connects.
     */
    private final List<IConnectable.IConnectWatcher> waitingCallbacks = new ArrayList<>();

    /**
     * Creates the car object from the application context but does not connect it, so carFunction
     * stays null until connect succeeds. The given context is kept for toasts, device info and the
     * lighting show.
     */
    public FunctionWrapper(Context context) {
        this.context = context;
        this.car = Car.create(context.getApplicationContext());
    }

    /**
     * Returns the shared wrapper and creates it only on the first call. A context passed on later
     * calls is ignored because the instance already exists.
     */
    public static FunctionWrapper getInstance(Context context) {
        if (instance == null) {
            synchronized (FunctionWrapper.class) {
                instance = new FunctionWrapper(context);
            }
        }
        return instance;
    }

    /**
     * Shared listener that setFunctionValueInZone registers for each function it writes. It only
     * logs changes and ignores custom float values and status changes.
     */
    private ICarFunction.IFunctionValueWatcher valueWatcher = new ICarFunction.IFunctionValueWatcher() {
        @Override
        public void onCustomizeFunctionValueChanged(int function, int zone, float value) {

        }

        @Override
        public void onFunctionChanged(int function) {
            Log.d(TAG, "onFunctionChanged:" + function);
        }

        @Override
        public void onFunctionValueChanged(int function, int zone, int value) {
            Log.d(TAG, "onFunctionValueChanged:" + function + "," + value);
        }

        @Override
        public void onSupportedFunctionStatusChanged(int function, int zone, FunctionStatus functionStatus) {

        }

        @Override
        public void onSupportedFunctionValueChanged(int function, int[] values) {
            Log.d(TAG, "onSupportedFunctionValueChanged:" + function);
        }
    };

    /**
     * Needs a non-null carFunction. It is called only inside setFunctionValueInZone's try block,
     * so a null here ends up in that catch.
     */
    private void registerValueWatcher(int function) {
        carFunction.registerFunctionValueWatcher(function, valueWatcher);
    }

    /**
     * Skips the write without any message when not connected, unlike setFunctionValue, which shows
     * a toast.
     */
    private void setCustomFunctionValue(int function, int zone, float value) {
        if (carFunction != null) {
            carFunction.setCustomizeFunctionValue(function, zone, value);
        }
    }

    /**
     * With carFunction null, the first call throws NullPointerException, which is caught and shown
     * as a toast. The support check's result does not gate the write.
     */
    private void setFunctionValue(int func, int value) {
        try {
            carFunction.isFunctionSupported(func);
            carFunction.setFunctionValue(func, value);
        } catch (NullPointerException e) {
            e.printStackTrace();
            showToast(context.getApplicationContext(), "pelase run on zallezo car device!");
        }
    }

    /**
     * Reads and logs the current value, registers valueWatcher for the function, then writes the
     * zoned value, so later changes to that function get logged. Null handling is the same as in
     * setFunctionValue.
     */
    private void setFunctionValueInZone(int func, int zone, int value) {
        try {
            carFunction.isFunctionSupported(func);
            int funcValue = carFunction.getFunctionValue(func);
            Log.d(TAG, "getFunctionValue:" + funcValue);
            registerValueWatcher(func);
            carFunction.setFunctionValue(func, zone, value);
        } catch (NullPointerException e) {
            e.printStackTrace();
            showToast(context.getApplicationContext(), "pelase run on zallezo car device!");
        }
    }

    private void showToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Answers the callback at once when already connected. Otherwise it records the callback,
     * swaps in a fresh connect watcher and asks the car to connect. On connection, carFunction is
     * fetched and each earlier waiter and then this callback is notified. A disconnect clears
     * carFunction but only reaches the callback of the latest connect call. Null callbacks are
     * skipped.
     */
    public void connect(IConnectable.IConnectWatcher callback) {
        if (carFunction != null) {
            if (callback != null) {
                callback.onConnected();
            }
            return;
        }

        // The cast assumes the car implements IConnectable. The public setters check this with
        // instanceof before they reach connect.
        IConnectable connectable = (IConnectable) car;
        if (connectable == null) {
            return;
        }
        // The watcher below replaces an earlier one, so it also answers the earlier callers.
        final List<IConnectable.IConnectWatcher> earlierCallbacks = new ArrayList<>(waitingCallbacks);
        waitingCallbacks.add(callback);
        // Only one connect watcher is kept, so the earlier one is removed before the new one is
        // registered.
        connectable.unregisterConnectWatcher();
        connectable.registerConnectWatcher(new IConnectable.IConnectWatcher() {
            @Override
            public void onConnected() {
                Log.i(TAG, "onConnected");
                if (car != null) {
                    carFunction = car.getICarFunction();
                }
                // Every waiter is answered below from earlierCallbacks and callback, so the list
                // can be emptied once the service is up.
                waitingCallbacks.clear();
                for (IConnectable.IConnectWatcher earlier : earlierCallbacks) {
                    if (earlier != null) {
                        earlier.onConnected();
                    }
                }
                if (callback != null) {
                    callback.onConnected();
                }
            }

            @Override
            public void onDisConnected() {
                Log.w(TAG, "onDisConnected");
                // After this, the next setter reconnects and getters return -255.
                carFunction = null;
                if (callback != null) {
                    callback.onDisConnected();
                }
            }
        });
        connectable.connect();
    }

    /**
     * Returns -255 when not connected, so callers must tell this apart from a real reading.
     */
    public int getCarFunctionValue(int func) {
        if (carFunction != null) {
            return carFunction.getFunctionValue(func);
        }
        return -255;
    }

    public int getCarFunctionValue(int func, int zone) {
        if (carFunction != null) {
            return carFunction.getFunctionValue(func, zone);
        }
        return -255;
    }

    /**
     * Casts the float to int, which drops any fraction: a reading of 2.7 returns 2. When not
     * connected it logs an error and returns -255.
     */
    public int getCustomizeFunctionValue(int func, int zone) {
        if (carFunction == null) {
            LogUtils.e(TAG, "getCustomizeFunctionValue getICarFunction is null");
            return -255;
        }
        int funcValue = (int) carFunction.getCustomizeFunctionValue(func, zone);
        LogUtils.d(TAG,"getCustomizeFunctionValue function = " + func + "; funcValue = " + funcValue + "; zone = " + zone);
        return funcValue;
    }

    /**
     * Builds one comma-separated string from a new Device object, with the last three fields
     * labelled by their getter names. A NullPointerException from any call shows a toast, and no
     * device data is returned.
     */
    public String getDeviceInfo() {
        String result = "";
        try {
            Device device = Device.create(context.getApplicationContext());
            result = device.getIhuId() + "," + device.getMcuHardwareVersion() + "," + device.getMcuSoftwareVersion() + "," + device.getOperatorName() + "," + device.getSerialNo() + "," + device.getTotalStorageSize() + ",getVehicleType=" + device.getVehicleType() + ",getVehicleTypeConfig=" + device.getVehicleTypeConfig() + ",getDayNightMode=" + device.getDayNightMode().getDayNightMode();
        } catch (NullPointerException e) {
            e.printStackTrace();
            showToast(context.getApplicationContext(), "pelase run on zallezo car device!");
        }
        return result;
    }

    /**
     * Reads through the car's sensor manager but still checks carFunction, so sensors are read
     * only after a connection. Otherwise it returns -255 as a float.
     */
    public float getSensorDataFloat(int func) {
        if (carFunction == null) {
            return -255;
        }
        float sensorData = car.getSensorManager().getSensorLatestValue(func);
        Log.d(TAG, "getSensorLatestValue:" + sensorData);
        return sensorData;
    }

    public int getSensorEvent(int func) {
        if (carFunction == null) {
            return -255;
        }
        return car.getSensorManager().getSensorEvent(func);
    }

    /**
     * If not connected, connects first and writes from the connection callback. If the car is not
     * IConnectable, nothing happens. The disconnect notice is ignored, so a write that never ran
     * is not reported.
     */
    public void setCarCustomFunctionWithZoneAndValue(int function, int zone, int value) {
        if (car instanceof IConnectable) {
            if (carFunction == null) {
                connect(new IConnectable.IConnectWatcher() {
                    @Override
                    public void onConnected() {
                        setCustomFunctionValue(function, zone, value);
                    }

                    @Override
                    public void onDisConnected() {

                    }
                });
            } else {
                setCustomFunctionValue(function, zone, value);
            }
        }
    }

    /**
     * Same connect-then-write pattern as setCarCustomFunctionWithZoneAndValue, for a value without
     * a zone.
     */
    public void setCarFunctionWithValue(int function, int value) {
        if (car instanceof IConnectable) {
            if (carFunction == null) {
                connect(new IConnectable.IConnectWatcher() {
                    @Override
                    public void onConnected() {
                        setFunctionValue(function, value);
                    }

                    @Override
                    public void onDisConnected() {

                    }
                });
            } else {
                setFunctionValue(function, value);
            }
        }
    }

    /**
     * Same pattern, but it writes through setFunctionValueInZone, which also registers the value
     * watcher.
     */
    public void setCarFunctionWithZoneAndValue(int function, int zone, int value) {
        if (car instanceof IConnectable) {
            if (carFunction == null) {
                connect(new IConnectable.IConnectWatcher() {
                    @Override
                    public void onConnected() {
                        setFunctionValueInZone(function, zone, value);
                    }

                    @Override
                    public void onDisConnected() {

                    }
                });
            } else {
                setFunctionValueInZone(function, zone, value);
            }
        }
    }

    /**
     * Each call creates a new lighting show object and connects it. Once connected, it starts the
     * show only when the show reports active, setting type and mode to 2 first; otherwise a toast
     * shows the status. It returns -1 straight away, before the connection completes, so the
     * result says nothing about the show.
     */
    public int startLightingShow() {
        ILightingShow lightingShow = LightingShow.create(context.getApplicationContext());
        if (lightingShow instanceof IConnectable) {
            IConnectable connectable = ((IConnectable) lightingShow);
            // Removes any earlier watcher on this object before registering, the same pattern as
            // connect.
            connectable.unregisterConnectWatcher();
            connectable.registerConnectWatcher(new IConnectable.IConnectWatcher() {
                @Override
                public void onConnected() {
                    Log.i(TAG, "onConnected");
                    if (lightingShow.isLightingShowEnabled() == FunctionStatus.active) {
                        lightingShow.setLightingShowType(2);
                        lightingShow.setLightingShowMode(2);
                        lightingShow.startLightingShow();
                        Log.i(TAG, "getLightingShowState:" + lightingShow.getLightingShowState());
                    } else {
                        showToast(context.getApplicationContext(), "lighting show not avaible:" + lightingShow.isLightingShowEnabled());
                    }
                }

                @Override
                public void onDisConnected() {
                    Log.w(TAG, "onDisConnected");
                }
            });
            connectable.connect();
        } else {
            showToast(context.getApplicationContext(), "lighting show not IConnectable");
        }
        return -1;
    }

}
