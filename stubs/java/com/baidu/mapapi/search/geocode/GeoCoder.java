// Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi.search.geocode). Reverse
// geocoding answers from the city table (CityData): the city whose centre lies nearest, at any
// distance, and an address relative to that centre. Like the service, the answer comes back
// later on the main thread, and a request made with no network gets no answer.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityData;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng p = option.location;
        if (!SDKInitializer.isOnline()) {
            return true;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(answer(p));
                }
            }
        });
        return true;
    }

    private static ReverseGeoCodeResult answer(LatLng p) {
        String city = CityData.cityAt(p);
        ReverseGeoCodeResult.AddressComponent ac = new ReverseGeoCodeResult.AddressComponent();
        ac.city = city;
        LatLng centre = CityData.centreOf(city);
        double km = p.distanceTo(centre) / 1000.0;
        String address = km < 0.5 ? city + "中心" : String.format("%s中心%s方向%.1f公里", city, CityData.direction(centre, p), km);
        return new ReverseGeoCodeResult(p, ac, address);
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
