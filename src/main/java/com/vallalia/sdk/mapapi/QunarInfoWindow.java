/*
 * Immutable holder that QunarMap.showInfoWindow reads field by field. It holds the view, the
 * marker whose position anchors it, the pixel offset, and the data passed to the listener on a
 * tap. A null listener gives the window no click handler.
 */
package com.vallalia.sdk.mapapi;

import android.view.View;

import com.vallalia.sdk.mapapi.entity.QMarker;
import com.vallalia.sdk.mapapi.listener.QunarInfoWindowClickListener;

/**
 * 地图上的弹窗：显示在marker上方yOffset像素处，点击时把callbackData交给listener
 */
public class QunarInfoWindow {
    final View view;
    final QMarker marker;
    final Object callbackData;
    final int yOffset;
    final QunarInfoWindowClickListener listener;

    public QunarInfoWindow(View view, QMarker marker, Object callbackData, int yOffset,
                           QunarInfoWindowClickListener listener) {
        this.view = view;
        this.marker = marker;
        this.callbackData = callbackData;
        this.yOffset = yOffset;
        this.listener = listener;
    }
}
