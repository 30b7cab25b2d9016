/*
 * Answers the "qunar.getChannel" JS call with a channel string. The string is read from the
 * application's manifest meta-data through the context of the calling web view and returned as
 * {"channel": value}.
 */
package com.lantalio.hotel.ugc.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

public class ChannelPlugin implements HyPlugin {
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @PluginAnnotation(name = "qunar.getChannel")
    public void receiveJsMsg(JSResponse response, final String handlerName) {
        final JSResponse jsResponse = response;
        // A null response gets no reply at all. A missing context param or web view gets error -1
        // instead of a channel.
        if (jsResponse != null) {
            if (jsResponse.getContextParam() != null && jsResponse.getContextParam().hyView != null) {
                String channel = getApplicationMetaData(jsResponse.getContextParam().hyView.getContext(), "QUNAR_CHANNEL");
                JSONObject result = new JSONObject();
                result.put("channel", channel);
                jsResponse.success(result);
            } else {
                jsResponse.error(-1, "param error!", null);
            }
        }
    }

    /**
     * Returns null when the package lookup throws NameNotFoundException or the key is absent from
     * the meta-data. That null is still put into the reply as the channel value.
     */
    private String getApplicationMetaData(Context ctx, String name) {
        PackageManager pm = ctx.getPackageManager();
        String msg = null;
        try {
            ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            msg = info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return msg;
    }
}
