/*
 * Copies the given DisplayMetrics and accounts for the status bar. On KitKat and later its height
 * is stored in statusBarHeight; on older versions it is subtracted from heightPixels instead.
 */
package com.vallalia.react.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class DisplayMetricsWrapper extends DisplayMetrics{

    public int statusBarHeight = 0;

    public DisplayMetricsWrapper(Context context, DisplayMetrics metrics) {

        super.setTo(metrics);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = DimensionUtil.getPXDisplayStatusBarHeight(context);
        } else {
            heightPixels -= DimensionUtil.getPXDisplayStatusBarHeight(context);
        }
    }
}
