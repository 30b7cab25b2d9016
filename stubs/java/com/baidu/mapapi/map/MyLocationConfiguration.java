// Stand-in for the Baidu Map SDK's MyLocationConfiguration (com.baidu.mapapi.map): how the user's position is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        /** Draw the position, leave the map where it is. */
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode) {
    }
}
