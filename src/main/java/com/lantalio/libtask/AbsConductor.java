/*
 * Base of a background task whose worker thread writes result, sizes, error and cancelled state
 * into volatile fields that other threads read through the getters; execute() wraps the subclass's
 * doTask() between start and end callbacks.
 */
package com.lantalio.libtask;

/**
 * 一个任务：由 ChiefGuard 在后台线程执行，结果和状态通过 TaskCallback 回调。
 */
public abstract class AbsConductor {

    /** 网络或读写失败 */
    public static final int ERROR_IO = -1;
    /** 服务器返回非 2xx */
    public static final int ERROR_HTTP = -2;

    protected final TaskCallback callback;
    protected volatile Object result;
    protected volatile long resultTotal;
    protected volatile int currentLength;
    protected volatile int error;
    protected volatile boolean cancelled;

    protected AbsConductor(TaskCallback callback) {
        this.callback = callback;
    }

    /** 在后台线程执行任务并回调 */
    protected abstract void doTask();

    /**
     * A task cancelled before it runs gets only onMsgCancel and no onMsgStart; a cancel during
     * doTask() swaps onMsgEnd for onMsgCancel, and onMsgEnd also follows onMsgError, since an
     * error does not stop this sequence.
     */
    final void execute() {
        if (cancelled) {
            callback.onMsgCancel(this, false);
            return;
        }
        callback.onMsgStart(this, false);
        doTask();
        if (cancelled) {
            callback.onMsgCancel(this, false);
        } else {
            callback.onMsgEnd(this, false);
        }
    }

    /** 最近一次 onMsgResult 的数据（byte[]） */
    public Object getResult() {
        return result;
    }

    /** 响应声明的总长度，未知时为 -1 */
    public long getResultTotal() {
        return resultTotal;
    }

    /** 本次结果的字节数 */
    public int getCurrentLength() {
        return currentLength;
    }

    public void cancel() {
        cancelled = true;
    }

    /** 0 成功，负数失败 */
    public int getError() {
        return error;
    }
}
