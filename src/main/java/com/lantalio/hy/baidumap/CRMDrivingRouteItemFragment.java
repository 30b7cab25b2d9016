/*
 * Fragment listing the step-by-step instructions of a driving route that the hosting route
 * activity has already computed. onCreateView inflates and looks up the views first.
 * onActivityCreated then reads start and end nodes, distance, duration, route type and the step
 * list from the activity. It formats them into header, footer, summary texts and a numbered list,
 * and sends list and button clicks back to activity methods. It must be hosted by a
 * CRMBaseRouteActivity subclass.
 */
package com.lantalio.hy.baidumap;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.hy.baidumap.view.DetailFooterView;
import com.lantalio.hy.baidumap.view.DetailHeaderView;
import com.lantalio.hy.baidumap.view.DividingLineView;
import com.vallalia.sdk.mapapi.entity.QunarRouteNode;

import java.util.ArrayList;

public class CRMDrivingRouteItemFragment<T extends CRMBaseRouteActivity>
		extends CRMBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	public static final String TAG = "CRMDrivingRouteItemFragment";

	private ListView listView;
	private T activity;
	private TextView tvDistance;
	private TextView tvDuration;
	private TextView routeStyle;
	private TextView tomap;
	private DetailHeaderView header;
	private DetailFooterView footer;
	private RelativeLayout rl_tomap;

	private ImageButton btnRouteBack;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Unchecked cast to the generic type; if either endpoint is missing the fragment backs out
		// before any view is set up.
		activity = (T) getActivity();
		if (activity.startNode == null || activity.endNode == null) {
			activity.onBackPressed();
			return;
		}
		int distance = activity.distance;
		int duration = activity.duration;
		header = new DetailHeaderView(activity);
		footer = new DetailFooterView(activity);

		// The header is added before setAdapter and the footer after; the header takes list
		// position 0.
		listView.addHeaderView(header);
		header.setStart(activity.startNode.instructions);
		listView.setAdapter(new QMapRouteResultListAdapter(activity,
				activity.routeDrivingItemNodes));
		listView.addFooterView(footer);
		footer.setEnd(activity.endNode.instructions);

		// Rounds to one decimal kilometre with integer division, e.g. 12345 m gives (12395 / 100)
		// = 123, then 12.3 km. Exactly 1000 m still shows in metres.
		if (distance > 1000) {
			tvDistance
					.setText((double) ((distance + 50) / 100) / 10 + "公里");
		} else {
			tvDistance.setText(distance + "米");
		}
		// Seconds split into hours and leftover minutes, e.g. 3725 s gives 1 hour and 62 - 60 = 2
		// minutes; seconds below a minute are dropped.
		int hours = duration / 3600;
		int minite = duration / 60 - hours * 60;
		if (hours > 0) {
			tvDuration.setText(hours + "小时" + minite + "分钟");
		} else {
			tvDuration.setText(minite + "分钟");
		}

		routeStyle.setText(activity.routeType);

		listView.setOnItemClickListener(this);
		btnRouteBack.setOnClickListener(this);
		rl_tomap.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.atom_crm_route_driving_result,
				container, false);
		btnRouteBack = (ImageButton) v
				.findViewById(R.id.atom_crm_btn_route_back);
		tvDuration = (TextView) v.findViewById(R.id.atom_crm_tv_duration);
		tvDistance = (TextView) v.findViewById(R.id.atom_crm_tv_distance);
		listView = (ListView) v.findViewById(R.id.list);
		tomap = (TextView) v.findViewById(R.id.tv_tomap);
		routeStyle = (TextView) v.findViewById(R.id.atom_crm_tv_style);
		rl_tomap = (RelativeLayout) v.findViewById(R.id.rl_tomap);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position counts the header row, so the first step arrives as 1.
		if (view != header && view != footer) {
			activity.onDrivingRouteItemClick(position);
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			if (v.equals(btnRouteBack)) {

				activity.hideDrivingFragmentContainer();
				activity.showDrivingBottomBar();
				activity.hideRightLike();

				if (activity.isNearBy) {
					activity.setAnchor("near_byCar_back3", "near_byCar_back3");
				} else {
					activity.setAnchor("far_byCar_back3", "far_byCar_back3");
				}

			} else if (v.equals(rl_tomap)) {
				activity.hideAllFragmentContainer();
				activity.showDrivingBottomBar();
				activity.hideRightLike();
				activity.onDrivingDetail2MapClick();
				activity.routeType = "驾车";

				if (activity.isNearBy) {
					activity.setAnchor("near_byCar_seeMap",
							"near_byCar_seeMap");
				} else {
					activity.setAnchor("far_byCar_seeMap", "far_byCar_seeMap");
				}
			}
		}
	}

	public class QMapRouteResultListAdapter extends BaseAdapter {
		private ArrayList<QunarRouteNode> routeNodes;
		private final Context context;

		public QMapRouteResultListAdapter(Context context,
				ArrayList<QunarRouteNode> routeNodes) {
			this.context = context;
			this.routeNodes = routeNodes;
		}

		@Override
		public int getCount() {
			// A null step list shows as an empty list.
			return routeNodes != null ? routeNodes.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.atom_crm_route_result_list_item, null);
			}

			TextView reoute_item_content = (TextView) convertView
					.findViewById(R.id.route_item_content);
			TextView route_index = (TextView) convertView
					.findViewById(R.id.route_index);

			DividingLineView div = (DividingLineView) convertView
					.findViewById(R.id.atom_hotel_dlv);

			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) div
					.getLayoutParams();

			int padding = dip2px(50);
			if (this.getCount() - 1 == position) {
				llp.setMargins(padding, 0, 30, 0);
			} else {
				llp.setMargins(padding, 0, 30, 0);
			}
			div.setLayoutParams(llp);

			QunarRouteNode routeNode = routeNodes.get(position);
			String content = routeNode.instructions;
			if (!TextUtils.isEmpty(content)) {
				reoute_item_content.setText(content);
			}
			// Numbering is 1-based, e.g. position 0 shows "1.".
			route_index.setText(position + 1 + ".");

			return convertView;
		}

	}

	/**
	 * Rounds the DIP-to-pixel result to the nearest pixel, e.g. 50 dp at density 1.5 gives 75.0 +
	 * 0.5, cast to 75. It uses the activity field, so it is only usable after onActivityCreated.
	 */
	public int dip2px(float value) {

		return (int) (convertUnitToPixel(activity,
				TypedValue.COMPLEX_UNIT_DIP, value) + 0.5f);
	}

	private float convertUnitToPixel(Context context, int unit, float in) {
		return TypedValue.applyDimension(unit, in,
				context.getResources().getDisplayMetrics());
	}
}
