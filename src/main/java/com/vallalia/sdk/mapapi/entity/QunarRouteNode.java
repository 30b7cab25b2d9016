/*
 * Holds one route node (start, waypoint or end) for route planning: a coordinate, a text label,
 * and a type tag saying which of the two identifies the node.
 */
package com.vallalia.sdk.mapapi.entity;

import com.vallalia.sdk.location.QLocation;

/**
 * 公交/步行路线方案节点，包括起点、途经点、终点
 *
 */
public class QunarRouteNode {
    /**
     * Neither constructor sets this, so a node built from a coordinate still reports POSITIONNAME
     * until the field is changed.
     */
    public RouteNodeType routeNodeType = RouteNodeType.POSITIONNAME;
    /**
     * 节点坐标
     */
    public QLocation nodeLocation;
    /**
     * 路线名称，一般用于传入起终点名称使用
     */
    public String instructions;

    /**
     * Leaves nodeLocation and instructions null.
     */
    public QunarRouteNode() {
    }

    /**
     * 构造公交路线节点方法
     *
     * @param nodePt       — 坐标点
     * @param instructions — 路线名称
     */
    public QunarRouteNode(QLocation nodePt, String instructions) {
        this.nodeLocation = nodePt;
        this.instructions = instructions;
    }

    @Override
    public String toString() {
        return "QunarRouteNode [nodeLocation=" + nodeLocation
                + ", instructions=" + instructions + "]";
    }

}
