/*
 * Serializable holder for one map point's name, address, coordinates, zoom scale and
 * reverse-geocoded city, filled by the map screens.
 */
package com.lantalio.hy.baidumap.model;

import java.io.Serializable;

/**
 * 地图页面使用的位置信息
 */
public class CRMDetailAroundInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String city;

	public String gpoint;

	public String customerName;

	public String address;

	public double latitude;

	public double longitude;

	public int scale;
}
