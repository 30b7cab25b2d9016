/*
 * Contract for route planning between two QunarRouteNodes in a named city. It also covers
 * cancelling, drawing Baidu transit or driving lines on the map, removing them, releasing
 * resources, and reporting through a QunarRoutePlanCallback.
 */
package com.vallalia.sdk.mapapi;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.vallalia.sdk.mapapi.entity.QunarRouteNode;
import com.vallalia.sdk.mapapi.listener.QunarRoutePlanCallback;

/**
 * 路线规划
 */
public interface QunarRoutePlanSearch {
    void startRoutPlane(QunarRouteType routeType, QunarRouteNode start, QunarRouteNode end, String cityName);

    /**
     * Same request as startRoutPlane, plus a Baidu transit policy.
     */
    void startRoutPlaneCRM(QunarRouteType routeType, QunarRouteNode start, QunarRouteNode end, String cityName,
                           TransitRoutePlanOption.TransitPolicy transitPolicy);

    void cancelRoutePlane();

    void drawTransitRouteMap(TransitRouteLine transitRouteLine);

    void drawDriveRouteMap(DrivingRouteLine drivingRouteLine);

    void removeFromMap();

    void destory();

    void setRotePlanCallback(QunarRoutePlanCallback routePlanCallback);
}
