// Stand-in for the Baidu search SDK's RouteLine (com.baidu.mapapi.search.core): a route as its
// steps; distance and duration are their sums.
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {
    private final List<T> steps = new ArrayList<T>();

    protected void addStep(T step) {
        steps.add(step);
    }

    public List<T> getAllStep() {
        return steps;
    }

    public int getDistance() {
        int d = 0;
        for (T s : steps) {
            d += s.getDistance();
        }
        return d;
    }

    public int getDuration() {
        int d = 0;
        for (T s : steps) {
            d += s.getDuration();
        }
        return d;
    }
}
