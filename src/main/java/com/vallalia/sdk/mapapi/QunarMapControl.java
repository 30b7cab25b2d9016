/*
 * Changes how one Baidu map is viewed and handled: the my-location layer switch and mode, the
 * overlook and rotate gestures, and the camera zoom and centre. Each camera method builds a
 * MapStatusUpdate and hands it to update(), which either animates over the given time or jumps at
 * once. Null centres are ignored.
 */
package com.vallalia.sdk.mapapi;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.vallalia.sdk.location.QLocation;

/**
 * 地图的视角（中心、缩放）和手势、我的位置图层的设置
 */
public class QunarMapControl {
    private final BaiduMap baiduMap;

    QunarMapControl(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setMyLocationEnabled(boolean enabled) {
        baiduMap.setMyLocationEnabled(enabled);
    }

    public void setMyLocationConfigeration(QunarLocationConfigeration configeration) {
        // Any argument maps to the platform's NORMAL mode, the only value
        // QunarLocationConfigeration has.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL));
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(enabled);
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        baiduMap.getUiSettings().setRotateGesturesEnabled(enabled);
    }

    public void zoomTo(float zoom, boolean anim, int durationMs) {
        update(MapStatusUpdateFactory.zoomTo(zoom), anim, durationMs);
    }

    public void setMapCenter(QLocation center, boolean anim, int durationMs) {
        if (center != null) {
            update(MapStatusUpdateFactory.newLatLng(new LatLng(center.getLatitude(), center.getLongitude())), anim, durationMs);
        }
    }

    public void setMapCenterZoom(QLocation center, float zoom, boolean anim, int durationMs) {
        if (center != null) {
            // Centre and zoom go into one update, so an animation moves both together.
            update(MapStatusUpdateFactory.newLatLngZoom(new LatLng(center.getLatitude(), center.getLongitude()), zoom),
                    anim, durationMs);
        }
    }

    /**
     * durationMs is used only when anim is true; setMapStatus applies the change immediately.
     */
    private void update(MapStatusUpdate update, boolean anim, int durationMs) {
        if (anim) {
            baiduMap.animateMapStatus(update, durationMs);
        } else {
            baiduMap.setMapStatus(update);
        }
    }
}
