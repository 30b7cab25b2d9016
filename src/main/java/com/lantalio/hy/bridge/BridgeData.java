/*
 * Builds the JSON envelopes exchanged with JavaScript through one lazily created shared instance.
 * requestJson makes the outgoing call body with handlerName, callbackId and data. responseSuccess
 * and responseFail make replies that nest a ret flag and data under responseData next to
 * responseId, which is what JavaScript uses to match a reply to its request.
 */
package com.lantalio.hy.bridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * 原生与js通信传递数据的格式实体类
 */

public class BridgeData {
    private static BridgeData bridgeData = null;
    private static Object object = new Object();

    /**
     * Double-checked locking: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads from both creating one.
     */
    public static BridgeData getInstance() {
        if (bridgeData == null) {
            synchronized (object) {
                if (bridgeData == null) {
                    bridgeData = new BridgeData();
                }
            }
        }
        return bridgeData;
    }


    /**
     * 发送数据给js，callbackId——当前回调id，data——要发送的数据，handlerName——对应js的handleName,确保js端能找到对应的handle
     */
    public JSONObject requestJson(String handlerName, String callbackId, JSONObject data) {
        JSONObject call = new JSONObject();
        try {
            // An empty or null callbackId is left out, as is null data, so a one-way message may
            // carry only handlerName.
            if (!TextUtils.isEmpty(callbackId)) {
                call.put("callbackId", callbackId);
            }
            if (data != null) {
                call.put("data", data);
            }
            call.put("handlerName", handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return call;
    }

    /**
     * 调用原生接口成功，把返回数据给js
     *
     * @param responseId 回调id
     * @param data       要发送给js的数据
     */
    public JSONObject responseSuccess(String responseId, JSONObject data) {
        // Produces {"responseData":{"ret":true,"data":…},"responseId":id}. The data is stored as
        // given, even when it is null.
        JSONObject res = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("ret", true);
            object.put("data", data);
            res.put("responseData", object);
            res.put("responseId", responseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 调用原生接口失败，把错误码、错误信息和返回数据给js
     *
     * @param responseId 回调id
     */
    public JSONObject responseFail(String responseId, int errcode, String errmsg, JSONObject data) {
        // Same shape as a success reply, but with ret set to false and errcode and errmsg added
        // next to data inside responseData.
        JSONObject object = new JSONObject();
        JSONObject res = new JSONObject();
        try {
            object.put("ret", false);
            object.put("errcode", errcode);
            object.put("errmsg", errmsg);
            object.put("data", data);
            res.put("responseData", object);
            res.put("responseId", responseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

}
