/*
 * A JS bridge plugin that exposes "notification.enable". Calling it sets the static enabled flag
 * and keeps the caller's ContextParam, then answers with the device token and flushes any stored
 * message. The receivers read that shared static state to choose between sending a message to the
 * page at once and storing it. sendMessage parses the text and broadcasts it to the page's project
 * as "notification.receive".
 */
package com.vallalia.wagon.push.notification;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.LogTool;

/**
 * 推送消息类
 */
public class NotifyMessagePlugin implements HyPlugin {

	/**
	 * These two fields are static, so they are shared by every instance and by the receivers.
	 */
	private static boolean isEnable = false;
	private static ContextParam param = null;
	
	public static boolean isEnable(){
		return isEnable;
	}

	@Override
	public void onCreate() {

	}

	/**
	 * The param and the enabled flag are dropped here, so later messages are stored
	 * instead of being dropped.
	 */
	@Override
	public void onDestory() {
		isEnable = false;
		param = null;
	}

	public static void sendMessage(String data){
        JSONObject obj = null;
        try {
            // If parsing throws, obj stays null and null is passed on to the page.
            obj = (JSONObject) JSONObject.parse(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without a saved param, the message is neither sent nor stored here.
        if (param != null) {
            param.bridge.sendAll(param.hyView.getProject(), "notification.receive", obj);
        }
	}
	
	@Override
	@PluginAnnotation(name = "notification.enable")
	public void receiveJsMsg(JSResponse response, String data) {
		isEnable = true;
		// The param must be saved before the context is read from it on the next line.
		param = response.getContextParam();
		Context context=param.hyView.getContext();
		// The token reply comes first, then the stored message is flushed.
		getDeviceToken(context, response);
		String pushInfo = null;
		pushInfo = GetuiData.getInstance().getGetuiInfo();//获得保存的push数据
		if(!TextUtils.isEmpty(pushInfo)){
			LogTool.i("TEST","已经收到离线推送消息："+pushInfo.toString());
			sendMessage(pushInfo);
			GetuiData.getInstance().delGetuiInfo();
		}
	}

    /**
     * 获取设备deviceToken
     */
    private void getDeviceToken(Context context,JSResponse response) {
        // The result is empty until PushMainThreadReceiver has saved a client id. In that case
        // error code 1 is returned with deviceToken set to "".
        String deviceToken = ClientId.getClientId(context);
        LogTool.d("Test", "getDeviceToken() deviceToken = "+deviceToken);
    	if (TextUtils.isEmpty(deviceToken)) {
			
    		response.error(1, "no deviceToken", createJson(deviceToken));
		}else{
			response.success(createJson(deviceToken));
		}
    }
    /**
     * 封装返回的数据
     */
    private JSONObject createJson(String deviceToken) {

		JSONObject object = new JSONObject();
		try {
			object.put("deviceToken", deviceToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object;
	}
}
