package com.vallalia.sdk.mapapi;

/**
 * 我的位置图层的显示方式
 */
public enum QunarLocationConfigeration {
    /**
     * 只显示位置，不移动地图
     */
    NORMAL
}
