/*
 * Single shared wrapper around the Baidu LocationClient. A caller sets the parameters, calls init
 * with a context and a Handler, and then calls startLocation. Client setup runs on the handler's
 * thread. The listener stores each received fix and sends Location_GPS_SUCCESS once a fix passes a
 * near-zero check, while a delayed runnable sends MSG_TIME_OUT if none arrives. The last fix stays
 * available through getLocation until it is replaced.
 */
package com.lantalio.hy.baidumap.plugin;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lantalio.hy.util.GenerateRequestCode;
import com.lantalio.hy.util.LogTool;

public class QunarLocation {
    private static QunarLocation mLocation = null;
    private Context mContext = null;
    private Handler mHandler = null;
    private boolean enableHighAccuracy;
    private TimeOutRunnable mRunnable;
    private LocationManager locationManager = null;
    private long timeout;
    private BDLocation location = null;
    /**
     * Both message codes are taken from GenerateRequestCode once, when the class loads.
     */
    public static final int Location_GPS_SUCCESS = GenerateRequestCode.getRequestCode();
    public static final int MSG_TIME_OUT = GenerateRequestCode.getRequestCode();
    private final String TAG = "QunarLocation";
    private LocationClient locationClient = null;
    private BDLocationListener locationListener = null;
    /**
     * A latitude or longitude strictly between 0 and this value counts as an invalid fix.
     */
    private double locationError = 1e-30;

    private QunarLocation() {
    }

    /**
     * Every caller shares this one instance, so the latest init and setLocationParameters calls
     * apply to all of them.
     */
    public static QunarLocation getInstance() {
        if (mLocation == null) {
            mLocation = new QunarLocation();
        }
        return mLocation;
    }

    public void init(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        this.locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    
    public BDLocation getLocation() {
        return location;
    }

    /**
     * Unregisters the listener, stops the client and drops it, then cancels any pending timeout.
     * mHandler must already be set by init, because it is dereferenced even when no client exists.
     */
    public void stopLocation() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            try {
                locationClient.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            locationClient = null;
        }
        mHandler.removeCallbacks(mRunnable);
    }

    public void setLocationParameters(boolean enableHighAccuracy, long timeout) {
        this.enableHighAccuracy = enableHighAccuracy;
        this.timeout = timeout;
    }

    public void startLocation() {
        // Posted so that client creation and the timeout are scheduled on the handler's thread.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                
                LocationClientOption option = new LocationClientOption();
                
                LogTool.i("TEST", "enableHighAccuracy:" + enableHighAccuracy);
                if (enableHighAccuracy) {
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                } else {
                    option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
                }
                // Requests BD-09 latitude/longitude, so the fixes passed to callers are in that
                // system.
                option.setCoorType("bd09ll");
                // Clears any earlier client, listener and timeout first, so only one listener and
                // one timeout are active.
                stopLocation();
                locationClient = new LocationClient(mContext);
                locationClient.setLocOption(option);
                locationListener = new MyBDLocationListener();
                locationClient.registerLocationListener(locationListener);
                locationClient.start();
                // A timeout of zero or less schedules no timeout, so the wait lasts until a valid
                // fix arrives.
                boolean timeoutValid = mHandler != null & timeout > 0;
                if (timeoutValid) {
                    mRunnable = new TimeOutRunnable();
                    mHandler.postDelayed(mRunnable, timeout);
                }
            }
        });
    }

    class MyBDLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
        	// Stored even when the check below rejects it, so getLocation can return a rejected
        	// fix.
        	QunarLocation.this.location = bdLocation;
            // 经纬度只比0大一点点时视为无效定位，继续等待
            if ((location.getLatitude() < locationError && location.getLatitude() > 0)
                    || (location.getLongitude() < locationError && location.getLongitude() > 0)) {
                return;
            }
            // Cancels the timeout before reporting success, so the handler does not also get
            // MSG_TIME_OUT for this request.
            mHandler.removeCallbacks(mRunnable);
            mHandler.sendEmptyMessage(Location_GPS_SUCCESS);
        }


    }

    /**
     * 超时检测任务
     */
    private class TimeOutRunnable implements Runnable {

        @Override
        public void run() {
            // Only posts the message; the handler answers the queued requests and calls
            // stopLocation.
            mHandler.sendEmptyMessage(MSG_TIME_OUT);
        }

    }

}
