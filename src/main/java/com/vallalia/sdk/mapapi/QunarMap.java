/*
 * Wraps a Baidu map so callers work with QLocation and QMarker. The listener setters adapt Baidu
 * callbacks to the SDK's listeners, and the add, draw and info-window methods turn SDK values into
 * overlays. The markers table is filled by addMarker and emptied only by clear(), and it is what
 * lets a marker click reach the caller as its original QMarker. addMarkers and drawPolyline build
 * on addMarker, and their camera moves animate over 300 ms.
 */
package com.vallalia.sdk.mapapi;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.vallalia.sdk.location.QLocation;
import com.vallalia.sdk.mapapi.entity.QMarker;
import com.vallalia.sdk.mapapi.listener.MapClickListener;
import com.vallalia.sdk.mapapi.listener.MapLoadedCallback;
import com.vallalia.sdk.mapapi.listener.MapLongClickListener;
import com.vallalia.sdk.mapapi.listener.MarkerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图上的内容：marker、折线、我的位置、弹窗，及地图的点击回调
 */
public class QunarMap {
    private final BaiduMap baiduMap;
    /**
     * 已加到地图上的marker，点击时由服务商的Marker找回QMarker
     */
    private final Map<Marker, QMarker> markers = new HashMap<Marker, QMarker>();

    QunarMap(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setOnMapLoadedCallback(final MapLoadedCallback callback) {
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnMapClickListener(final MapClickListener listener) {
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // Each tap becomes a new QLocation, so listeners never see Baidu types.
                listener.onMapClick(new QLocation(point.latitude, point.longitude));
            }
        });
    }

    public void setOnMapLongClickListener(final MapLongClickListener listener) {
        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
                listener.onMapLongClick(new QLocation(point.latitude, point.longitude));
            }
        });
    }

    public void setOnMarkerClickListener(final MarkerClickListener listener) {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The QMarker is found by the Marker instance addOverlay returned. Markers not
                // recorded here, including ones added before the last clear(), give false and skip
                // the listener.
                QMarker qMarker = markers.get(marker);
                if (qMarker == null) {
                    return false;
                }
                listener.onMarkerClick(qMarker);
                return true;
            }
        });
    }

    /**
     * Only latitude and longitude are set; other location fields keep the builder's defaults.
     */
    public void addMyLocationData(QLocation location) {
        baiduMap.setMyLocationData(new MyLocationData.Builder().latitude(location.getLatitude())
                .longitude(location.getLongitude()).build());
    }

    /**
     * 清除地图上的所有内容（含弹窗）
     */
    public void clear() {
        // The table is emptied with the map so it never holds QMarkers whose overlays are gone;
        // baiduMap.clear() also removes drawPolyline's lines.
        markers.clear();
        baiduMap.clear();
    }

    public void addMarker(QMarker qMarker) {
        // Skipping null markers and null positions lets drawPolyline pass a null start or end.
        if (qMarker == null || qMarker.position == null) {
            return;
        }
        Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(toLatLng(qMarker.position))
                .icon(qMarker.getIcon()));
        // Keyed by the returned Marker for click lookup; adding one QMarker twice makes two
        // overlays and two entries.
        markers.put(marker, qMarker);
    }

    /**
     * @param zoomToSpan true: 移动缩放地图以显示全部marker
     */
    public void addMarkers(List<QMarker> qMarkers, boolean zoomToSpan) {
        if (qMarkers == null || qMarkers.isEmpty()) {
            return;
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        // Each positioned marker widens the bounds, so points (30,120) and (31,121) give a span
        // from (30,120) to (31,121).
        for (QMarker qMarker : qMarkers) {
            addMarker(qMarker);
            if (qMarker != null && qMarker.position != null) {
                bounds.include(toLatLng(qMarker.position));
            }
        }
        LatLngBounds span = bounds.build();
        // With zoomToSpan false the markers are added but the camera stays put.
        if (zoomToSpan && span != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(span), 300);
        }
    }

    public void showInfoWindow(final QunarInfoWindow window) {
        // A null listener means the window gets no click handler.
        InfoWindow.OnInfoWindowClickListener click = window.listener == null ? null
                : new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                window.listener.onInfoWindowClick(window.callbackData);
            }
        };
        // 弹窗底边在marker所在点上方yOffset像素处
        baiduMap.showInfoWindow(new InfoWindow(window.view, toLatLng(window.marker.position), window.yOffset, click));
    }

    public void hideInfoWindow() {
        baiduMap.hideInfoWindow();
    }

    /**
     * 画一条折线，线的两端加上起终点marker（可为null），并把地图中心移到focus（可为null）
     */
    public void drawPolyline(List<QLocation> points, int color, int width, QMarker start, QMarker end, QLocation focus) {
        List<LatLng> latLngs = new ArrayList<LatLng>();
        for (QLocation p : points) {
            if (p != null) {
                latLngs.add(toLatLng(p));
            }
        }
        // Null points are dropped first; with fewer than two left no line is drawn, yet the end
        // markers and the focus move still happen.
        if (latLngs.size() >= 2) {
            // The polyline is not tracked; in this class only clear() removes it.
            baiduMap.addOverlay(new PolylineOptions().points(latLngs).color(color).width(width));
        }
        addMarker(start);
        addMarker(end);
        if (focus != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(toLatLng(focus)), 300);
        }
    }

    private static LatLng toLatLng(QLocation location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }
}
