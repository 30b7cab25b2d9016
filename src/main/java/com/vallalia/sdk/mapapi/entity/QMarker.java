/*
 * Marker description handed to QunarMap: a position, an icon resource decoded lazily into a cached
 * BitmapDescriptor, and an optional Bundle the map code does not read.
 */
package com.vallalia.sdk.mapapi.entity;

import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.vallalia.sdk.location.QLocation;

/**
 * 地图上的标记：位置、图标资源和附带的数据
 */
public class QMarker {
    public QLocation position;
    private final int iconRes;
    private Bundle extraInfo;
    private BitmapDescriptor icon;

    public QMarker(QLocation position, int iconRes) {
        this.position = position;
        this.iconRes = iconRes;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    /**
     * 图标，第一次使用时从资源解码
     */
    public BitmapDescriptor getIcon() {
        if (icon == null) {
            icon = BitmapDescriptorFactory.fromResource(iconRes);
        }
        return icon;
    }

    /**
     * 释放图标
     */
    public void recycle() {
        // After recycle the cache is empty, so a later getIcon decodes the resource again.
        if (icon != null) {
            icon.recycle();
            icon = null;
        }
    }
}
