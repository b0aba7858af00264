/*
 * A LinearLayout with only the code and XML constructors, adding no behavior; the AttributeSet
 * constructor lets layout files inflate it.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The LinearLayout of the SDK's screens.
 */
public class GAScreenAdapterLinear extends LinearLayout {
    public GAScreenAdapterLinear(Context context) {
        super(context);
    }

    public GAScreenAdapterLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
