/*
 * Shows the steps of one chosen transit route. It reads the route's start and end nodes, step
 * list, distance, duration and route type from the hosting activity and lays them out as a header,
 * numbered step rows and a footer. The summary labels use kilometres to one decimal above 1000
 * metres, and hours plus minutes from seconds. A tap on a step or on the map controls returns the
 * user to the map through the activity and sets routeType to the transit label before logging an
 * anchor, while the back button only hides the transit container. All views are found in
 * onCreateView, which runs before onActivityCreated.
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

/**
 * <pre>
 *     desc   : 路线详情UI
 * </pre>
 */
public class CRMTransitRouteItemFragment<T extends CRMBaseRouteActivity> extends CRMBaseFragment
        implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    public static final String TAG = CRMTransitRouteItemFragment.class.getSimpleName();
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
        // The cast to T is unchecked, so the host must be the expected route activity.
        activity = (T) getActivity();
        // Missing start or end nodes close the screen before any view is wired or filled.
        if (activity.startNode == null || activity.endNode == null) {
            activity.onBackPressed();
            return;
        }
        header = new DetailHeaderView(activity);
        footer = new DetailFooterView(activity);
        int distance = activity.distance;
        int duration = activity.duration;
        // Adding the header before setting the adapter puts it at position 0, followed by the step
        // rows and then the footer.
        listView.addHeaderView(header);
        header.setStart(activity.startNode.instructions);
        listView.setAdapter(new QMapRouteResultListAdapter(activity,
                activity.routeTransitItemNodes));
        listView.addFooterView(footer);
        footer.setEnd(activity.endNode.instructions);
        // Example: 2460 metres becomes 2510, then 25, then 2.5公里. Distances of 1000 and below are
        // shown as whole metres.
        if (distance > 1000) {
            tvDistance.setText((distance + 50) / 100 / 10.0 + "公里");
        } else {
            tvDistance.setText(distance + "米");
        }
        // Duration is in seconds: 5400 gives 1 hour and 90 - 60 = 30 minutes, shown as 1小时30分钟,
        // and leftover seconds are dropped.
        int hours = duration / 3600;
        int minite = duration / 60 - hours * 60;
        if (hours > 0) {
            tvDuration.setText(hours + "小时" + minite + "分钟");
        } else {
            tvDuration.setText(minite + "分钟");
        }
        listView.setOnItemClickListener(this);
        btnRouteBack.setOnClickListener(this);
        // Both tomap and rl_tomap are wired, and onClick treats a tap on either as the map action.
        tomap.setOnClickListener(this);
        rl_tomap.setOnClickListener(this);
        routeStyle.setText(activity.routeType);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.atom_crm_transit_route_detail_result, container, false);
        btnRouteBack = (ImageButton) v.findViewById(R.id.atom_crm_btn_route_back);
        tvDuration = (TextView) v.findViewById(R.id.atom_crm_tv_duration);
        tvDistance = (TextView) v.findViewById(R.id.atom_crm_tv_distance);
        listView = (ListView) v.findViewById(R.id.list);
        tomap = (TextView) v.findViewById(R.id.tv_tomap);
        rl_tomap = (RelativeLayout) v.findViewById(R.id.rl_tomap);
        routeStyle = (TextView) v.findViewById(R.id.atom_crm_tv_style);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The map is switched to before the item is selected, and routeType is then set to the
        // transit label so the map screen shows it. The start and end rows are no step.
        if (view == header || view == footer) {
            return;
        }
        // The position is passed on as the ListView reports it, with the header row counted.
        activity.onTransitDetail2MapClick();
        activity.onTransitRouteItemResultClick(position);
        activity.routeType = "公交";
        if (activity.isNearBy) {
            activity.setAnchor("near_byBus_seeMap", "near_byBus_seeMap");
        } else {
            activity.setAnchor("far_byBus_seeMap", "far_byBus_seeMap");
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Back only hides the transit container, so the route list under it stays as it was.
            // The anchor key is picked by isNearBy.
            if (v.equals(btnRouteBack)) {
                activity.hideTransitFragmentContainer();
                if (activity.isNearBy) {
                    activity.setAnchor("near_byBus_back3", "near_byBus_back3");
                } else {
                    activity.setAnchor("far_byBus_back3", "far_byBus_back3");
                }
            } else if (v.equals(rl_tomap) || v.equals(tomap)) {
                // Unlike an item tap, the map button first hides every fragment container, brings
                // back the bottom bar and hides the right-hand like view before switching to the
                // map.
                activity.hideAllFragmentContainer();
                activity.showBottomBar();
                activity.hideRightLike();
                activity.onTransitDetail2MapClick();
                activity.routeType = "公交";
                if (activity.isNearBy) {
                    activity.setAnchor("near_byBus_seeMap", "near_byBus_seeMap");
                } else {
                    activity.setAnchor("far_byBus_seeMap", "far_byBus_seeMap");
                }
            }
        }
    }

    //dip和px转换
    public int dip2px(float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 50dip at density 1.5 is 75.0,
        // which stays 75.
        float pxVal = convertUnitToPixel(activity, TypedValue.COMPLEX_UNIT_DIP, dip);
        return (int) (pxVal + 0.5f);
    }


    private float convertUnitToPixel(Context ctx, int unit, float size) {
        return TypedValue.applyDimension(unit, size, ctx.getResources().getDisplayMetrics());
    }

    /**
     * Keeps the step list it is given and reads it for every row.
     */
    public class QMapRouteResultListAdapter extends BaseAdapter {
        private final Context context;
        private ArrayList<QunarRouteNode> routeTransitItemNodes;

        public QMapRouteResultListAdapter(Context context,
                                          ArrayList<QunarRouteNode> routeTransitItemNodes) {
            this.context = context;
            this.routeTransitItemNodes = routeTransitItemNodes;
        }

        @Override
        public int getCount() {
            // A null list yields no rows rather than an exception.
            return routeTransitItemNodes != null ? routeTransitItemNodes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows return their position as the item, and the step itself is read by index from
            // the kept list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated only when there is nothing to recycle. A reused row has its
            // margins, text and index set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout
                        .atom_crm_route_result_list_item, null);
            }
            TextView reoute_item_content = (TextView) convertView.findViewById(R.id
                    .route_item_content);
            TextView route_index = (TextView) convertView.findViewById(R.id.route_index);
            DividingLineView div = (DividingLineView) convertView.findViewById(R.id.atom_hotel_dlv);
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) div.getLayoutParams();
            // The divider's left margin is 50dp converted for this screen. The right margin of 30
            // is given in pixels.
            int padding = dip2px(50);
            if (getCount() - 1 == position) {
                llp.setMargins(padding, 0, 30, 0);
            } else {
                llp.setMargins(padding, 0, 30, 0);
            }
            div.setLayoutParams(llp);
            QunarRouteNode routeNode = routeTransitItemNodes.get(position);
            String content = routeNode.instructions;
            // A step with empty instructions leaves the content text as it is.
            if (!TextUtils.isEmpty(content)) {
                reoute_item_content.setText(content);
            }
            // The shown number is one-based, so position 0 is labelled "1.".
            route_index.setText(position + 1 + ".");
            return convertView;
        }
    }
}
