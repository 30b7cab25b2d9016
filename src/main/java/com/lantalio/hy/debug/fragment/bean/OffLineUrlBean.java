package com.lantalio.hy.debug.fragment.bean;

/**
 * One URL served from an offline package, with the time it was served (ms).
 */
public class OffLineUrlBean {
    public String url;
    /**
     * Epoch milliseconds, shown through DateUtil.HHmmssSSS.
     */
    public long time;
}
