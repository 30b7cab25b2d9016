/*
 * Reads the platform's status_bar_height dimension in pixels, falling back to 0 when the resource
 * id lookup returns 0.
 */
package com.vallalia.react.utils;

import android.content.Context;

public class DimensionUtil {

    /**
     * 状态栏高度(px)，系统没有给出时为 0
     */
    public static int getPXDisplayStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
