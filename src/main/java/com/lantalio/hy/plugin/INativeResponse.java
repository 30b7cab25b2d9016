/*
 * Callback with a start hook and a hook receiving the reply JSONObject.
 */
package com.lantalio.hy.plugin;

import com.alibaba.fastjson.JSONObject;

/**
 * native调用H5后接收H5的回复
 */
public interface INativeResponse {

    void start();

    void receive(JSONObject jsonObject);
}
