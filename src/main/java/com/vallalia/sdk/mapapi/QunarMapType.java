/*
 * Map providers that SDKInitializer and QunarMapFacade choose between.
 */
package com.vallalia.sdk.mapapi;

/**
 * 地图服务商
 */
public enum QunarMapType {
    BAIDU,
    GAODE
}
