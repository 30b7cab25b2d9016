/*
 * Reads the hybridid query parameter from a page url through UrlUtils.getQuery.
 */
package com.lantalio.hy.util;

/**
 * 从页面url取hybridId（参数hybridid）
 */
public class URLHelper {
    public static final String HYBRID_ID_KEY = "hybridid";

    /**
     * @return url中的hybridid参数，没有时返回null
     */
    public static String getHybridId(String url) {
        return UrlUtils.getQuery(url, HYBRID_ID_KEY);
    }
}
