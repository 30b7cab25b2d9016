// Part of the Baidu search stand-in (com.baidu.mapapi.search.route): what the walking, driving
// and transit results share, their plans and, for an ambiguous start or end, the suggestions.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

abstract class RouteResult<L> extends SearchResult {
    final List<L> lines = new ArrayList<L>();
    SuggestAddrInfo suggestAddrInfo;

    public List<L> getRouteLines() {
        return lines;
    }

    public SuggestAddrInfo getSuggestAddrInfo() {
        return suggestAddrInfo;
    }
}
