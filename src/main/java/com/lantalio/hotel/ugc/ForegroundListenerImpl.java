/*
 * Clears every notification this app has posted whenever the app returns to the foreground; going
 * to the background does nothing.
 */
package com.lantalio.hotel.ugc;

import android.app.NotificationManager;
import android.content.Context;

import com.lantalio.hy.util.Foreground;

/**
 * 实现前台后台监听接口
 */
public class ForegroundListenerImpl implements Foreground.Listener {

    @Override
    public void onBecameForeground() {
        NotificationManager manager = (NotificationManager) HyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    @Override
    public void onBecameBackground() {

    }
}
