// Part of the overlay stand-in (com.baidu.mapapi.overlayutil): draws a route line as one line
// through every step's way points and a node marker at each step's entrance, and reports a tap
// on a node marker by its step index.
package com.baidu.mapapi.overlayutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteOverlay extends OverlayManager {
    private static final String NODE_INDEX = "index";
    private RouteLine<? extends RouteStep> route;
    private final int lineColor;

    RouteOverlay(BaiduMap baiduMap, int lineColor) {
        super(baiduMap);
        this.lineColor = lineColor;
    }

    void setRoute(RouteLine<? extends RouteStep> route) {
        this.route = route;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (route == null || route.getAllStep().isEmpty()) {
            return options;
        }
        List<LatLng> points = new ArrayList<LatLng>();
        for (RouteStep step : route.getAllStep()) {
            if (step.getWayPoints() != null) {
                points.addAll(step.getWayPoints());
            }
        }
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).color(lineColor).width(10));
        }
        for (int i = 0; i < route.getAllStep().size(); i++) {
            Bundle index = new Bundle();
            index.putInt(NODE_INDEX, i);
            // Each step's entrance is read here without a null check, while the sample overlays
            // skip steps whose entrance is null, also mark the last step's exit, and mark the
            // route's start and end with bundled icons.
            options.add(new MarkerOptions().position(route.getAllStep().get(i).getEntrance().getLocation())
                    .icon(BitmapDescriptorFactory.fromBitmap(dot(i == 0 ? Color.GREEN : lineColor))).extraInfo(index));
        }
        return options;
    }

    private static Bitmap dot(int color) {
        Bitmap b = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        new Canvas(b).drawCircle(12, 12, 10, p);
        return b;
    }

    /** Called with the step index of a tapped node; true when handled. */
    public boolean onRouteNodeClick(int index) {
        return false;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        if (overlays.contains(marker) && marker.getExtraInfo() != null && marker.getExtraInfo().containsKey(NODE_INDEX)) {
            return onRouteNodeClick(marker.getExtraInfo().getInt(NODE_INDEX));
        }
        return false;
    }
}
