// Stand-in for the Baidu Map SDK's InfoWindow (com.baidu.mapapi.map): a view shown on the map; tapping it calls the listener.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final View view;
    final OnInfoWindowClickListener listener;

    /**
     * The position and yOffset are ignored here, unlike the SDK, which places the window at that
     * point, offset by yOffset.
     */
    public InfoWindow(View view, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.view = view;
        this.listener = listener;
    }
}
