/*
 * Answers JavaScript bridge calls from the hybrid web view. receiveJsMsg routes the "checkJsApi"
 * action to checkJsApi, which reports which requested handler names the view's plugin manager
 * knows. It routes "getIDs" to getIDs, which returns device and session identifiers read from the
 * GlobalEnv singleton. Each handler replies through the same JSResponse: success carries a JSON
 * object, and error carries a code and a message. openLocation takes a response of the same shape
 * and hands a coordinate pair to whichever map app handles geo URIs.
 */
package com.lantalio.atom.browser.plugin.common;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.QunarAPIErrorMessage;
import com.lantalio.tools.log.QLog;

import java.util.List;

public class CommPlugin implements HyPlugin {



    @PluginAnnotation(name = "checkJsApi|getIDs")
    @Override
    public void receiveJsMsg(JSResponse response, String action) {
        // Any action other than these two falls through without a reply.
        if ("checkJsApi".equals(action)) {
            checkJsApi(response);
        } else if("getIDs".equals(action)) {
            getIDs(response);
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    public void checkJsApi(JSResponse response) {
        ContextParam contextParam = response.getContextParam();
        // With no context parameters nothing is sent back, so the JS caller gets neither success
        // nor error.
        if(contextParam != null){
                LogTool.i("checkJsApi"," params"+contextParam.data);
                try {
                    JSONArray param = contextParam.data.getJSONArray("jsApiList");
                    JSONObject rsData = new JSONObject();
                    // These are the names registered with the current view's plugin manager, and
                    // membership in this list decides true or false for each requested name.
                    List<String> list = response.getContextParam().hyView.getProject().getPluginManager().getHanderNameInfo();
                    // Example: jsApiList ["a", "", "b"] with only "a" registered yields
                    // {"a":true,"b":false}. Empty entries are skipped, and a repeated name just
                    // rewrites its key.
                    for(int i=0;i<param.size();i++) {
                        String jaName = param.getString(i);
                        if(!TextUtils.isEmpty(jaName)){
                            if(list.contains(jaName)) {
                                rsData.put(jaName, true);
                            } else {
                                rsData.put(jaName, false);
                            }
                        }
                    }
                    response.success(rsData);

                } catch(Exception e) {
                    response.error(QunarAPIErrorMessage.CRASH_CODE,"发生异常",null);
                    QLog.e(e);
                }

        }
    }

    /**
     * 获取UID GID PID CID VID SID
     * @param response
     */
    public void getIDs(JSResponse response) {
        // The six IDs are read from the GlobalEnv singleton at call time and sent back under
        // lower-case keys, together with the app version info.
        String uid = GlobalEnv.getInstance().getUid();
        String gid = GlobalEnv.getInstance().getGid();
        String pid = GlobalEnv.getInstance().getPid();
        String vid = GlobalEnv.getInstance().getVid();
        String cid = GlobalEnv.getInstance().getCid();
        String sid = GlobalEnv.getInstance().getSid();
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
            data.put("gid", gid);
            data.put("pid", pid);
            data.put("vid", vid);
            data.put("cid", cid);
            data.put("sid", sid);
            data.put("versioninfo", QApplication.getVersionInfo());
            response.success(data);
        } catch (JSONException e) {
            response.error(QunarAPIErrorMessage.GET_DATA_ERROR_CODE, "数据获取失败", null);
            QLog.e(e);
        }
    }

    public void openLocation(JSResponse response) {
        ContextParam contextParam = response.getContextParam();
        if (contextParam != null) {
            try {
                JSONObject params = contextParam.data;
                float latitude = params.getFloat("latitude");
                float longitude = params.getFloat("longitude");
                // Example: latitude 39.9 and longitude 116.4 give "geo:39.9,116.4".
                Uri uri = Uri.parse("geo:" + latitude + "," + longitude);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // The new-task flag lets the start succeed when the view's context is not an
                // Activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                response.getContextParam().hyView.getContext().startActivity(it);
                response.success(null);
            } catch (Exception e) {
                response.error(QunarAPIErrorMessage.CRASH_CODE,"打开手机地图失败！",null);
                QLog.e(e);
            }

        }
    }
}
