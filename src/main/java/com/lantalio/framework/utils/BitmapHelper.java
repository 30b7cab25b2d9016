/*
 * Converts dip to pixels by system display density, without a Context: 3 dip at density 2 gives 6.
 */
package com.lantalio.framework.utils;

import android.content.res.Resources;

public class BitmapHelper {

    /**
     * dip转px，按屏幕密度
     */
    public static int dip2px(int dip) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
