/*
 * Callbacks from a route plan search. They deliver the finished plan with its walking, transit or
 * driving data, candidate nodes when the start or end is ambiguous, a timeout for a route type and
 * city, the beginning and end of analysis, and clicks on drawn route nodes.
 */
package com.vallalia.sdk.mapapi.listener;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.vallalia.sdk.mapapi.QunarRouteType;
import com.vallalia.sdk.mapapi.entity.QunarRouteNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划回调
 */
public interface QunarRoutePlanCallback {
    /**
     * 规划结果：步行给出节点、距离和时间，公交给出方案列表，驾车给出至多3条路线
     */
    void onRoutePlanCallback(boolean isOk, String errMessage, ArrayList<QunarRouteNode> routeNodes, int distance,
                             int duration, List<TransitRouteLine> transitRouteLines, List<DrivingRouteLine> drivingRouteLines);

    /**
     * 起终点有歧义时的候选点，没有候选的一端为null
     */
    void onStartEndNodeAmbiguityCallback(QunarRouteType type, List<QunarRouteNode> startNodes, List<QunarRouteNode> endNodes);

    void onRouteTimeOut(QunarRouteType routeType, String city);

    void routeAnalysisStartCallback();

    void routeAnalysisEndCallback(RoutePlaneResultType result);

    void onRouteNodeClick(QunarRouteNode node);
}
