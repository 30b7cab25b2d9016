/*
 * Answers the JS "native.getDeviceInfo" call with one JSON object combining the GlobalEnv
 * identifiers, the application version info, this APK's version name and the version of a
 * requested hybrid package. Every field is gathered inside one try, so any exception sends a
 * single error reply instead of a partial object.
 */
package com.lantalio.atom.browser.patch.plugin.deviceInfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.QunarAPIErrorMessage;

/**
 * 设备相关信息
 */
public class DeviceInfoPlugin implements HyPlugin {
    private static final String TAG = HyPlugin.class.getName();

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    @PluginAnnotation(name = "native.getDeviceInfo")
    public void receiveJsMsg(JSResponse response, String bussinessName) {
        GlobalEnv env = GlobalEnv.getInstance();
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("uid", env.getUid());
            deviceInfo.put("uuid", env.getUUID());
            deviceInfo.put("gid", env.getGid());
            deviceInfo.put("pid", env.getPid());
            deviceInfo.put("vid", env.getVid());
            deviceInfo.put("cid", env.getCid());
            deviceInfo.put("sid", env.getSid());
            deviceInfo.put("mac", env.getMac());
            deviceInfo.put("versioninfo", QApplication.getVersionInfo());
            //获取APK版本名
            deviceInfo.put("versionName", getVersionName(response.getContextParam().hyView.getContext()));
            JSONObject object = response.getContextParam().data;
            // qpVersion is the version of the hybrid package named by "hybridId", or an empty
            // string when no id is given or the id is unknown.
            String key = "";
            if (object.containsKey("hybridId")) {
                String hyid = object.getString("hybridId");
                HybridInfo hybridInfo = HybridManager.getInstance().getHybridInfoById(hyid);
                if (hybridInfo != null) {
                    key += hybridInfo.version;
                } else {
                    key = "";
                }
            }
            deviceInfo.put("qpVersion", key);
        } catch (Exception e) {
            response.error(QunarAPIErrorMessage.GET_DATA_ERROR_CODE, "数据获取失败", null);
            LogTool.e(TAG, "获取信息失败", e);
            return;
        }
        response.success(deviceInfo);
    }

    /**
     * Reads versionName of this app's own package; if the lookup fails the stack trace is printed
     * and an empty string is returned, so the reply still succeeds.
     */
    private String getVersionName(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return version;
    }


}
