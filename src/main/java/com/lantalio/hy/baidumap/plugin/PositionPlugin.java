/*
 * Answers the JS call "geolocation.getCurrentPosition" using the shared QunarLocation singleton. A
 * request is answered at once from the last fix if that fix was saved within maximumAge
 * milliseconds. Otherwise it is queued and a new Baidu location request starts. locationHandler
 * later receives a success or timeout message, answers every queued response with the same JSON,
 * clears the queue and stops locating. The time of the last fix is kept in preferences through
 * spUtil, so receiveJsMsg must set spUtil before startLocation runs.
 */
package com.lantalio.hy.baidumap.plugin;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class PositionPlugin implements HyPlugin {


    private QunarLocation qunarLocation = null;
    private SPUtil spUtil = null;
    /**
     * All queued requests are answered together by the next success or timeout message, so
     * repeated calls while locating share one result.
     */
    private final List<JSResponse> pendingResponses = new ArrayList<JSResponse>();

    /**
     * Runs on the thread that created the plugin. It relies on spUtil and the pending responses
     * having been set by receiveJsMsg before any location message arrives.
     */
    Handler locationHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = null;
            LogTool.i("TEST", "msg:" + msg.what);
            // The message codes come from GenerateRequestCode in QunarLocation and are compared by
            // value.
            if (msg.what == QunarLocation.Location_GPS_SUCCESS) {
                BDLocation location = qunarLocation.getLocation();
                // This saved time is what lets later requests within maximumAge reuse the cached
                // fix instead of locating again.
                spUtil.putLong("location_time", System.currentTimeMillis());// 保存定位时间
                jsonObject = createPositionJsonData(location);
                for (JSResponse response : pendingResponses) {
                    response.success(jsonObject);
                }
                pendingResponses.clear();
                qunarLocation.stopLocation();

                LogTool.i("TEST", "经度：" + location.getLatitude() + "; 纬度：" + location.getLongitude());
            } else if (msg.what == QunarLocation.MSG_TIME_OUT) {
                // On timeout every queued response gets error code 1 and JSON whose fields are
                // empty strings.
                jsonObject = createPositionJsonData((BDLocation) null);
                for (JSResponse response : pendingResponses) {
                    response.error(1, "location timeout", jsonObject);
                }
                pendingResponses.clear();
                qunarLocation.stopLocation();
            }
            super.handleMessage(msg);
        }
    };

    private void startLocation(JSONObject jsonObject, JSResponse jsResponse) {
        // Defaults in milliseconds: a 5000 ms timeout and a 3000 ms cache age.
        long timeout = 5 * 1000;
        long maximumAge = 3 * 1000;
        if (jsonObject != null) {
            // When data is present, high accuracy is off unless requested; with null data the
            // other branch turns it on.
            boolean enableHighAccuracy = false;
            if (jsonObject.containsKey("enableHighAccuracy")) {
                enableHighAccuracy = jsonObject.getBoolean("enableHighAccuracy");
            }
            if (jsonObject.containsKey("timeout")) {
                timeout = jsonObject.getLong("timeout");
            }
            if (jsonObject.containsKey("maximumAge")) {
                maximumAge = jsonObject.getLong("maximumAge");
            }
            startLocation(enableHighAccuracy, timeout, maximumAge, jsResponse);
        } else {
            startLocation(true, timeout, maximumAge, jsResponse);
        }
    }

    private void startLocation(boolean enableHighAccuracy, long timeout, long maximumAge, JSResponse jsResponse) {
        qunarLocation = QunarLocation.getInstance();
        qunarLocation.setLocationParameters(enableHighAccuracy, timeout);
        // Rebinds the singleton to this plugin's handler and the current view's context on every
        // request.
        qunarLocation.init(jsResponse.getContextParam().hyView.getContext(), locationHandler);

        long temp = spUtil.getLong("location_time");
        long currentTime = System.currentTimeMillis();
        // Example with the defaults: a fix saved at time t is reused for a request at t+2000 but
        // not at t+4000. temp > 0 requires that a time was stored earlier.
        if (temp > 0 && (currentTime - temp) <= maximumAge) {
            // The cached fix is whatever the singleton last received, whichever request produced
            // it.
            BDLocation location = qunarLocation.getLocation();
            JSONObject j = createPositionJsonData(location);
            jsResponse.success(j);
        } else {
            // Queued before locating starts, so the success or timeout message finds this response
            // in the list.
            pendingResponses.add(jsResponse);
            qunarLocation.startLocation();
        }

    }

    /**
     * Builds {type:"baidu", timestamp, coords:{latitude, longitude, altitude, accuracy, speed}}. A
     * null location gives the same shape filled with empty strings, and accuracy is always "-". If
     * a JSONException is caught, the result is null.
     */
    private JSONObject createPositionJsonData(BDLocation location) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", "baidu");

            if (location != null) {
                jsonObject.put(PositionEnum.TIMESTAPS.getName(), location.getTime());
                JSONObject coords = new JSONObject();
                coords.put(PositionEnum.LATITUDE.getName(), location.getLatitude());
                coords.put(PositionEnum.LONGITUDE.getName(), location.getLongitude());
                coords.put(PositionEnum.ALTITUDE.getName(), location.getAltitude());
                coords.put(PositionEnum.ACCURACY.getName(), "-");
                coords.put(PositionEnum.SPEED.getName(), location.getSpeed());
                jsonObject.put("coords", coords);
                LogTool.i("TEST", "Location json:" + coords.toString());

            } else {
                jsonObject.put(PositionEnum.TIMESTAPS.getName(), "");

                JSONObject coords = new JSONObject();
                coords.put(PositionEnum.LATITUDE.getName(), "");
                coords.put(PositionEnum.LONGITUDE.getName(), "");
                coords.put(PositionEnum.ALTITUDE.getName(), "");
                coords.put(PositionEnum.ACCURACY.getName(), "-");
                coords.put(PositionEnum.SPEED.getName(), "");
                jsonObject.put("coords", coords);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    @PluginAnnotation(name = "geolocation.getCurrentPosition")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String handlerName) {
        ContextParam contextParam = jsResponse.getContextParam();
        // Missing context or data leaves the request unanswered.
        if (contextParam != null && contextParam.data != null) {
            // A preferences file named "hy_location_info" is opened per request, before
            // startLocation reads the last fix time from it.
            spUtil = new SPUtil(contextParam.hyView.getContext(), "hy_location_info");
            startLocation(contextParam.data, jsResponse);
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }
}
