// Stand-in for the Baidu search SDK's SuggestAddrInfo (com.baidu.mapapi.search.route): places a start or end name may mean.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class SuggestAddrInfo {
    List<PoiInfo> startNodes;
    List<PoiInfo> endNodes;

    /** null when the start was found. */
    public List<PoiInfo> getSuggestStartNode() {
        return startNodes;
    }

    /** null when the end was found. */
    public List<PoiInfo> getSuggestEndNode() {
        return endNodes;
    }
}
