/*
 * Builds a map pop-up panel that shows a customer name and address from a CRMDetailAroundInfo. The
 * constructors inflate the layout into this LinearLayout and cache its three child views. Callers
 * then call setData to fill the text and can take the route button from getBtnRoute to attach
 * their own click handling.
 */
package com.lantalio.hy.baidumap.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.hy.baidumap.R;
import com.lantalio.hy.baidumap.model.CRMDetailAroundInfo;

/**
 * 地图弹窗view对象
 */

public class NavigationInfoPopView extends LinearLayout {
	private TextView tvName, tvSnippet;
	private TextView routeBtn;

	private Context ctx;

	public TextView getBtnRoute() {
	    return routeBtn;
	}
	
	public NavigationInfoPopView(Context context) {
		super(context);
		init(context);
	}

	public NavigationInfoPopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflating with attachToRoot true makes the layout's views children of this panel, so the
		// following findViewById calls search this panel.
		LayoutInflater.from(context).inflate(R.layout.atom_crm_around_popview,
				this, true);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvSnippet = (TextView) findViewById(R.id.tv_address);
		routeBtn = (TextView) findViewById(R.id.icon);
		ctx = context;
	}

	/**
	 * Does nothing when aroundInfo is null; otherwise customerName must be non-null because its
	 * length is read directly.
	 */
	public void setData(CRMDetailAroundInfo aroundInfo){
		if(aroundInfo!=null){
			// The address may wrap to at most 6 lines within 220dp; for example, at density 2.0
			// this is 220 × 2 = 440 px.
			tvSnippet.setMaxWidth(px(220));
			tvSnippet.setSingleLine(false);
			tvSnippet.setMaxLines(6);
			// Names longer than 12 characters are cut to their first 12 characters plus an
			// ellipsis, so a 15-character name is shown as 13 characters.
			tvName.setText(aroundInfo.customerName.length()<=12?aroundInfo.customerName
					:aroundInfo.customerName.substring(0,12)+"\u2026");
			// An empty or null address hides the address view entirely instead of leaving a blank
			// line.
			tvSnippet.setVisibility(TextUtils.isEmpty(aroundInfo.address)?GONE:VISIBLE);
			tvSnippet.setText(aroundInfo.address);
		}
	}

	

	/**
	 * dp 转 px
	 */
	public int px(float dp) {
		return (int) (dip2px(ctx, dp) + 0.5f);
	}

	/**
	 * Converts dp to pixels with the screen's display metrics and rounds to the nearest integer by
	 * adding 0.5 before truncating.
	 */
	public static int dip2px(Context context, float dpValue) {
		return (int) (convertUnitToPixel(TypedValue.COMPLEX_UNIT_DIP, dpValue,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	private static float convertUnitToPixel(int unit, float value,
			DisplayMetrics metrics) {
		return TypedValue.applyDimension(unit, value, metrics);
	}

}
