/*
 * Map pop-up that shows a location's name and address from a CRMDetailAroundInfo, inflated into
 * this LinearLayout itself.
 */
package com.lantalio.hy.baidumap.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.hy.baidumap.R;
import com.lantalio.hy.baidumap.model.CRMDetailAroundInfo;

/**
 * 打开位置页面的地图弹窗：名称和地址
 */
public class OpenLocationPopView extends LinearLayout {
	private TextView tvName, tvAddress;

	public OpenLocationPopView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.atom_map_location_popview, this, true);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAddress = (TextView) findViewById(R.id.tv_address);
	}

	public void setData(CRMDetailAroundInfo aroundInfo) {
		// A null info leaves both texts as they were, for example from an earlier call.
		if (aroundInfo != null) {
			// The name line shows the info's customerName field.
			tvName.setText(aroundInfo.customerName);
			// 没有地址时不留空行
			tvAddress.setVisibility(TextUtils.isEmpty(aroundInfo.address) ? GONE : VISIBLE);
			// The text is still set when hidden, so showing the view again needs a new setData
			// call with an address.
			tvAddress.setText(aroundInfo.address);
		}
	}
}
