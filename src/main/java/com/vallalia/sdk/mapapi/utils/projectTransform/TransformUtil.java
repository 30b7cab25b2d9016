/*
 * Helpers that delegate the China-region check and the WGS-84 to GCJ-02 conversion to
 * LocationTransform.
 */
package com.vallalia.sdk.mapapi.utils.projectTransform;

import com.baidu.location.BDLocation;
import com.lantalio.hy.baidumap.plugin.LocationTransform;

/**
 * WGS-84与GCJ-02之间的偏移，算法用LocationTransform的
 */
public class TransformUtil {

    public static boolean outOfChina(double latitude, double longitude) {
        return !LocationTransform.isInChina(latitude, longitude);
    }

    /**
     * 在WGS-84点(latitude, longitude)处GCJ-02相对WGS-84的偏移 {dLat, dLon}
     */
    public static double[] delta(double latitude, double longitude) {
        BDLocation location = new BDLocation();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The difference is read from the same BDLocation after this call, so the code relies on
        // the call rewriting its coordinates in place.
        LocationTransform.transformFromWGS84ToGCJ02(location);
        return new double[]{location.getLatitude() - latitude, location.getLongitude() - longitude};
    }
}
