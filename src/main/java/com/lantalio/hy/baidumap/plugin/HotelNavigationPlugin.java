/*
 * Handles the page's "scm.customer.route" call by reading a customer's name, address and
 * coordinates and opening CRMDetailMapActivity with them. Coordinates may arrive as JSON numbers
 * or numeric strings, but both must be the same kind. The values are kept in fields, so they
 * outlive a call and are reused when a later call carries no data. An empty name or a zero
 * coordinate brings up an alert instead, and launches within 3000 ms of the last launch are
 * ignored.
 */
package com.lantalio.hy.baidumap.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.baidumap.CRMDetailMapActivity;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * 导航插件
 */
public class HotelNavigationPlugin implements HyPlugin {
	private String customerName;
	private String address;
	private double latitude;
	private double longitude;
	/**
	 * Time in ms of the last launch that went through; 0 means the first launch always passes.
	 */
	private long lastClickTime = 0;

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestory() {
	}

	@Override
	@PluginAnnotation(name = "scm.customer.route")
	public void receiveJsMsg(JSResponse jsResponse, String handlerName) {
		// With no data, the fields left over from an earlier call are used; without a context
		// param there is no page to answer and no context to start from.
		if (jsResponse.getContextParam() == null) {
			return;
		}
		if (jsResponse.getContextParam() != null && jsResponse.getContextParam().data != null) {
			JSONObject data = jsResponse.getContextParam().data;
			customerName = data.getString("customerName");
			address = data.getString("address");
			// Read as raw objects so both numbers and strings can be accepted.
			Object lt = data.get("latitude");
			Object lg = data.get("longitude");
			if (lt == null || lg == null) {
				jsResponse.error(-1, "经纬度异常", null);
				return;
			}
			try {
				// Mixed kinds, e.g. a numeric latitude with a string longitude, are rejected.
				if (lt instanceof Number && lg instanceof Number) {
					latitude = ((Number) lt).doubleValue();
					longitude = ((Number) lg).doubleValue();
				} else if (lt instanceof String && lg instanceof String) {
					latitude = Double.parseDouble((String) lt);
					longitude = Double.parseDouble((String) lg);
				} else {
					jsResponse.error(-1, "经纬度参数类型异常", null);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		Context context = jsResponse.getContextParam().hyView.getContext();
		// Zero counts as missing, so a point with latitude exactly 0 is refused with the alert.
		if (TextUtils.isEmpty(customerName) || latitude == 0 || longitude == 0) {
			new AlertDialog.Builder(context).setTitle("提示").setMessage("  酒店数据异常，无法使用路径规划功能！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			return;
		}
		startNavigation(context);
	}

	private void startNavigation(Context context) {

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putDouble("latitude", latitude);// 纬度
		bundle.putDouble("longitude", longitude);// 经度
		bundle.putString("address", address);// 地址
		bundle.putString("customerName", customerName);// 客源名

		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// The extras are built on every call, but the activity starts only outside the
		// double-click window.
		if (!isFastDoubleClick()) {
			intent.setClass(context, CRMDetailMapActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Returns true when the last accepted launch was under 3000 ms ago; rejected calls leave
	 * lastClickTime alone. E.g. a launch at 10000, a call at 12000 (gap 2000) is refused, and one
	 * at 13500 (gap 3500) passes and becomes the new mark.
	 */
	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A gap of zero or less, as after the clock is set back, is accepted.
		if (0 < timeD && timeD < 3000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
