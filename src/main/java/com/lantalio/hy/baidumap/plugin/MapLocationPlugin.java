/*
 * Handles the JS message "openLocation" by reading customerName, address, latitude and longitude
 * from the request data. It opens PointMapActivity with them as Bundle extras, or answers with an
 * error if any value is empty.
 */
package com.lantalio.hy.baidumap.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.baidumap.PointMapActivity;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.QunarAPIErrorMessage;

/**
 * 功    能：  送达位置
 */
public class MapLocationPlugin implements HyPlugin {
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @PluginAnnotation(name = "openLocation")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String uri) {
        // Without a context parameter or data, nothing happens and the JS side gets no response at
        // all.
        if(jsResponse.getContextParam() != null && jsResponse.getContextParam().data != null){
            JSONObject params = jsResponse.getContextParam().data;
            String customerName = params.getString("customerName");
            String address = params.getString("address");
            String latitude = params.getString("latitude");
            String longitude = params.getString("longitude");

            if (!TextUtils.isEmpty(customerName) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(latitude)
                    && !TextUtils.isEmpty(longitude)) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Double.parseDouble throws NumberFormatException for text that is not a number,
                // and that exception propagates out of this method.
                bundle.putDouble("latitude",Double.parseDouble(latitude));
                bundle.putDouble("longitude",Double.parseDouble(longitude));
                bundle.putString("address",address);
                bundle.putString("customerName",customerName);
                intent.putExtras(bundle);
                // The activity is started from the hyView's context. No success response is sent
                // on this path.
                Context context = jsResponse.getContextParam().hyView.getContext();
                intent.setClass(context,PointMapActivity.class);
                context.startActivity(intent);
            } else {
                // Reached when any one of the four values is null or an empty string.
                jsResponse.error(QunarAPIErrorMessage.PARAMETER_CAN_NOT_EMMPTY_CODE,"参数不能为空", null);
            }
        }
    }
}
