/*
 * Serves the sendScheme and sendSchemeForResult calls by opening a native page through
 * SchemeDispatcher with the scheme URI from the request. The URI's scheme must end with the
 * project scheme from ProjectManager, otherwise a parameter error goes back. The result variant
 * stores the response in ProjectManager under a new random id and sends that id with the URI, so a
 * later result can be matched to it.
 */
package com.lantalio.hy.plugin.scheme;

import android.net.Uri;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.hywebview.HyPRWebView;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.QunarAPIErrorMessage;

import java.util.UUID;

public class SendScheme implements HyPlugin{

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    @PluginAnnotation(name = "sendScheme|sendSchemeForResult")
    public void receiveJsMsg(final JSResponse response, String action) {
        //获取scheme
        String scheme = response.getContextParam().data.getString("scheme");
        //判断scheme 是否可以跳转
        Uri uri = Uri.parse(scheme);
        String schemeName = uri.getScheme();
        if(schemeName == null || !schemeName.endsWith(ProjectManager.getInstance().getScheme())){
            response.error(QunarAPIErrorMessage.PARAMETER_ERROR_CODE, "参数错误", null);
        }else {
            ContextParam contextParam = response.getContextParam();
            HyPRWebView hyWebView = contextParam.hyView;
            if("sendScheme".equals(action)){
                //如果是跳转本地界面
                if(hyWebView != null) {
                    // Plain sendScheme never calls the response back.
                    SchemeDispatcher.sendScheme(hyWebView.getContext(), scheme);
                }
            }else if("sendSchemeForResult".equals(action)){
                //跳转本地界面，获取返回值，返回给js
                String callbackId = UUID.randomUUID().toString();
                ProjectManager.getInstance().setJsResponse(callbackId, response);
                if(hyWebView != null) {
                    Uri.Builder builder = uri.buildUpon();
                    builder.appendQueryParameter("HyCallbackId", callbackId);
                    SchemeDispatcher.sendScheme(hyWebView.getContext(), builder.toString());
                }
            }
        }
    }
}
