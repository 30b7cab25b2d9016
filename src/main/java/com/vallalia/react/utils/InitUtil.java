/*
 * Startup helpers. One stores a Context in GlobalContextHolder. The other sets an activity window
 * to have no title and a translucent status bar on KitKat and later, with the soft keyboard hidden
 * and the window resizing for it.
 */
package com.vallalia.react.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class InitUtil {

    public static void initContextHolder(Context context) {
        GlobalContextHolder.setGlobalContext(context);
    }

    public static void initActivityWindowSetting(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Android requires requestWindowFeature to be called before the activity's content is
            // set.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
