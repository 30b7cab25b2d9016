// Stand-in for the Baidu map sample's TransitRouteOverlay (com.baidu.mapapi.overlayutil).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends RouteOverlay {
    public TransitRouteOverlay(BaiduMap baiduMap) {
        // The colour is fixed here, while the sample class lets subclasses choose it through
        // getLineColor().
        super(baiduMap, 0xFFFF8800);
    }

    public void setData(TransitRouteLine line) {
        setRoute(line);
    }
}
