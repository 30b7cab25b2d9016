/*
 * Handles the page-level bridge actions for opening, going back, refreshing the navigation bar,
 * reading init data, listing open pages and hiding the loading view. Most actions check their
 * parameters and forward the page's data to the sending view's base context, which does the actual
 * work. The page list is built here from HyActivityManager's activity items and their page infos.
 * Replies go through the same JSResponse, though some branches forward the request without sending
 * any reply.
 */
package com.lantalio.atom.browser.plugin.webview;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.HyActivityManager;
import com.lantalio.atom.browser.model.PageInfo;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.QunarAPIErrorMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class WebViewPlugin implements HyPlugin {

    private static final String TAG  = HyPlugin.class.getName();

    @PluginAnnotation(name = "webview.open|webview.back|navigation.refresh|webview.getInitData|view.list|webview.hideLoadView")
    @Override
    public void receiveJsMsg(JSResponse response, String action) {
        ContextParam param = response.getContextParam();
        if ("webview.open".equals(action)) {
            // With no data at all, this branch sends no reply.
            if (param.data != null) {
                String url = param.data.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    param.hyView.getIBaseContext().receive("webview.open", param.data);
                    response.success(null);
                } else {
                    response.error(QunarAPIErrorMessage.PARAMETER_ERROR_CODE, "URL不能为空", null);
                }
            }

        } else if ("webview.back".equals(action)) {
            if (param.data == null) {
                response.error(QunarAPIErrorMessage.PARAMETER_CAN_NOT_EMMPTY_CODE, "参数不能为空", null);
                return;
            } else {
                String name = param.data.getString("name");
                // A name is optional, but when given it must match a web view known to
                // HyActivityManager; otherwise the call fails with 20401 before anything is
                // forwarded.
                if (!TextUtils.isEmpty(name) && HyActivityManager.getInstance().hasWebView(name)==null) {
                    response.error(20401, "指定页面不存在", null);
                    return;
                }
            }
            LogTool.i("TEST","webview.back");
            // No success reply follows the back request.
            param.hyView.getIBaseContext().receive("webview.back", param.data);

        }  else if ("navigation.refresh".equals(action)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The data is wrapped under a "data" key rather than passed as is.
                jsonObject.put("data", param.data);
                param.hyView.getIBaseContext().receive("navigation.refresh", jsonObject);
            } catch (Exception e) {
                LogTool.e(TAG,"刷新导航条异常",e);
                response.error(20403,"刷新导航条异常",null);
            }
            LogTool.i("TEST","navigation.refresh");
        } else if("webview.getInitData".equals(action)){
            JSONObject json=null;
            try{
                String initData = param.hyView.getInitData();
                // A string that fails to parse, or that parses to something other than an object
                // such as an array, is caught and leaves json null, which becomes a data-error
                // reply.
                json = (JSONObject) JSONObject.parse(initData);
            } catch(Exception e) {
                e.printStackTrace();
            }
            if(json!=null){
                response.success(json);
            }else{
                response.error(QunarAPIErrorMessage.GET_DATA_ERROR_CODE,"数据获取失败",null);
            }
        } else if ("view.list".equals(action)) {
            List<HyActivityManager.ActivityItem> list=HyActivityManager.getInstance().getActivityItems();
            JSONArray jsonArrayList=new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                HyActivityManager.ActivityItem item=list.get(i);
                // A null item ends the whole scan, not just this item, so later activities are
                // left out.
                if(item==null){
                    break;
                }
                for (int j = 0; j < item.getPageInfos().size(); j++) {
                    PageInfo info=(PageInfo) item.getPageInfos().get(j);
                    // A null page info ends only the current activity's pages.
                    if(info==null){
                        break;
                    }
                    JSONObject jsonObject=new JSONObject();
                    if(!TextUtils.isEmpty(info.hybridId)){
                        jsonObject.put("hybridid",info.hybridId);
                    }
                    if(!TextUtils.isEmpty(info.name)){
                        jsonObject.put("name",info.name);
                    }
                    if(!TextUtils.isEmpty(info.url)){
                        try {
                            jsonObject.put("url",URLEncoder.encode(info.url,"UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    jsonArrayList.add(jsonObject);
                }
            }
            JSONObject responseJSON=new JSONObject();
            // The reply is shaped as {"list":[{"hybridid":..., "name":..., "url":...}, ...]}.
            responseJSON.put("list",jsonArrayList);
            response.success(responseJSON);
        }else if("webview.hideLoadView".equals(action)){
            // No data is forwarded, and the empty object sent back only confirms the request.
            param.hyView.getIBaseContext().receive("webview.hideLoadView", null);
            response.success(new JSONObject());
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }
}
