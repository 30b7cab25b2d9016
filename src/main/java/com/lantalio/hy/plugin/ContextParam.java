/*
 * Holds the details of one H5 call (bridge, web view, JSON data, callback id, handler name) that
 * JSResponse uses to reply.
 */
package com.lantalio.hy.plugin;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.hywebview.HyPRWebView;

/**
 * 插件调用时上下文参数
 *
 */
public class ContextParam {
    public IBridge bridge = null;
    public HyPRWebView hyView = null;
    public JSONObject data = null;
    public String id = null;
    public String handlerName = null;
}
