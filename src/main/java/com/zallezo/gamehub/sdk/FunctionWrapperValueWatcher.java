/*
 * Listener for car function changes that logs function changes, integer value changes and
 * supported-value changes under FunctionWrapper's tag. Custom float values and status changes are
 * ignored. It behaves like FunctionWrapper's inline watcher and keeps the wrapper it was built
 * with.
 */
package com.zallezo.gamehub.sdk;

import android.util.Log;

import com.ecarx.xui.adaptapi.FunctionStatus;
import com.ecarx.xui.adaptapi.car.base.ICarFunction;

class FunctionWrapperValueWatcher implements ICarFunction.IFunctionValueWatcher {
    final FunctionWrapper wrapper;

    FunctionWrapperValueWatcher(FunctionWrapper wrapper){
        this.wrapper = wrapper;
    }
    @Override
    public void onCustomizeFunctionValueChanged(int function, int zone, float value) {

    }

    @Override
    public void onFunctionChanged(int function) {
        Log.d(FunctionWrapper.TAG, "onFunctionChanged:" + function);
    }

    @Override
    public void onFunctionValueChanged(int function, int zone, int value) {
        Log.d(FunctionWrapper.TAG, "onFunctionValueChanged:" + function + "," + value);
    }

    @Override
    public void onSupportedFunctionStatusChanged(int function, int zone, FunctionStatus functionStatus) {

    }

    @Override
    public void onSupportedFunctionValueChanged(int function, int[] values) {
        Log.d(FunctionWrapper.TAG, "onSupportedFunctionValueChanged:" + function);
    }
}
