// Stand-in for the Baidu Map SDK's UiSettings (com.baidu.mapapi.map): which gestures the map view
// answers. The stand-in view is flat and north-up: it answers neither gesture, whatever is set.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean overlookingGesturesEnabled = true;
    boolean rotateGesturesEnabled = true;

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
