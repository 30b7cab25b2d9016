/*
 * Layout widget that fills itself with a Baidu MapView and builds a QunarMap and a QunarMapControl
 * over the map from that one MapView. The host forwards its lifecycle through onResume, onPause
 * and onDestroy.
 */
package com.vallalia.sdk.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.MapView;

/**
 * 布局里的地图控件，内含服务商的地图View
 */
public class QunarMapView extends FrameLayout {
    private MapView mapView;
    private QunarMap qunarMap;
    private QunarMapControl qunarMapControl;

    public QunarMapView(Context context) {
        super(context);
        init(context);
    }

    public QunarMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors run this, so views inflated from XML and views built in code get the same
     * children.
     */
    private void init(Context context) {
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        qunarMap = new QunarMap(mapView.getMap());
        qunarMapControl = new QunarMapControl(mapView.getMap());
    }

    public MapView getMapView() {
        return mapView;
    }

    public QunarMap getQunarMap() {
        return qunarMap;
    }

    public QunarMapControl getQunarMapControl() {
        return qunarMapControl;
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }
}
