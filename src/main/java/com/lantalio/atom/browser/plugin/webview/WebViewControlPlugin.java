/*
 * Passes the "webview.attribute" action's data to the sending view's base context and reports
 * success. If the page sent no data, it returns a parameter-cannot-be-empty error instead. The
 * action argument is not inspected, so every message routed here is treated as that action.
 */
package com.lantalio.atom.browser.plugin.webview;

import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.QunarAPIErrorMessage;

public class WebViewControlPlugin implements HyPlugin {

    @PluginAnnotation(name = "webview.attribute")
    @Override
    public void receiveJsMsg(JSResponse response, String action) {
        ContextParam param = response.getContextParam();
        if (param.data != null) {
            param.hyView.getIBaseContext().receive("webview.attribute", param.data);
            response.success(null);
        } else {
            response.error(QunarAPIErrorMessage.PARAMETER_CAN_NOT_EMMPTY_CODE, "参数不能为空", null);
        }


    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }
}
