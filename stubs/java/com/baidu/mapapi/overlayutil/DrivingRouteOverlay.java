// Stand-in for the Baidu map sample's DrivingRouteOverlay (com.baidu.mapapi.overlayutil).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends RouteOverlay {
    public DrivingRouteOverlay(BaiduMap baiduMap) {
        // The line colour is fixed here, while the sample class lets subclasses override
        // getLineColor().
        super(baiduMap, 0xFF2DB84D);
    }

    public void setData(DrivingRouteLine line) {
        setRoute(line);
    }
}
