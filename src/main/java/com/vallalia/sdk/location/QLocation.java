/*
 * Mutable latitude and longitude pair with getters, setters and a readable toString.
 */
package com.vallalia.sdk.location;

/**
 * 经纬度坐标
 */
public class QLocation {
    private double latitude;
    private double longitude;

    /**
     * Leaves both coordinates at 0.0 until the setters run.
     */
    public QLocation() {
    }

    public QLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        // Example: QLocation(1.5, 2.25) prints QLocation[1.5,2.25].
        return "QLocation[" + latitude + "," + longitude + "]";
    }
}
