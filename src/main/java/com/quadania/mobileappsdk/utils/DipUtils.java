/*
 * Converts dp to whole pixels by the display density, rounding half up: 10 dp at density 2.75
 * gives 27.5 + 0.5 = 28 px.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;

public class DipUtils {

    public static int dip2px(float dpValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
