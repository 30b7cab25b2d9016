/*
 * Delegates view id generation to the platform's View.generateViewId.
 */
package com.lantalio.tools;

import android.view.View;

public class ViewUtils {

    /**
     * 生成一个不与aapt生成的id冲突的view id
     */
    public static int generateViewId() {
        return View.generateViewId();
    }
}
