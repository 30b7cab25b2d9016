/*
 * Handles the "react.open" JS call by turning its data into an app scheme URL for a react page and
 * dispatching that URL with the web view's context. The checks run in order: context param, data
 * object, at least one of hybridId or url, then module. Each failure sends its own error and
 * returns. url, module and initialProps are URL-encoded before being joined into the query string.
 * Success is reported only after sendScheme returns; if dispatch throws, the error is only logged
 * and no reply is sent.
 */
package com.lantalio.hotel.ugc.reactplugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.QunarAPIErrorMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReactOpenPlugin implements HyPlugin {
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @PluginAnnotation(name = "react.open")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        if (response != null) {
            if (response.getContextParam() == null) {
                response.error(QunarAPIErrorMessage.CRASH_CODE, "运行异常", null);
                return;
            }
            JSONObject jsonObject = response.getContextParam().data;
            if (jsonObject == null) {
                response.error(QunarAPIErrorMessage.PARAMETER_CAN_NOT_EMMPTY_CODE, "参数不能为空", null);
                return;
            }
            String hybridId = jsonObject.getString("hybridId");
            String url = jsonObject.getString("url");
            if (TextUtils.isEmpty(hybridId) && TextUtils.isEmpty(url)) {
                response.error(-1, "hybridid和url不能都为null", null);
                return;
            }
            if (!TextUtils.isEmpty(url)) {
                try {
                    // Java guarantees UTF-8 support, so these catch blocks only log.
                    url = URLEncoder.encode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    LogTool.e("wt_native", e.getMessage());
                }
            }
            String module = jsonObject.getString("module");
            if (TextUtils.isEmpty(module)) {
                response.error(-1, "modele is null", null);
                return;
            }
            try {
                module = URLEncoder.encode(module, "utf-8");
            } catch (UnsupportedEncodingException e) {
                LogTool.e("wt_native", e.getMessage());
            }
            String initialProps = jsonObject.getString("initialProps");
            if (!TextUtils.isEmpty(initialProps)) {
                try {
                    initialProps = URLEncoder.encode(initialProps, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    LogTool.e("wt_native", e.getMessage());
                }
            }
            // Null parts become empty strings, and hybridId is inserted unencoded. For example,
            // hybridId "h1" with module "Main", no url and no props gives
            // "...react?url=&hybridId=h1&module=Main&initialProps=".
            String scheme = "qunarhyaphonehotelugcsleep://react?url=" + (url == null ? "" : url) + "&hybridId=" + (hybridId == null ? "" : hybridId) + "&module=" + module + "&initialProps=" + (initialProps == null ? "" : initialProps);
            LogTool.i("wt_native", "react.open>" + scheme);
            try {
                SchemeDispatcher.sendScheme(response.getContextParam().hyView.getContext(), scheme);
                response.success(null);
            } catch (Exception e) {
                LogTool.e("wt_native", e.getMessage());
            }
        }
    }
}
