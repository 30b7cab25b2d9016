/*
 * Wraps one Baidu LocationClient per facade. startQunarGPSLocation builds and starts the client
 * and arms a main-thread timeout. The SDK callback records the fix in a process-wide cache,
 * optionally stops the client, then notifies the listener, and the listener gets null if no fix
 * arrives before the timeout. Three behaviour flags survive through a saved Bundle and drive
 * onPause and onResume.
 */
package com.vallalia.sdk.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位：把定位SDK的结果交给listener，并记下全进程最新的位置
 */
public class LocationFacade {
    private static final String STATE_KEY = "LocationFacade.state";
    /**
     * Static, so every facade in the process shares it; null until the first fix.
     */
    private static QLocation newestCacheLocation;

    private final Context context;
    private final QunarGPSLocationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BDGPSOption option = new BDGPSOption(true, BDGPSCoorType.JWDTYPE, BDGPSLocationMode.Hight_Accuracy,
            3000, 15000);
    private LocationClient client;
    private boolean stopAfterLocationChanged = true;
    private boolean startOnResume;
    private boolean stopOnPause;
    /**
     * Set by the first fix after a start, and tells the timeout whether to report null.
     */
    private boolean located;

    private final BDLocationListener bdListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) {
                return;
            }
            located = true;
            // Cancels the pending timeout so the listener does not get null after a real fix.
            handler.removeCallbacks(timeout);
            QLocation location = new QLocation(bdLocation.getLatitude(), bdLocation.getLongitude());
            newestCacheLocation = location;
            // Stopping before the callback clears client, so the listener may call
            // startQunarGPSLocation again and get a fresh client.
            if (stopAfterLocationChanged) {
                stopLoc();
            }
            listener.onReceiveLocation(location);
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // The client keeps running after the timeout, so a late fix can still reach the
            // listener after this null.
            if (!located) {
                listener.onReceiveLocation(null);
            }
        }
    };

    /**
     * @param savedState the state put by onSaveInstanceState, or any bundle without it
     */
    public LocationFacade(Context context, QunarGPSLocationListener listener, Bundle savedState) {
        this.context = context;
        this.listener = listener;
        boolean[] state = savedState == null ? null : savedState.getBooleanArray(STATE_KEY);
        // Only a three-element array in onSaveInstanceState's order is restored. Otherwise the
        // defaults stay: stop after one fix, no start on resume and no stop on pause.
        if (state != null && state.length == 3) {
            stopAfterLocationChanged = state[0];
            startOnResume = state[1];
            stopOnPause = state[2];
        }
    }

    public static QLocation getNewestCacheLocation() {
        return newestCacheLocation;
    }

    public void startQunarGPSLocation() {
        // If a client is already running, nothing restarts and the timeout is not re-armed.
        if (client != null) {
            return;
        }
        LocationClientOption clientOption = new LocationClientOption();
        clientOption.setCoorType(BDGPSCoorType.convert2BDCoorType(option.getCoorType()));
        clientOption.setLocationMode(BDGPSLocationMode.convert2BDMode(option.getLocationMode()));
        clientOption.setScanSpan(option.getScanSpan());
        // Reset before starting, so a fix from an earlier run cannot suppress this run's timeout.
        located = false;
        client = new LocationClient(context);
        client.setLocOption(clientOption);
        client.registerLocationListener(bdListener);
        client.start();
        handler.postDelayed(timeout, option.getTimeout());
    }

    /**
     * @param stop true: 收到一次位置后停止定位
     */
    public void stopAfterLocationChanged(boolean stop) {
        // Read on each fix, so a change applies from the next one.
        stopAfterLocationChanged = stop;
    }

    /**
     * @param startOnResume onResume时重新开始定位
     * @param stopOnPause   onPause时停止定位
     */
    public void setResumeAndPause(boolean startOnResume, boolean stopOnPause) {
        this.startOnResume = startOnResume;
        this.stopOnPause = stopOnPause;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBooleanArray(STATE_KEY, new boolean[]{stopAfterLocationChanged, startOnResume, stopOnPause});
    }

    public void stopLoc() {
        // Removing the timeout first means an explicit stop never yields a null callback. With no
        // client, this is the only step that runs.
        handler.removeCallbacks(timeout);
        if (client != null) {
            client.unRegisterLocationListener(bdListener);
            client.stop();
            client = null;
        }
    }

    public void onPause() {
        if (stopOnPause) {
            stopLoc();
        }
    }

    public void onResume() {
        if (startOnResume) {
            startQunarGPSLocation();
        }
    }
}
