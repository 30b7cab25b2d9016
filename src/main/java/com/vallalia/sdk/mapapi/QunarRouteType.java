/*
 * Travel modes a route plan can be requested for.
 */
package com.vallalia.sdk.mapapi;

/**
 * 路线规划方式
 */
public enum QunarRouteType {
    TRANSIT,
    DRIVING,
    WALKING
}
