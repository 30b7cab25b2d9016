/*
 * Base for a one-shot request whose status is volatile, so a write on one thread is seen by
 * necessary() on another; any status other than running or success, including never set, allows a
 * new run.
 */
package com.lantalio.hy.hywebview.xwalk.dynamic;

/**
 * 一次性的后台请求任务；状态：0 未开始，1 请求中，2 成功，3 失败
 */
public abstract class Task<T> {
    public static final byte STATUS_RUNNING = 1;
    public static final byte STATUS_SUCCESS = 2;

    private volatile byte status;

    public abstract void run(T param);

    /**
     * 请求中或已成功时不再请求
     */
    public boolean necessary() {
        return status != STATUS_RUNNING && status != STATUS_SUCCESS;
    }

    public void setStatus(byte status) {
        this.status = status;
    }
}
