/*
 * Tracks whether any Activity is resumed, with lifecycle callbacks registered once on the
 * Application. A resume marks the app foreground at once and notifies listeners when that ends a
 * background state. A pause posts a delayed check; if no resume cancels it within CHECK_DELAY
 * milliseconds, the app turns background and listeners are told.
 */
package com.lantalio.hy.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听app前台/后台切换：最后一个Activity pause后一段时间内没有Activity resume即为进入后台
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    /**
     * 500 ms covers the gap between one Activity pausing and the next resuming, so switching
     * screens does not report background.
     */
    public static final long CHECK_DELAY = 500;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static Foreground instance;

    /**
     * Starts false, so the first resume after init reports foreground.
     */
    private boolean foreground = false;
    private boolean paused = true;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while a notification loop is
     * running.
     */
    private List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    /**
     * Only the latest pending check is kept; every pause or resume removes it first.
     */
    private Runnable check;

    public static Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * 未init时返回null
     */
    public static Foreground get() {
        return instance;
    }

    public boolean isBackground() {
        return !foreground;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        if (wasBackground) {
            // A listener that throws is logged and skipped, so the others still run.
            for (Listener listener : listeners) {
                try {
                    listener.onBecameForeground();
                } catch (Exception e) {
                    LogTool.e("Foreground", "listener threw", e);
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        handler.postDelayed(check = new Runnable() {
            @Override
            public void run() {
                // Pause at 0 ms with no resume, and at 500 ms both flags hold and background is
                // reported; a resume at 300 ms would have removed this check.
                if (foreground && paused) {
                    foreground = false;
                    for (Listener listener : listeners) {
                        try {
                            listener.onBecameBackground();
                        } catch (Exception e) {
                            LogTool.e("Foreground", "listener threw", e);
                        }
                    }
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
