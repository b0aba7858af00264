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
    public void onCustomizeFunctionValueChanged(int i, int i1, float v) {

    }

    @Override
    public void onFunctionChanged(int i) {
        Log.d(FunctionWrapper.TAG, "onFunctionChanged:" + i);
    }

    @Override
    public void onFunctionValueChanged(int i, int i1, int i2) {
        Log.d(FunctionWrapper.TAG, "onFunctionValueChanged:" + i + "," + i2);
    }

    @Override
    public void onSupportedFunctionStatusChanged(int i, int i1, FunctionStatus functionStatus) {

    }

    @Override
    public void onSupportedFunctionValueChanged(int i, int[] ints) {
        Log.d(FunctionWrapper.TAG, "onSupportedFunctionValueChanged:" + i);
    }
}
