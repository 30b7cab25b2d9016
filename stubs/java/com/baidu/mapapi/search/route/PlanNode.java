// Stand-in for the Baidu search SDK's PlanNode (com.baidu.mapapi.search.route): a route's start or end, by point or by place name.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
    final LatLng location;
    final String name;

    private PlanNode(LatLng location, String name) {
        this.location = location;
        this.name = name;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location, null);
    }

    /** The name is looked up in the whole city table, so a name several cities share stays ambiguous. */
    public static PlanNode withCityNameAndPlaceName(String city, String name) {
        return new PlanNode(null, name);
    }
}
