/*
 * Answers the JavaScript call network.getType by looking up a network type description for the
 * application context held by ProjectManager and returning it to the page.
 */
package com.lantalio.hy.plugin.network;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.NetworkUtil;

public class NetworkType implements HyPlugin {

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    @PluginAnnotation(name = "network.getType")
    public void receiveJsMsg(JSResponse response, String action) {
        String netWorkType = NetworkUtil.getNetworkTypeDescription(ProjectManager.getInstance().getContext());
        JSONObject returnObj = new JSONObject();
        // A JSONException here is only printed, and success is still sent, so the page may get an
        // object without the networkType key.
        try {
            returnObj.put("networkType", netWorkType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response.success(returnObj);
    }
}
