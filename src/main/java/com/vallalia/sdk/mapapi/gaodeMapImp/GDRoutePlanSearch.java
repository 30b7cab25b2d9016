/*
 * Implements QunarRoutePlanSearch with empty method bodies only: no search runs, no callback is
 * stored or called, and no map state changes.
 */
package com.vallalia.sdk.mapapi.gaodeMapImp;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.vallalia.sdk.mapapi.QunarRoutePlanSearch;
import com.vallalia.sdk.mapapi.QunarRouteType;
import com.vallalia.sdk.mapapi.entity.QunarRouteNode;
import com.vallalia.sdk.mapapi.listener.QunarRoutePlanCallback;

public class GDRoutePlanSearch implements QunarRoutePlanSearch {

    /**
     * Returns at once; the route type, both nodes and cityName are ignored.
     */
    @Override
    public void startRoutPlane(QunarRouteType qunarRouteType,
                               QunarRouteNode mStart, QunarRouteNode mEnd, String cityName) {

    }

    /**
     * Like startRoutPlane, transitPolicy is ignored as well.
     */
    @Override
    public void startRoutPlaneCRM(QunarRouteType qunarRouteType,
                                  QunarRouteNode mStart, QunarRouteNode mEnd, String cityName,
                                  TransitRoutePlanOption.TransitPolicy transitPolicy) {

    }

    @Override
    public void cancelRoutePlane() {

    }

    /**
     * The given line is not drawn.
     */
    @Override
    public void drawTransitRouteMap(TransitRouteLine busRouteLine) {

    }

    @Override
    public void drawDriveRouteMap(DrivingRouteLine driveRouteLine) {

    }

    @Override
    public void removeFromMap() {

    }

    @Override
    public void destory() {

    }

    /**
     * The callback is not kept, so it is never notified.
     */
    @Override
    public void setRotePlanCallback(QunarRoutePlanCallback qunarRoutePlanCallback) {

    }


}
