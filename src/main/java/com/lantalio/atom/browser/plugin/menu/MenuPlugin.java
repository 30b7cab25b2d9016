/*
 * Forwards the "showOptionMenu" and "hideOptionMenu" bridge actions, with the page's data
 * unchanged, to the base context of the web view that sent them. Each link from the response to
 * its context parameters, view and base context is checked first. A missing link ends the call
 * with error code -1.
 */
package com.lantalio.atom.browser.plugin.menu;

import com.lantalio.hy.context.HyIBaseContext;
import com.lantalio.hy.hywebview.HyPRWebView;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

public class MenuPlugin implements HyPlugin {

    @PluginAnnotation(name = "showOptionMenu|hideOptionMenu")
    @Override
    public void receiveJsMsg(JSResponse response, String action) {
        // A null response cannot carry an error, so the call simply ends.
        if (response == null) {
            return;
        }
        ContextParam contextParam = response.getContextParam();

        if (contextParam == null) {
            response.error(-1, "运行异常！", null);
            return;
        }
        HyPRWebView webView = contextParam.hyView;
        if (webView == null) {
            response.error(-1, "运行异常！", null);
            return;
        }
        HyIBaseContext baseContext = webView.getIBaseContext();
        if (baseContext == null) {
            response.error(-1, "运行异常！", null);
            return;
        }
        // Both actions go to the same receive call, where the base context tells them apart by the
        // action name; no success reply is sent here.
        if ("showOptionMenu".equals(action)) {
            baseContext.receive(action, response.getContextParam().data);
        } else if ("hideOptionMenu".equals(action)) {
            baseContext.receive(action, response.getContextParam().data);
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }
}
