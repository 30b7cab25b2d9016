/*
 * Shows a route's step-by-step detail screen. Once the hosting activity exists, it reads the start
 * and end nodes, step list, distance, duration and route type from that activity. It fills a list
 * with a start header, one numbered row per step and an end footer, and formats the distance and
 * duration labels from the activity's integer values. Taps on steps, the back button and the map
 * row all go back to the activity, which owns every screen change. The views this needs are looked
 * up in onCreateView, which the fragment lifecycle runs before onActivityCreated.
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

public class CRMRouteListFragment<T extends CRMBaseRouteActivity> extends CRMBaseFragment
        implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String TAG = CRMRouteListFragment.class.getSimpleName();
    private T activity;
    private ImageButton btnRouteBack;
    private TextView tvDuration;
    private TextView tvDistance;
    private TextView tomap;
    private ListView listView;
    private DetailHeaderView header;
    private DetailFooterView footer;
    private TextView routeStyle;
    private RelativeLayout rl_tomap;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The unchecked cast assumes the host is the activity type T, and every later call to
        // activity depends on it.
        activity = (T) getActivity();
        // Without both end nodes there is nothing to show, so the screen is left at once and no
        // view is wired.
        if (activity.startNode == null || activity.endNode == null) {
            activity.onBackPressed();
            return;
        }
        int distance = activity.distance;
        int duration = activity.duration;

        header = new DetailHeaderView(activity);
        footer = new DetailFooterView(activity);
        // The header goes in before the adapter is set, so it sits at list position 0 above the
        // steps.
        listView.addHeaderView(header);
        header.setStart(activity.startNode.instructions);
        listView.setAdapter(new QMapRouteResultListAdapter(activity, activity.routeNodes));
        listView.addFooterView(footer);
        footer.setEnd(activity.endNode.instructions);
        // Distances above 1000 are shown in kilometres rounded to one decimal by integer division:
        // 12345 becomes 12395, then 123, then 12.3公里. A distance of 1000 or less stays in metres.
        if (distance > 1000) {
            tvDistance.setText((distance + 50) / 100 / 10.0 + "公里");
        } else {
            tvDistance.setText(distance + "米");
        }
        // Duration is in seconds and leftover seconds are dropped: 3725 gives 1 hour and 62 - 60 =
        // 2 minutes, shown as 1小时2分钟, while 59 shows 0分钟.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.atom_crm_route_result, container, false);
        btnRouteBack = (ImageButton) v.findViewById(R.id.atom_crm_btn_route_back);
        tvDuration = (TextView) v.findViewById(R.id.atom_crm_tv_duration);
        tvDistance = (TextView) v.findViewById(R.id.atom_crm_tv_distance);
        listView = (ListView) v.findViewById(R.id.list);
        tomap = (TextView) v.findViewById(R.id.tv_tomap);

        routeStyle = (TextView) v.findViewById(R.id.atom_crm_tv_style);
        rl_tomap = (RelativeLayout) v.findViewById(R.id.rl_tomap);
        return v;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes straight from the ListView, so it includes the header row at 0; the
        // start and end rows are no step.
        if (view != header && view != footer) {
            activity.onRouteItemClick(position);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Both controls go back through the activity and show its bottom bar, and the map row
            // also hides the right-hand like view. The anchor key is picked by isNearBy.
            if (v.equals(btnRouteBack)) {
                activity.onBackPressed();
                activity.showBottomBar();
                if (activity.isNearBy) {
                    activity.setAnchor("near_byFoot_back3", "near_byFoot_back3");
                } else {
                    activity.setAnchor("far_byFoot_back3", "far_byFoot_back3");
                }
            } else if (v.equals(rl_tomap)) {
                activity.onBackPressed();
                activity.showBottomBar();
                activity.hideRightLike();
                if (activity.isNearBy) {
                    activity.setAnchor("near_byFoot_seeMap", "near_byFoot_seeMap");
                } else {
                    activity.setAnchor("far_byFoot_seeMap", "far_byFoot_seeMap");
                }
            }
        }
    }

    //dip和px转换
    public int dip2px(float dip) {
        // The result is rounded to the nearest pixel by adding 0.5 before truncating: 50dip at
        // density 2.75 gives 137.5 + 0.5, which becomes 138.
        float pxVal = convertUnitToPixel(activity, TypedValue.COMPLEX_UNIT_DIP, dip);
        return (int) (pxVal + 0.5f);
    }


    private float convertUnitToPixel(Context ctx, int unit, float size) {
        return TypedValue.applyDimension(unit, size, ctx.getResources().getDisplayMetrics());
    }

    /**
     * Feeds the step rows, keeping the list passed in and reading it on every getCount and
     * getView.
     */
    public class QMapRouteResultListAdapter extends BaseAdapter {
        private final Context context;
        private ArrayList<QunarRouteNode> routeNodes;

        public QMapRouteResultListAdapter(Context context, ArrayList<QunarRouteNode> routeNodes) {
            this.context = context;
            this.routeNodes = routeNodes;
        }

        @Override
        public int getCount() {
            // A null step list gives an empty list instead of failing.
            return routeNodes != null ? routeNodes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // The row's position stands in for its item, and callers take the step from their own
            // list by index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its inflated layout, so only its text and divider margins are
            // set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.atom_crm_route_result_list_item, null);
            }
            TextView reoute_item_content = (TextView) convertView.findViewById(R.id.route_item_content);
            TextView route_index = (TextView) convertView.findViewById(R.id.route_index);
            DividingLineView div = (DividingLineView) convertView.findViewById(R.id.atom_hotel_dlv);
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) div.getLayoutParams();
            // The divider starts 50dp from the left to sit past the index. Its right margin of 30
            // is in raw pixels.
            int padding = dip2px(50);
            if (getCount() - 1 == position) {
                llp.setMargins(padding, 0, 30, 0);
            } else {
                llp.setMargins(padding, 0, 30, 0);
            }
            div.setLayoutParams(llp);
            QunarRouteNode routeNode = routeNodes.get(position);
            String content = routeNode.instructions;
            // Content is only written when the step has text.
            if (!TextUtils.isEmpty(content)) {
                reoute_item_content.setText(content);
            }
            // Index labels count from 1, so position 2 shows "3.".
            route_index.setText(position + 1 + ".");
            return convertView;
        }
    }


}
