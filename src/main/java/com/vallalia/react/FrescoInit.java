/*
 * Initializes Fresco with the application context rather than whichever context the caller passes,
 * such as an Activity.
 */
package com.vallalia.react;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Fresco 初始化，React 图片和分享缩略图都用它
 */
public class FrescoInit {

    public static void init(Context context) {
        Fresco.initialize(context.getApplicationContext());
    }
}
