package com.lantalio.hy.debug;

/**
 * One debug host mapping: requests for host go to ip (an address or another domain).
 */
public class HostBean {
    /**
     * A plain holder: both fields start null and nothing validates them.
     */
    public String host;
    public String ip;
}
