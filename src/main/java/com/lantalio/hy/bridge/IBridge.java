package com.lantalio.hy.bridge;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.Project;
import com.lantalio.hy.hywebview.HyPRWebView;
import com.lantalio.hy.plugin.INativeResponse;

/**
 * 与JS通信桥
 */

public interface IBridge {

    /**
     * 处理来自js的数据
     */
    void receive(HyPRWebView hyPRWebView, String json);

    /**
     * 单向通信，发送数据给单个页面的js
     *
     * @param handlerName 对应js里面的handlerName
     * @param json        要传的数据
     */
    void sendTo(HyPRWebView hyPRWebView, String handlerName, JSONObject json);

    /**
     * 单向通信，发送数据给所有页面的js
     *
     * @param handlerName 对应js里面的handlerName
     * @param json        要传的数据
     */
    void sendAll(Project project, String handlerName, JSONObject json);

    /**
     * 单向通信，给js的回调
     *
     * @param ret     返回成功或失败给js
     * @param code    错误码
     * @param data    给js的数据，若失败，可为null
     * @param hyPRWebView 为要发送的webView
     */
    void response(String id, boolean ret, int code, String errmsg, JSONObject data, HyPRWebView hyPRWebView);

    /**
     * 双向通信，标准跨端通信模式，原生调用js方法，js把情况告诉原生模式
     *
     * @param handlerName 对应js里面的handlerName
     * @param data        要传的数据
     * @param webView     为要发送的webView
     * @param response    回调接口
     */
    void requestTo(String handlerName, HyPRWebView webView, INativeResponse response, JSONObject data);

    /**
     * 单向通信，带自定义js代码
     *
     * @param handlerName    对应js里面的handlerName
     * @param json           要传的数据
     * @param javascriptCode 自定义js代码
     */
    public void sendTo(HyPRWebView hyPRWebView, String handlerName, JSONObject json, String javascriptCode);

    /**
     * 双向通信，标准跨端通信模式，原生调用js方法，js把情况告诉原生模式，带自定义js代码
     *
     * @param handlerName    对应js里面的handlerName
     * @param data           要传的数据
     * @param webView        为要发送的webView
     * @param response       回调接口
     * @param javascriptCode 自定义js代码
     */
    void requestTo(String handlerName, HyPRWebView webView, INativeResponse response, JSONObject data,
                   String javascriptCode);
    
    /**
     * 执行js代码
     *
     * @param handlerName    对应js里面的handlerName
     * @param data           要传的数据
     * @param webView        为要发送的webView
     * @param javascriptCode 自定义js代码
     * @param resultCallback 执行结果回调
     */
    void evaluateJavascript(String handlerName, HyPRWebView webView,
                                    JSONObject data,String javascriptCode, ValueCallback<String> resultCallback);


}
