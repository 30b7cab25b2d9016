/*
 * Passed to routeAnalysisEndCallback to tell SUCCESS from CANCLE.
 */
package com.vallalia.sdk.mapapi.listener;

/**
 * 路线规划结束的方式
 */
public enum RoutePlaneResultType {
    SUCCESS,
    CANCLE
}
