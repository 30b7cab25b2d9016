// Stand-in for the Baidu Location SDK's LocationClient (com.baidu.location). The device is the
// platform LocationManager: the client reads the providers its mode allows (GPS, network), takes
// their last known fix and their updates, and converts the WGS-84 fix to the coordinate type set
// in the option (gcj02 or bd09ll) with the project's LocationTransform.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lantalio.hy.baidumap.plugin.LocationTransform;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private LocationManager locationManager;
    private boolean started;
    private boolean answered;

    private final LocationListener deviceListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        answered = false;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : providers()) {
            try {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
                locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0,
                        deviceListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider on this device: that source gives nothing
            }
        }
        if (newest != null) {
            final Location fix = newest;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(fix);
                }
            });
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        if (locationManager != null) {
            locationManager.removeUpdates(deviceListener);
        }
    }

    private List<String> providers() {
        List<String> list = new ArrayList<String>();
        if (option.mode != LocationClientOption.LocationMode.Battery_Saving) {
            list.add(LocationManager.GPS_PROVIDER);
        }
        if (option.mode != LocationClientOption.LocationMode.Device_Sensors) {
            list.add(LocationManager.NETWORK_PROVIDER);
        }
        return list;
    }

    private void deliver(Location fix) {
        if (!started || (answered && option.scanSpan < 1000)) {
            return;
        }
        answered = true;
        BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAltitude(), fix.getSpeed(),
                fix.getTime() > 0 ? fix.getTime() : System.currentTimeMillis());
        // Any coorType other than "bd09ll", including "bd09", gets GCJ-02 coordinates in this
        // stub, unlike the Baidu SDK, which gives Baidu Mercator coordinates for "bd09".
        if ("bd09ll".equals(option.coorType)) {
            LocationTransform.transformFromWGS84ToBD09(location);
        } else {
            LocationTransform.transformFromWGS84ToGCJ02(location);
        }
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
            l.onReceiveLocation(location);
        }
        if (option.scanSpan < 1000 && locationManager != null) {
            locationManager.removeUpdates(deviceListener);
        }
    }
}
