// Stand-in for the Baidu search SDK's GeoCodeResult (com.baidu.mapapi.search.geocode); no caller
// asks for forward geocoding, so it carries only the error.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
