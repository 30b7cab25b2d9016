/*
 * Shows a short toast with the given text, using the stored context QBugConfig.ctx.
 */
package com.vallalia.qbug.sdk.utils;

import android.widget.Toast;

import com.vallalia.qbug.sdk.QBugConfig;

public class QToastUtils {

    public static void show(String msg) {
        Toast toast = Toast.makeText(QBugConfig.ctx, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

}
