/*
 * Wraps the Baidu route planner behind QunarRoutePlanSearch: start and end nodes become PlanNodes,
 * one transit, driving or walking search runs, and its result goes to QunarRoutePlanCallback. Each
 * search start clears isFinishFlag and isCancle and posts a delayed timeout message. A result
 * handler cancels the timeout and marks the search finished, while cancelRoutePlane or the timeout
 * marks it cancelled. Driving and transit results come back as route line lists, which the caller
 * can then pass to drawDriveRouteMap or drawTransitRouteMap. A walking result is drawn at once and
 * its steps are reported as nodes, and only one overlay is kept on the map at a time.
 */
package com.vallalia.sdk.mapapi.baiduMapImp;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.SuggestAddrInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.vallalia.sdk.location.QLocation;
import com.vallalia.sdk.mapapi.QunarRoutePlanSearch;
import com.vallalia.sdk.mapapi.QunarRouteType;
import com.vallalia.sdk.mapapi.entity.QunarRouteNode;
import com.vallalia.sdk.mapapi.listener.QunarRoutePlanCallback;
import com.vallalia.sdk.mapapi.listener.RoutePlaneResultType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Is both the planner the app calls and the listener of its own RoutePlanSearch, so every search
 * result comes back into this object's onGet*RouteResult methods on the same instance state.
 */
public class BDRoutePlanSearch implements QunarRoutePlanSearch, OnGetRoutePlanResultListener {

    /**
     * Is replaced by renewSearch whenever the previous search has not finished, and each
     * replacement gets this object as its listener again.
     */
    private RoutePlanSearch mSearch = null;
    /**
     * Holds the single overlay currently drawn, or null when nothing is drawn. Each draw first
     * calls removeFromMap, so an older overlay is removed before a new one takes its place.
     */
    private OverlayManager overlayManager;
    /**
     * Is set to null by destory, after which the draw methods and the walking handler return or
     * fail without touching a map.
     */
    private BaiduMap bdMap;
    /**
     * Holds the last route line handed to a draw method or found by a walking search. It is kept
     * even when the way point count is out of range and nothing is drawn.
     */
    private RouteLine route = null;
    private QunarRoutePlanCallback routePlanCallback = null;
    /**
     * Starts false, so the first search after construction also goes through renewSearch and
     * replaces the instance made in the constructor. It becomes true only in routePlaneEnd, when a
     * result arrives.
     */
    private boolean isFinishFlag = false;
    /**
     * Is cleared at each search start and set by cancelRoutePlane or the timeout; the result
     * handlers check it before anything else.
     */
    private boolean isCancle = false;
    /**
     * Remembers the type and city of the last started search, because the timeout and ambiguity
     * callbacks report them later, after the start call has returned.
     */
    private QunarRouteType qunarRouteType;
    private String cityName;

    public BDRoutePlanSearch(BaiduMap bdMap) {
        this.bdMap = bdMap;
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        // Registers this object as the listener, so results of this first instance reach the same
        // handlers as those of later replacements.
        mSearch.setOnGetRoutePlanResultListener(this);
    }

    @Override
    public void startRoutPlane(QunarRouteType routeType, QunarRouteNode start, QunarRouteNode end, String cityName) {
        if (routePlanCallback != null) {
            qunarRouteType = routeType;
            // Must be stored before the nodes are converted, since routeNode2PlanNode reads the
            // cityName field for name-based nodes.
            this.cityName = cityName;
            PlanNode stNode = routeNode2PlanNode(start);
            PlanNode enNode = routeNode2PlanNode(end);
            if (stNode != null && enNode != null) {
                // The start callback fires before the search is issued, so the caller sees the
                // start even when a result or timeout follows immediately.
                routePlanCallback.routeAnalysisStartCallback();
                routePlane(routeType, stNode, enNode);
            } else {
                routePlanCallback.onRoutePlanCallback(false, "请完整填写起始位置信息", null, 0, 0, null, null);
            }
        }
    }

    @Override
    public void startRoutPlaneCRM(QunarRouteType routeType, QunarRouteNode start, QunarRouteNode end, String cityName, TransitRoutePlanOption.TransitPolicy transitPolicy) {
        if (routePlanCallback != null) {
            qunarRouteType = routeType;
            this.cityName = cityName;
            PlanNode stNode = routeNode2PlanNode(start);
            PlanNode enNode = routeNode2PlanNode(end);
            if (stNode != null && enNode != null) {
                routePlanCallback.routeAnalysisStartCallback();
                if (routeType == QunarRouteType.TRANSIT) {
                    routePlaneTransit(routeType, stNode, enNode, transitPolicy);
                } else {
                    routePlane(routeType, stNode, enNode);
                }
            } else {
                routePlanCallback.onRoutePlanCallback(false, "请完整填写起始位置信息", null, 0, 0, null, null);
            }
        }
    }

    /**
     * Chooses between coordinates and a place name according to the node type. POSITIONLOCATION
     * prefers the location and falls back to the name, and POSITIONNAME does the reverse. For
     * example, a POSITIONNAME node with empty instructions and a location yields a location node.
     * A null node, any other type, or a node with neither value gives null.
     */
    private PlanNode routeNode2PlanNode(QunarRouteNode start) {
        PlanNode stNode = null;
        if (start != null) {
            switch (start.routeNodeType) {
                case POSITIONLOCATION:
                    if (start.nodeLocation != null) {
                        stNode = withLocation(start.nodeLocation);
                    } else if (start.instructions != null && !"".equals(start.instructions)) {
                        stNode = withCityNameAndPlaceName(cityName, start.instructions);
                    }
                    break;
                case POSITIONNAME:
                    if (start.instructions != null && !"".equals(start.instructions)) {
                        stNode = withCityNameAndPlaceName(cityName, start.instructions);
                    } else if (start.nodeLocation != null) {
                        stNode = withLocation(start.nodeLocation);
                    }
                    break;
            }
        }
        return stNode;
    }

    /**
     * Returns null for a null or empty place name; cityName is passed on unchecked and may be
     * null.
     */
    private PlanNode withCityNameAndPlaceName(String cityName, String placeName) {
        PlanNode planNode = null;
        if (placeName != null && !"".equals(placeName)) {
            planNode = PlanNode.withCityNameAndPlaceName(cityName, placeName);
        }
        return planNode;
    }

    /**
     * Copies latitude and longitude into a Baidu LatLng; a null location gives null.
     */
    private PlanNode withLocation(QLocation location) {
        PlanNode planNode = null;
        if (location != null) {
            LatLng startLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            planNode = PlanNode.withLocation(startLatLng);
        }
        return planNode;
    }

    private void routePlaneTransit(QunarRouteType routeType, PlanNode stNode, PlanNode enNode, TransitRoutePlanOption.TransitPolicy transitPolicy) {
        // Must run before the flags are reset below, because it reads isFinishFlag to decide
        // whether the old search is still outstanding.
        renewSearch();
        // Only TRANSIT issues a search here; for any other type the flags are still reset and the
        // timer still started.
        switch (routeType) {
            case TRANSIT:
                mSearch.transitSearch((new TransitRoutePlanOption()).from(stNode).city(cityName).to(enNode).policy(transitPolicy));
                break;
        }
        // Reset after the search call so that a result for this search is not taken for a
        // cancelled or finished one.
        isCancle = false;
        isFinishFlag = false;
        startTimer();
    }

    private void routePlane(QunarRouteType routeType, PlanNode stNode, PlanNode enNode) {
        // Same order as in routePlaneTransit: the old search is dropped first, then the new one is
        // issued, then the flags are cleared and the timeout is armed.
        renewSearch();
        switch (routeType) {
            case TRANSIT:
                // Transit is the only type that needs the city, and here it always uses the
                // EBUS_TIME_FIRST policy.
                mSearch.transitSearch((new TransitRoutePlanOption()).from(stNode).city(cityName).to(enNode).policy(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST));
                break;
            case DRIVING:
                mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
                break;
            case WALKING:
                mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
                break;
        }
        isCancle = false;
        isFinishFlag = false;
        startTimer();
    }

    /**
     * A search that has not answered yet (still pending, timed out or cancelled) is dropped with
     * its RoutePlanSearch, so its late result never reaches the new search's callbacks.
     */
    private void renewSearch() {
        if (!isFinishFlag) {
            mSearch.destroy();
            mSearch = RoutePlanSearch.newInstance();
            mSearch.setOnGetRoutePlanResultListener(this);
        }
    }

    @Override
    public void setRotePlanCallback(QunarRoutePlanCallback routePlanCallback) {
        this.routePlanCallback = routePlanCallback;
    }

    /**
     * Filled only by getRouteNodes, which is called only for walking results. The click handlers
     * in the overlays index into this list by node position; removeFromMap clears it, so after a
     * driving or transit draw they find no nodes.
     */
    ArrayList<QunarRouteNode> routeNodes = null;
    /**
     * Walks the steps in order and builds one node per step from its entrance location and
     * instructions. Node i therefore matches overlay node index i in the click handlers. It then
     * reports success with the route's distance and duration.
     */
    private void getRouteNodes() {
        if (route != null) {
            routeNodes = new ArrayList<QunarRouteNode>();
            List allStep = route.getAllStep();
            Iterator iterator = allStep.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Object objectStep = iterator.next();
                LatLng latLng = null;
                String instructions = null;
                // Accepts driving, walking and transit steps, although only the walking handler
                // calls this method.
                if(objectStep instanceof DrivingRouteLine.DrivingStep) {
                    latLng = ((DrivingRouteLine.DrivingStep)objectStep).getEntrance().getLocation();
                    instructions = ((DrivingRouteLine.DrivingStep)objectStep).getInstructions();
                } else if(objectStep instanceof WalkingRouteLine.WalkingStep) {
                    latLng = ((WalkingRouteLine.WalkingStep)objectStep).getEntrance().getLocation();
                    instructions = ((WalkingRouteLine.WalkingStep)objectStep).getInstructions();
                } else if(objectStep instanceof TransitRouteLine.TransitStep) {
                    latLng = ((TransitRouteLine.TransitStep)objectStep).getEntrance().getLocation();
                    instructions = ((TransitRouteLine.TransitStep)objectStep).getInstructions();
                }
                QLocation location = new QLocation(latLng.latitude, latLng.longitude);
                QunarRouteNode routeNode = new QunarRouteNode(location, instructions);
                routeNodes.add(routeNode);
            }
        }
        routePlanCallback.onRoutePlanCallback(true, "", routeNodes, route.getDistance(), route.getDuration(), null, null);
    }

    /**
     * Converts the planner's suggested start and end POIs into nodes, taking each POI's address as
     * instructions. A side with no suggestions is passed on as null, and if suggestAddrInfo itself
     * is null no callback is made.
     */
    private void getSuggestStartEndNodes(SuggestAddrInfo suggestAddrInfo) {
        if (suggestAddrInfo != null) {
            List<PoiInfo> suggestStartNodes = suggestAddrInfo.getSuggestStartNode();
            List<PoiInfo> suggestEndNodes = suggestAddrInfo.getSuggestEndNode();
            List<QunarRouteNode> qunarStartNodes = null;
            List<QunarRouteNode> qunarEndNodes = null;
            if (suggestStartNodes != null && !suggestStartNodes.isEmpty()) {
                qunarStartNodes = new ArrayList<>();
                // Caps each side at 10 nodes: for example, 14 suggestions give the first 10, and 4
                // suggestions give all 4.
                int size = 10;
                if (suggestStartNodes.size() > size) {
                } else {
                    size = suggestStartNodes.size();
                }
                for (int i = 0; i < size; i++) {
                    String instructions = suggestStartNodes.get(i).address;
                    LatLng latLng = suggestStartNodes.get(i).location;
                    QunarRouteNode routeNode;
                    // A suggestion without coordinates still becomes a node, carrying only its
                    // address and a null location.
                    if (latLng == null) {
                        routeNode = new QunarRouteNode(null, instructions);
                    } else {
                        QLocation location = new QLocation(latLng.latitude, latLng.longitude);
                        routeNode = new QunarRouteNode(location, instructions);
                    }
                    qunarStartNodes.add(routeNode);
                }
            }
            if (suggestEndNodes != null && !suggestEndNodes.isEmpty()) {
                qunarEndNodes = new ArrayList<>();
                int size = 10;
                if (suggestEndNodes.size() > size) {
                } else {
                    size = suggestEndNodes.size();
                }
                for (int i = 0; i < size; i++) {
                    String instructions = suggestEndNodes.get(i).address;
                    LatLng latLng = suggestEndNodes.get(i).location;
                    QunarRouteNode routeNode;
                    if (latLng == null) {
                        routeNode = new QunarRouteNode(null, instructions);
                    } else {
                        QLocation location = new QLocation(latLng.latitude, latLng.longitude);
                        routeNode = new QunarRouteNode(location, instructions);
                    }
                    qunarEndNodes.add(routeNode);
                }
            }
            routePlanCallback.onStartEndNodeAmbiguityCallback(qunarRouteType, qunarStartNodes, qunarEndNodes);
        }
    }

    @Override
    public void drawDriveRouteMap(DrivingRouteLine drivingRouteLine) {
        removeFromMap();
        List<DrivingRouteLine.DrivingStep> driveSteps = drivingRouteLine.getAllStep();
        if (driveSteps != null && !driveSteps.isEmpty()) {
            if (bdMap == null) {
                return;
            }
            route = drivingRouteLine;
            // Adds up the way points of every step; steps with a null list count as zero.
            int size = 0;
            for (DrivingRouteLine.DrivingStep drivingStep: driveSteps) {
                List<LatLng> latLngList = drivingStep.getWayPoints();
                if (latLngList != null) {
                    size += latLngList.size();
                }
            }
            // Draws only when the total is from 3 to 9999. For example, two steps with one point
            // each give 2, so nothing is drawn, but route is still updated.
            if (size > 2 && size < 10000) {
                MyDrivingRouteOverlay routeOverlay = new MyDrivingRouteOverlay(bdMap);
                overlayManager = routeOverlay;
                // Makes the overlay the map's marker click listener, which is how onRouteNodeClick
                // gets called.
                bdMap.setOnMarkerClickListener(routeOverlay);
                routeOverlay.setData(drivingRouteLine);
                routeOverlay.addToMap();
                routeOverlay.zoomToSpan();
            }
        }
    }

    /**
     * Forwards a clicked node to the callback by its index in routeNodes, but only while that list
     * exists, and then lets the base overlay handle the click.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        private MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onRouteNodeClick(int i) {
            if(routeNodes != null && routePlanCallback != null) {
                routePlanCallback.onRouteNodeClick(routeNodes.get(i));
            }
            return super.onRouteNodeClick(i);
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Runs first so the timeout is removed and isFinishFlag is set, which lets the next search
        // keep using the current RoutePlanSearch.
        routePlaneEnd();
        if (routePlanCallback != null) {
            // isCancle is set by cancelRoutePlane or by the timeout handler, so a result that
            // comes back after either one is reported only as CANCLE and is not shown; a newer
            // search drops the old one, whose result then never arrives.
            if (isCancle) {
                routePlanCallback.routeAnalysisEndCallback(RoutePlaneResultType.CANCLE);
            } else if (drivingRouteResult != null && (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR
                    || drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR)) {
                // An ambiguous address yields suggestion lists instead of a route, so the caller
                // can pick nodes and search again.
                if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    getSuggestStartEndNodes(drivingRouteResult.getSuggestAddrInfo());
                } else if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<DrivingRouteLine> drivingRouteLines = drivingRouteResult.getRouteLines();
                    if (drivingRouteLines != null && !drivingRouteLines.isEmpty()) {
                        routePlanCallback.routeAnalysisEndCallback(RoutePlaneResultType.SUCCESS);
                        // Only clears the old overlay; nothing is drawn here, and the lines are
                        // sent back for the caller to draw.
                        removeFromMap();
                        List<DrivingRouteLine> drivingRouteLinesRes = new ArrayList<>();
                        if (drivingRouteLines.size() > 3) {
                            for (int i = 0; i < 3; i++) {
                                drivingRouteLinesRes.add(drivingRouteLines.get(i));
                            }
                        } else {
                            for (int i = 0; i < drivingRouteLines.size(); i++) {
                                drivingRouteLinesRes.add(drivingRouteLines.get(i));
                            }
                        }

                        routePlanCallback.onRoutePlanCallback(true, "", null, 0, 0, null, drivingRouteLinesRes);
                    } else {
                        routePlanCallback.onRoutePlanCallback(false, "抱歉，未找到合适的路线！", null, 0, 0, null, null);
                    }
                }
            } else if (routePlanCallback != null){
                routePlanCallback.onRoutePlanCallback(false, "抱歉，未找到合适的路线！", null, 0, 0, null, null);
            }
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        routePlaneEnd();
        if (routePlanCallback != null) {
            if (isCancle) {
                routePlanCallback.routeAnalysisEndCallback(RoutePlaneResultType.CANCLE);
            } else if (transitRouteResult != null && (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR
                    || transitRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR)) {
                if (transitRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    getSuggestStartEndNodes(transitRouteResult.getSuggestAddrInfo());
                } else if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<TransitRouteLine> transitRouteLines = transitRouteResult.getRouteLines();
                    if (transitRouteLines != null && !transitRouteLines.isEmpty()) {
                        routePlanCallback.routeAnalysisEndCallback(RoutePlaneResultType.SUCCESS);
                        removeFromMap();
                        // Passes every transit line back untrimmed, unlike the driving handler's
                        // limit of three.
                        routePlanCallback.onRoutePlanCallback(true, "", null, 0, 0, transitRouteLines, null);
                    } else {
                        routePlanCallback.onRoutePlanCallback(false, "抱歉，未找到合适的路线！", null, 0, 0, null, null);
                    }
                }
            } else if (routePlanCallback != null){
                routePlanCallback.onRoutePlanCallback(false, "抱歉，未找到合适的路线！", null, 0, 0, null, null);
            }
        }
    }

    /**
     * Same click forwarding as the driving overlay, used for transit routes.
     */
    private class MyTransitRouteOverlay extends TransitRouteOverlay {
        private MyTransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onRouteNodeClick(int i) {
            if(routeNodes != null && routePlanCallback != null) {
                routePlanCallback.onRouteNodeClick(routeNodes.get(i));
            }
            return super.onRouteNodeClick(i);
        }
    }

    @Override
    public void drawTransitRouteMap(TransitRouteLine transitRouteLine) {
        removeFromMap();
        List<TransitRouteLine.TransitStep> transitSteps = transitRouteLine.getAllStep();
        if (transitSteps != null && !transitSteps.isEmpty()) {
            if (bdMap == null) {
                return;
            }
            route = transitRouteLine;
            int size = 0;
            for (TransitRouteLine.TransitStep transitStep: transitSteps) {
                List<LatLng> latLngList = transitStep.getWayPoints();
                if (latLngList != null) {
                    size += latLngList.size();
                }
            }
            if (size > 2 && size < 10000) {
                MyTransitRouteOverlay routeOverlay = new MyTransitRouteOverlay(bdMap);
                overlayManager = routeOverlay;
                bdMap.setOnMarkerClickListener(routeOverlay);
                routeOverlay.setData(transitRouteLine);
                routeOverlay.addToMap();
                routeOverlay.zoomToSpan();
            }
        }
    }

    /**
     * Same click forwarding; for walking routes routeNodes is filled, so clicks reach the
     * callback.
     */
    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {
        private MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onRouteNodeClick(int i) {
            if(routeNodes != null && routePlanCallback != null) {
                routePlanCallback.onRouteNodeClick(routeNodes.get(i));
            }
            return super.onRouteNodeClick(i);
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        routePlaneEnd();
        if (routePlanCallback != null) {
            if (isCancle) {
                routePlanCallback.routeAnalysisEndCallback(RoutePlaneResultType.CANCLE);
            } else if (walkingRouteResult != null && (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR
                    || walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR)) {
                if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    getSuggestStartEndNodes(walkingRouteResult.getSuggestAddrInfo());
                } else if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR){
                    List<WalkingRouteLine> walkingRouteLines = walkingRouteResult.getRouteLines();
                    if (walkingRouteLines != null && !walkingRouteLines.isEmpty()) {
                        // SUCCESS is sent before the first line's steps and the map are checked,
                        // so a failure message can still follow it.
                        routePlanCallback.routeAnalysisEndCallback(RoutePlaneResultType.SUCCESS);
                        removeFromMap();
                        WalkingRouteLine walkingRouteLine = walkingRouteLines.get(0);
                        List<WalkingRouteLine.WalkingStep> walkingSteps = walkingRouteLine.getAllStep();
                        if (walkingSteps != null && !walkingSteps.isEmpty() && bdMap != null) {
                            route = walkingRouteLine;
                            int size = 0;
                            for (WalkingRouteLine.WalkingStep walkingStep: walkingSteps) {
                                List<LatLng> latLngList = walkingStep.getWayPoints();
                                if (latLngList != null) {
                                    size += latLngList.size();
                                }
                            }
                            // Uses the same way point range as the other draws; a route outside it
                            // is not drawn, but its nodes are still reported.
                            if (size > 2 && size < 10000) {
                                MyWalkingRouteOverlay routeOverlay = new MyWalkingRouteOverlay(bdMap);
                                overlayManager = routeOverlay;
                                bdMap.setOnMarkerClickListener(routeOverlay);
                                routeOverlay.setData(walkingRouteLine);
                                routeOverlay.addToMap();
                                routeOverlay.zoomToSpan();
                            }
                            if (routePlanCallback != null) {
                                getRouteNodes();
                            }
                        } else {
                            routePlanCallback.onRoutePlanCallback(false, "抱歉，未找到合适的路线！", null, 0, 0, null, null);
                        }
                    } else {
                        routePlanCallback.onRoutePlanCallback(false, "抱歉，未找到合适的路线！", null, 0, 0, null, null);
                    }
                }
            } else if (routePlanCallback != null){
                routePlanCallback.onRoutePlanCallback(false, "抱歉，未找到合适的路线！", null, 0, 0, null, null);
            }
        }
    }

    /**
     * Is the first call in every result handler; setting isFinishFlag lets renewSearch keep the
     * current RoutePlanSearch for the next search.
     */
    private void routePlaneEnd() {
        cancelTimer();
        isFinishFlag = true;
    }

    @Override
    public void removeFromMap() {
        if (overlayManager != null) {
            overlayManager.removeFromMap();
            overlayManager = null;
        }
        routeNodes = null;
    }

    @Override
    public void destory() {
        cancelTimer();
        if (mSearch != null) {
            mSearch.destroy();
        }
        bdMap = null;
    }

    @Override
    public void cancelRoutePlane() {
        cancelTimer();
        isCancle = true;
        if (routePlanCallback != null) {
            routePlanCallback.routeAnalysisEndCallback(RoutePlaneResultType.CANCLE);
        }
    }

    /**
     * Timeout for a route search. Message 10010 is posted 15000 ms after each search starts. If no
     * result has arrived by then, the search is marked cancelled, so its late result is reported
     * as CANCLE (a newer search drops it instead), and onRouteTimeOut receives the type and city
     * of the last search.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10010:
                    // Checking isFinishFlag ignores a timeout whose search has already produced a
                    // result.
                    if (!isFinishFlag) {
                        isCancle = true;
                        if (routePlanCallback != null) {
                            routePlanCallback.onRouteTimeOut(qunarRouteType, cityName);
                        }
                    }
                    break;
            }
        }
    };

    private void startTimer() {
        // Arms one timeout per search start, measured from the moment the search was issued.
        myHandler.sendEmptyMessageDelayed(10010, 15000);
    }

    private void cancelTimer() {
        // Removes every pending timeout message; it is called by the result handlers,
        // cancelRoutePlane and destory.
        if (myHandler != null) {
            myHandler.removeMessages(10010);
        }
    }
}
