/*
 * Answers a JS "checkapps" call by reporting, for each URL scheme in the request's "schemes"
 * array, whether any installed activity can handle a VIEW intent for it. receiveJsMsg turns each
 * entry into a scheme URI, asks isInstallApp, and collects the answers in one JSON object keyed by
 * the original entry.
 */
package com.lantalio.atom.browser.patch.plugin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.QunarAPIErrorMessage;

import java.util.List;

/**
 * 检测app是否安装
 */
public class CheckApps implements HyPlugin {

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    @PluginAnnotation(name = "checkapps")
    public void receiveJsMsg(JSResponse response, String bussinessName) {
        // A null response, context or data gets no reply at all; only a data object lacking
        // "schemes" gets the empty-parameter error.
        if (null != response) {
            ContextParam contextParam = response.getContextParam();
            if (null != contextParam) {
                JSONObject message = contextParam.data;
                if (null != message) {
                    if (message.containsKey("schemes")) {
                        JSONArray array = message.getJSONArray("schemes");
                        JSONObject object = new JSONObject();
                        for (int i = 0; i < array.size(); i++) {
                            String item = array.getString(i);
                            String itemTemp = item;
                            if (item != null && !itemTemp.contains("://")) {
                                itemTemp += "://";
                            }
                            // A null or empty entry fails the whole request with one error, even
                            // after earlier entries were checked; no partial result is sent.
                            if (!TextUtils.isEmpty(item)) {
                                if (isInstallApp(itemTemp)) {
                                    //安装了
                                    object.put(item, true);
                                } else {
                                    //没有安装
                                    object.put(item, false);
                                }
                            } else {
                                response.error(QunarAPIErrorMessage.PARAMETER_TYPE_ILLEGAL_CODE, "参数类型不合法", null);
                                return;
                            }
                        }
                        // An empty schemes array replies with an empty object.
                        response.success(object);
                    } else {
                        response.error(QunarAPIErrorMessage.PARAMETER_CAN_NOT_EMMPTY_CODE, "参数不能为空", null);
                    }
                }
            }
        }
    }
    /**
     * 判断是否安装该应用
     */
    private boolean isInstallApp(String uri) {
        PackageManager pm = ProjectManager.getInstance().getContext().getPackageManager();
        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        List<ResolveInfo> info = pm.queryIntentActivities(intent2, PackageManager.GET_ACTIVITIES);
        // A match in any app's activities counts as installed.
        if (info.size() >= 1) {
            return true;
        }
        return false;
    }


}
