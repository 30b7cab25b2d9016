/*
 * Reverse geocoding through Baidu's GeoCoder. reverseGeoCode sends a point, and the answer arrives
 * later in onGetReverseGeoCodeResult, which converts it and forwards it to the listener set by
 * setOnGetGeoCodeResultListener. After destory the coder is gone and requests are refused.
 */
package com.vallalia.sdk.mapapi.baiduMapImp;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.vallalia.sdk.location.QLocation;
import com.vallalia.sdk.mapapi.QunarGeoCoder;
import com.vallalia.sdk.mapapi.listener.QunarGeoCoderResultListener;

/**
 * 百度反向地理编码
 */
public class BDGeoCoder implements QunarGeoCoder, OnGetGeoCoderResultListener {
    /**
     * Created with the object and registered with this as its result listener in the constructor;
     * set to null by destory.
     */
    private GeoCoder geoCoder = GeoCoder.newInstance();
    private QunarGeoCoderResultListener listener;

    public BDGeoCoder() {
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public boolean reverseGeoCode(QLocation location) {
        if (location == null || geoCoder == null) {
            return false;
        }
        return geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(),
                location.getLongitude())));
    }

    @Override
    public void destory() {
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    @Override
    public void setOnGetGeoCodeResultListener(QunarGeoCoderResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Results are dropped when no listener is set. The point is passed even on error, but the
        // address only when the error is NO_ERROR.
        if (listener == null || result == null) {
            return;
        }
        boolean ok = result.error == SearchResult.ERRORNO.NO_ERROR;
        QLocation location = result.getLocation() == null ? null
                : new QLocation(result.getLocation().latitude, result.getLocation().longitude);
        listener.onGetReverseGeoCodeResult(ok, location, ok ? result.getAddress() : null);
    }
}
