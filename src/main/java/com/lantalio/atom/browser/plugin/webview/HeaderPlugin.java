/*
 * Passes the navigation bar actions "navigation.display" and "navigation.displayStatus" to the
 * sending view's base context. Each call builds a fresh object holding the request id and the
 * page's data, so the receiver also gets the id of the JS call.
 */
package com.lantalio.atom.browser.plugin.webview;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

public class HeaderPlugin implements HyPlugin {

    @PluginAnnotation(name = "navigation.display | navigation.displayStatus")
    @Override
    public void receiveJsMsg(JSResponse response, String action) {
        // Context parameters, view and base context are used without null checks, and no reply is
        // sent from here.
        ContextParam param = response.getContextParam();
        if ("navigation.display".equals(action)) {
            JSONObject params = new JSONObject();
            params.put("id", param.id);
            params.put("data", param.data);
            param.hyView.getIBaseContext().receive("navigation.display", params);
        } else if ("navigation.displayStatus".equals(action)) {
            JSONObject params = new JSONObject();
            params.put("id", param.id);
            params.put("data", param.data);
            param.hyView.getIBaseContext().receive("navigation.displayStatus", params);

        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }
}
