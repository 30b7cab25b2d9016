/*
 * Picks the provider implementation from SDKInitializer's current type: GAODE gets the Gaode
 * classes, and every other value gets the Baidu ones.
 */
package com.vallalia.sdk.mapapi;

import com.vallalia.sdk.mapapi.baiduMapImp.BDGeoCoder;
import com.vallalia.sdk.mapapi.baiduMapImp.BDRoutePlanSearch;
import com.vallalia.sdk.mapapi.gaodeMapImp.GDRoutePlanSearch;
import com.vallalia.sdk.mapapi.gaodeMapImp.GaodeGeoCoder;

/**
 * 按SDKInitializer选定的服务商创建地理编码和路线规划
 */
public class QunarMapFacade {

    public static QunarGeoCoder initQunarGeoCoder() {
        switch (SDKInitializer.getMapType()) {
            case GAODE:
                return new GaodeGeoCoder();
            default:
                return new BDGeoCoder();
        }
    }

    public static QunarRoutePlanSearch initRoutePlan(QunarMapView mapView) {
        switch (SDKInitializer.getMapType()) {
            case GAODE:
                return new GDRoutePlanSearch();
            default:
                // Only the Baidu route search needs the map, taken from the view's MapView; the
                // Gaode branch ignores mapView, which may then be null.
                return new BDRoutePlanSearch(mapView.getMapView().getMap());
        }
    }
}
