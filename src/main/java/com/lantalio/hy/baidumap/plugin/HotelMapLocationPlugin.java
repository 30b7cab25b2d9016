/*
 * Handles the page's "hotel.openLocation" call by checking its coordinates, coordinate type and
 * mainland flag, then opening a map. Errors go back through jsResponse.error with -1 for bad
 * values and -2 for a missing type or flag. For points in mainland China the coordinates are
 * converted to bd09 and passed with the name, address and scale to HotelPointMapActivity.
 * Otherwise an ACTION_VIEW intent with a geo URI lets any installed map app show the point and the
 * page is told it succeeded.
 */
package com.lantalio.hy.baidumap.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.lantalio.hy.baidumap.HotelPointMapActivity;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.QunarAPIErrorMessage;
import com.lantalio.tools.log.QLog;

/**
 * hotel.openLocation
 */
public class HotelMapLocationPlugin implements HyPlugin {

    public void onCreate() {

    }

    public void onDestory() {

    }

    @PluginAnnotation(name = "hotel.openLocation")
    public void receiveJsMsg(JSResponse jsResponse, String bridgeName) {

        // With no context param or no data the call returns without any answer to the page.
        if (jsResponse.getContextParam() == null || jsResponse.getContextParam().data == null) {
            return;
        }

        JSONObject jsonObject = jsResponse.getContextParam().data;

        String name = jsonObject.getString("name");
        String address = jsonObject.getString("address");
        String type = jsonObject.getString("type");

        // Only presence is checked here; a present but non-numeric value fails in the parse just
        // below.
        if (!jsonObject.containsKey("latitude") || !jsonObject.containsKey("longitude")) {
            jsResponse.error(QunarAPIErrorMessage.PARAMETER_CAN_NOT_EMMPTY_CODE, "经纬度参数不能为空", null);
            return;
        }

        double latitude;
        double longitude;

        try {
            latitude = jsonObject.getDouble("latitude");
            longitude = jsonObject.getDouble("longitude");
        } catch (Exception e) {
            jsResponse.error(-1, "经纬度参数异常", null);
            return;
        }

        // Bounds are inclusive: latitude 90.0 passes, 90.1 is rejected.
        if (latitude < -90.0 || latitude > 90.0 || longitude < -180.0 || longitude > 180.0) {
            jsResponse.error(-1, "经纬度范围不对", null);
            return;
        }

        // The type must match exactly, so "WGS84" in upper case is rejected with the -1 message.
        if (TextUtils.isEmpty(type)) {
            jsResponse.error(-2, "地图类型没有传", null);
            return;
        } else if (!type.equals("wgs84") && !type.equals("bd09") && !type.equals("gcj02")) {
            jsResponse.error(-1, "地图类型错误，需为wgs84、gcj02、bd09中的一种，现在传入的为：" + type, null);
            return;
        } else {
            // For "bd09" no branch below runs, so the values pass through unchanged.
            BDLocation bdLocation = new BDLocation();
            bdLocation.setLatitude(latitude);
            bdLocation.setLongitude(longitude);
            // Converts to bd09 for the Baidu map screen; the geo intent below takes the point as
            // given.
            if (type.equals("wgs84")) {
                bdLocation = LocationTransform.transformFromWGS84ToBD09(bdLocation);
            } else if (type.equals("gcj02")) {
                bdLocation = LocationTransform.transformFromGCJ02ToBD09(bdLocation);
            }

            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
        }

        // The flag is only checked after coordinates and type pass, so an earlier error hides its
        // absence.
        if (!jsonObject.containsKey("inChinaMainland")) {
            jsResponse.error(-2, "inChinaMainland参数没有传", null);
            return;
        }

        boolean inChinaMainland = jsonObject.getBoolean("inChinaMainland");

        if (!inChinaMainland) {
            try {
                // Builds a URI such as "geo:39.9,116.4" from the JSON values as given.
                Uri uri = Uri.parse("geo:" + jsonObject.getDouble("latitude") + "," + jsonObject.getDouble("longitude"));

                Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);

                // Needed because the context comes from the web view and may not be an Activity.
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Context context = jsResponse.getContextParam().hyView.getContext();
                context.startActivity(mapIntent);
                jsResponse.success(null);
            } catch (Exception e) {
                jsResponse.error(-1, "打开手机地图失败！", null);
                QLog.e(e);
            }
        } else {

            int scale;

            try {
                // A missing scale gives a null Integer whose unboxing throws, so it lands in the
                // catch like a non-integer value.
                scale = jsonObject.getInteger("scale");
            } catch (Exception e) {
                jsResponse.error(-1, "scale值异常，需为整形", null);
                return;
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Keys match what HotelPointMapActivity reads, including "name" for the display name.
            bundle.putDouble("latitude", latitude);
            bundle.putDouble("longitude", longitude);
            bundle.putString("address", address);
            bundle.putString("name", name);
            bundle.putInt("scale", scale);
            intent.putExtras(bundle);

            Context context = jsResponse.getContextParam().hyView.getContext();
            intent.setClass(context, HotelPointMapActivity.class);
            context.startActivity(intent);
        }
    }
}
