package com.vallalia.sdk.mapapi.entity;

/**
 * 路线节点类型
 */
public enum RouteNodeType {
    /**
     * Selects whether a node is identified by its coordinate or by its name.
     */
    POSITIONLOCATION, //位置坐标
    POSITIONNAME; // 位置名称
}
