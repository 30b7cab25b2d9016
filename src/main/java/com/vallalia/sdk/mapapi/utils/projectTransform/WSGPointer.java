/*
 * WGS-84 point that converts itself to GCJ-02 by adding TransformUtil's offset.
 */
package com.vallalia.sdk.mapapi.utils.projectTransform;

/**
 * WGS-84坐标点
 */
public class WSGPointer extends GeoPointer {

    public WSGPointer(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    // wsg 转 gcj，国外不偏移
    public GCJPointer toGCJPointer() {
        if (TransformUtil.outOfChina(latitude, longitude)) {
            return new GCJPointer(latitude, longitude);
        }
        // delta[0] is the latitude offset and delta[1] the longitude offset.
        double[] delta = TransformUtil.delta(latitude, longitude);
        return new GCJPointer(latitude + delta[0], longitude + delta[1]);
    }
}
