/*
 * Stores the application instance in a static field during onCreate so other code can reach a
 * Context, and reports the app's own package name and version code as a JSON array string.
 */
package com.lantalio.core.basectx.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * app的Application基类，持有全局Context
 */
public class QApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getContext returns null.
        context = this;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 组件版本列表，JSON数组[{"packageName":..,"version":..}]；这里只有app自身一个包
     */
    public static String getVersionInfo() {
        JSONArray array = new JSONArray();
        // Before onCreate has run, context is null and the result is the empty array "[]".
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                JSONObject item = new JSONObject();
                item.put("packageName", info.packageName);
                // versionCode is the integer version from the manifest, not the version name.
                item.put("version", info.versionCode);
                array.add(item);
            } catch (Exception e) {
                // A failed lookup is printed, and the result is then "[]" as well.
                e.printStackTrace();
            }
        }
        return array.toJSONString();
    }
}
