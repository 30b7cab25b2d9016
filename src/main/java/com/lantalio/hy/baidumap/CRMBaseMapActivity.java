/*
 * Base map activity layered on the location base: onCreate initialises the map SDK, and each
 * setContentView call then wires the map view, map control and geocoder and registers this
 * activity for map, marker, load and geocode callbacks. Location fixes from the facade are drawn
 * as the my-location point on the map. Lifecycle callbacks are forwarded to the map view, and
 * destroy releases the geocoder and stops location. Subclasses must implement onMapLoadFinish,
 * which runs once the map reports it has loaded.
 */
package com.lantalio.hy.baidumap;

import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.vallalia.sdk.location.QLocation;
import com.vallalia.sdk.mapapi.QunarGeoCoder;
import com.vallalia.sdk.mapapi.QunarLocationConfigeration;
import com.vallalia.sdk.mapapi.QunarMap;
import com.vallalia.sdk.mapapi.QunarMapControl;
import com.vallalia.sdk.mapapi.QunarMapFacade;
import com.vallalia.sdk.mapapi.QunarMapType;
import com.vallalia.sdk.mapapi.QunarMapView;
import com.vallalia.sdk.mapapi.SDKInitializer;
import com.vallalia.sdk.mapapi.entity.QMarker;
import com.vallalia.sdk.mapapi.listener.MapClickListener;
import com.vallalia.sdk.mapapi.listener.MapLoadedCallback;
import com.vallalia.sdk.mapapi.listener.MapLongClickListener;
import com.vallalia.sdk.mapapi.listener.MarkerClickListener;
import com.vallalia.sdk.mapapi.listener.QunarGeoCoderResultListener;
import com.vallalia.sdk.mapapi.listener.QunarInfoWindowClickListener;

public abstract class CRMBaseMapActivity extends CRMBaseLocationActivity implements MapClickListener,
        MapLongClickListener, MapLoadedCallback, MarkerClickListener, QunarInfoWindowClickListener,QunarGeoCoderResultListener {
    protected QunarMapView mapView;
    protected QunarMap qunarMap;
    protected QunarMapControl qunarMapControl;
    protected QunarGeoCoder qunarGeoCoder;
    /**
     * True only between onMapLoaded and the next onCreate or onDestroy.
     */
    protected boolean mapLoadFinish = false;
    public boolean isNearBy = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapLoadFinish = false;
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        // 注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplication(), QunarMapType.BAIDU);
        // Runs after the parent onCreate, which built locationFacade and set this flag to true;
        // false here overrides that for map screens.
        locationFacade.stopAfterLocationChanged(false);
    }

    /**
     * Both overloads look up the map view right after inflating, so the layout must contain
     * R.id.pub_pat_mapView. initMapView must run before initListener, because the listeners are
     * set on the qunarMap and qunarGeoCoder that it creates.
     */
    @Override public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initMapView();
        initListener();
    }

    @Override public void setContentView(View view) {
        super.setContentView(view);
        initMapView();
        initListener();
    }

    public void initMapView() {

        mapView = (QunarMapView) findViewById(R.id.pub_pat_mapView);
        // 获取操作QunarMap接口
        qunarMap = mapView.getQunarMap();
        qunarMapControl = mapView.getQunarMapControl();
        qunarMapControl.setMyLocationEnabled(true);
        qunarMapControl.setMyLocationConfigeration(QunarLocationConfigeration.NORMAL);
        qunarGeoCoder = QunarMapFacade.initQunarGeoCoder();
    }
    /**
     * Records a statistics event through StatService, with resgisteredId as the event id and
     * anchor as its label.
     */
    public void setAnchor(String resgisteredId, String anchor) {
        StatService.onEvent(this, resgisteredId, anchor);
    }
    public void initListener() {
        qunarMap.setOnMapLoadedCallback(this);
        qunarMap.setOnMapClickListener(this);
        qunarMap.setOnMapLongClickListener(this);
        qunarMap.setOnMarkerClickListener(this);
        qunarGeoCoder.setOnGetGeoCodeResultListener(this);

    }

    @Override
    protected void onResume() {
        // The superclass resumes the location facade first, then the map view resumes.
        super.onResume();
        if (mapView != null) {
            try {
                mapView.onResume();
            } catch (Throwable e) {
                //防止sdk的bug造成crash
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            try {
                mapView.onPause();
            } catch (Throwable e) {
                //防止sdk的bug造成crash
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationFacade != null) {
            locationFacade.stopLoc();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared first; then the parent stops location, the geocoder is released, and the map
        // view is destroyed last.
        mapLoadFinish = false;
        super.onDestroy();
        // The parent onDestroy has already called stopRequestLocation, so location is stopped here
        // a second time.
        if (locationFacade != null) {
            locationFacade.stopLoc();
        }
        if(qunarGeoCoder != null) {
            qunarGeoCoder.destory();
        }
        if (mapView != null) {
            try {
                mapView.onDestroy();
            } catch (Throwable e) {
                //防止sdk的bug造成crash
            }
        }
    }

    @Override public void onMapClick(QLocation point) {
        //暂时不做处理

    }

    @Override
    public void onMapLoaded() {
        // The flag is set before the subclass hook runs, so onMapLoadFinish already sees
        // mapLoadFinish as true.
        mapLoadFinish = true;
        onMapLoadFinish();
    }

    @Override
    public void onReceiveLocation(QLocation location) {
        // Null fixes are ignored. A fix that arrives while the activity is finishing, or before
        // initMapView has set qunarMap, is dropped instead of drawn.
        if(location!=null) {
            if (!isFinishing()&&qunarMap!=null) {
                qunarMap.addMyLocationData(location);
            }
        }
    }

    @Override public void onMapLongClick(QLocation point) {
        //暂时不做处理
    }

    @Override public void onMarkerClick(QMarker marker) {
        //暂时不做处理
    }

    @Override public void onInfoWindowClick(Object callbackData) {
        //暂时不做处理
    }
    /**
     * Subclass hook, called from onMapLoaded right after mapLoadFinish becomes true.
     */
    protected abstract void onMapLoadFinish();

    /**
     * Empty, so reverse-geocode results are discarded unless a subclass overrides this.
     */
    @Override
    public void onGetReverseGeoCodeResult(boolean isQueryOk, QLocation qLocation, String addr) {

    }
}
