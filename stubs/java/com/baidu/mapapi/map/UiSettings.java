// Stand-in for the Baidu Map SDK's UiSettings (com.baidu.mapapi.map): which gestures the map view
// answers. The stand-in view is flat and north-up: it answers neither gesture, whatever is set.
package com.baidu.mapapi.map;

public class UiSettings {
    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
