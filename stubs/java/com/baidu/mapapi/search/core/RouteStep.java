// Stand-in for the Baidu search SDK's route steps (com.baidu.mapapi.search.core): one leg of a
// route, from its entrance to its exit along its way points.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteStep {
    private final List<LatLng> wayPoints;
    private final int distance;
    private final int duration;
    private final String instructions;

    protected RouteStep(List<LatLng> wayPoints, int distance, int duration, String instructions) {
        this.wayPoints = wayPoints;
        this.distance = distance;
        this.duration = duration;
        this.instructions = instructions;
    }

    public RouteNode getEntrance() {
        return new RouteNode(wayPoints.get(0));
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    public String getInstructions() {
        return instructions;
    }
}
