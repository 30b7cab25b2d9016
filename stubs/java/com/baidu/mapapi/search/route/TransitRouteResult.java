// Stand-in for the Baidu search SDK's TransitRouteResult (com.baidu.mapapi.search.route).
package com.baidu.mapapi.search.route;

public class TransitRouteResult extends RouteResult<TransitRouteLine> {
}
