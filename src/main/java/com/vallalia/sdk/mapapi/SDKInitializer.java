/*
 * Records the chosen provider in static state read by QunarMapFacade, defaulting to BAIDU. Only
 * the Baidu SDK is initialised here; GAODE is just recorded.
 */
package com.vallalia.sdk.mapapi;

import android.app.Application;

/**
 * 选择地图服务商并初始化其SDK，须在地图View创建之前调用
 */
public class SDKInitializer {
    private static QunarMapType mapType = QunarMapType.BAIDU;

    public static void initialize(Application application, QunarMapType type) {
        mapType = type;
        if (type == QunarMapType.BAIDU) {
            com.baidu.mapapi.SDKInitializer.initialize(application);
        }
    }

    public static QunarMapType getMapType() {
        return mapType;
    }
}
