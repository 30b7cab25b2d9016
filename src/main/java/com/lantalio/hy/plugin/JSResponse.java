/*
 * Wraps one call's ContextParam and sends success or error replies through its bridge, passing the
 * call id and web view so the answer reaches the page's callback.
 */
package com.lantalio.hy.plugin;

import com.alibaba.fastjson.JSONObject;

/**
 * @description 用于携带组件内JS调用后回调结果
 *
 */
public class JSResponse {
    private ContextParam contextParam;

    public JSResponse(ContextParam contextParam) {
        this.contextParam = contextParam;
    }

    public ContextParam getContextParam() {
        return contextParam;
    }

    /**
     * Code sent with every successful reply; PluginManager uses -1 for its own failure replies.
     */
    public static final int SUCCESS_CODE = -10000;

    /**
     * 调用成功
     * @param data
     */
    public void success(JSONObject data) {
        contextParam.bridge.response(contextParam.id, true, SUCCESS_CODE,
                "", data, contextParam.hyView);
    }

    /**
     * 调用失败
     * @param errcode
     * @param errmsg
     * @param data
     */
    public void error(int errcode, String errmsg, JSONObject data) {
        contextParam.bridge.response(contextParam.id, false, errcode,
                errmsg, data, contextParam.hyView);
    }
}
