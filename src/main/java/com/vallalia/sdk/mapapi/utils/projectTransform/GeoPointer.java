/*
 * Base for coordinate points: subclasses fill the protected latitude and longitude, and callers
 * read them through getters.
 */
package com.vallalia.sdk.mapapi.utils.projectTransform;

/**
 * 某一坐标系下的经纬度点
 */
public class GeoPointer {
    protected double latitude;
    protected double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
