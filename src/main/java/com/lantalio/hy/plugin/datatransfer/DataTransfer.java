/*
 * Echo plugin for "data.transfer": outside release mode it sends the page's data back unchanged as
 * a success reply, and in release mode it sends no reply.
 */
package com.lantalio.hy.plugin.datatransfer;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * 此插件用于在非release模式下将H5传来的数据原样回传
 */
public class DataTransfer implements HyPlugin {
    @Override
    @PluginAnnotation(name = "data.transfer")
    public void receiveJsMsg(final JSResponse jsResponse, String handlerName) {
        if(!ProjectManager.getInstance().isRelease()) {
            JSONObject jsonObject = jsResponse.getContextParam().data;

            jsResponse.success(jsonObject);
        }
    }

    /**
     * The plugin keeps no state, so there is nothing to set up or release.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }
}
