/*
 * Answers two JS bridge calls with one app lifecycle event each. Each call registers a Foreground
 * listener that waits for the matching transition: foreground for "ugc.onAppActive", background
 * for "ugc.onAppLeave". It then replies once with {"active": true|false} and unregisters itself.
 * The plugin lifecycle hooks do nothing.
 */
package com.lantalio.hotel.ugc.plugin;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.Foreground;

public class AppStatus implements HyPlugin {
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @PluginAnnotation(name = "ugc.onAppLeave|ugc.onAppActive")
    public void receiveJsMsg(JSResponse response, final String handlerName) {
        final JSResponse jsResponse = response;
        // The MyForeground object itself is discarded. The listener added in its constructor is
        // what keeps the response alive until the event fires.
        new MyForeground(jsResponse, handlerName);
    }

    class MyForeground {
        /**
         * 监听APP状态
         */
        MyForeground(final JSResponse jsResponse, final String handlerName) {
            Foreground.get().addListener(new Foreground.Listener() {
                public void onBecameForeground() {
                    // Transitions that don't match handlerName are ignored and leave the listener
                    // registered. Each JS call therefore gets at most one reply, and repeated
                    // calls each add their own listener.
                    if ("ugc.onAppActive".equals(handlerName)) {
                        final JSONObject res = new JSONObject();
                        res.put("active", true);
                        jsResponse.success(res);
                        Foreground.get().removeListener(this);
                    }
                }

                public void onBecameBackground() {
                    if ("ugc.onAppLeave".equals(handlerName)) {
                        final JSONObject res = new JSONObject();
                        res.put("active", false);
                        jsResponse.success(res);
                        Foreground.get().removeListener(this);
                    }
                }
            });
        }
    }
}
