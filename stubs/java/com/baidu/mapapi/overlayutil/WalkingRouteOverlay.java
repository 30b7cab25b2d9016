// Stand-in for the Baidu map sample's WalkingRouteOverlay (com.baidu.mapapi.overlayutil).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay extends RouteOverlay {
    public WalkingRouteOverlay(BaiduMap baiduMap) {
        // The line colour is fixed here, while the sample class has an overridable getLineColor().
        super(baiduMap, 0xFF3385FF);
    }

    public void setData(WalkingRouteLine line) {
        setRoute(line);
    }
}
