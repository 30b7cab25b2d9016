/*
 * Listener for a conductor's life cycle; each method gets the conductor, whose getters expose
 * result, progress and error at that moment. AbsConductor and CrossConductor pass false for
 * isContinue in every call.
 */
package com.lantalio.libtask;

/**
 * 任务回调，全部在执行任务的后台线程上调用：
 * onMsgRequest(排队) -> onMsgStart -> onMsgProgress* -> onMsgResult(成功) 或 onMsgError(失败) -> onMsgEnd；
 * 任务被取消时以 onMsgCancel 代替 onMsgEnd。
 */
public interface TaskCallback {

    void onMsgRequest(AbsConductor conductor, boolean isContinue);

    void onMsgStart(AbsConductor conductor, boolean isContinue);

    void onMsgProgress(AbsConductor conductor, boolean isContinue);

    void onMsgCacheHit(AbsConductor conductor, boolean isContinue);

    void onMsgResult(AbsConductor conductor, boolean isContinue);

    void onMsgError(AbsConductor conductor, boolean isContinue);

    void onMsgEnd(AbsConductor conductor, boolean isContinue);

    void onMsgCancel(AbsConductor conductor, boolean isContinue);
}
