/*
 * Holds the scan interval and timeout for location requests. The fields are protected and have
 * getters only, so their values are set by subclasses or by code in this package.
 */
package com.vallalia.sdk.location;

/**
 * 定位参数
 */
public class QunarGPSOption {
    /**
     * 连续定位的间隔（毫秒），小于1000只定位一次
     */
    protected int scanSpan;
    /**
     * 等待定位结果的最长时间（毫秒）
     */
    protected int timeout;

    public int getScanSpan() {
        return scanSpan;
    }

    public int getTimeout() {
        return timeout;
    }
}
