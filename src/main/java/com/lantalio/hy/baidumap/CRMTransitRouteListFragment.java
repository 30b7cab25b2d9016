/*
 * Lists the transit routes for a trip, one row per route, naming its vehicles in order along with
 * total time, total distance and walking distance. onActivityCreated takes the activity's planned
 * routes and keeps only those with at least one vehicle step. From them it builds two parallel
 * lists: the vehicle titles per route and the routes themselves. The adapter writes both lists
 * back onto the activity, so the activity's routeVehicleNodes and transitRouteLines then hold only
 * the kept routes. Drawing a row also sets the activity's current transitRouteLine and vehicle
 * text, and a row tap sends its position to the activity.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交路线列表UI
 */
public class CRMTransitRouteListFragment<T extends CRMBaseRouteActivity> extends CRMBaseFragment
        implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    public static final String TAG = CRMTransitRouteListFragment.class.getSimpleName();
    private T activity;
    private ListView listView;
    /**
     * Working list of vehicle titles for the route being scanned, replaced for each route.
     */
    private ArrayList<String> vehicheNodes;
    /**
     * One title list per kept route, in the same order as rowRouteLines.
     */
    private ArrayList<ArrayList<String>> vehicheNodesList;
    /**
     * Routes kept by onGetTransitRouteResult, aligned index by index with vehicheNodesList.
     */
    private List<TransitRouteLine> rowRouteLines;

    /**
     * 公交路线规划数据
     */
    public List<TransitRouteLine> transitRouteLines;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (T) getActivity();
        // Without both end points no route list is built and the screen is left.
        if (activity.startNode == null || activity.endNode == null) {
            activity.onBackPressed();
            return;
        }
        transitRouteLines = activity.transitRouteLines;
        // Routes with no steps or no vehicle step are skipped, and only the kept routes are
        // handed to the adapter, so row positions match their routes.
        vehicheNodesList = onGetTransitRouteResult(transitRouteLines);
        listView.setAdapter(new QMapTransitRouteResultListAdapter(activity, vehicheNodesList,
                rowRouteLines));
        listView.setOnItemClickListener(this);
    }

    /**
     * 获取路线节点信息
     */
    public ArrayList<ArrayList<String>> onGetTransitRouteResult(List<TransitRouteLine>
                                                                        transitRouteLines) {
        // All three fields are replaced on every call, so results never mix with an earlier call.
        // Null or empty input returns an empty list.
        vehicheNodes = new ArrayList<String>();
        vehicheNodesList = new ArrayList<ArrayList<String>>();
        rowRouteLines = new ArrayList<TransitRouteLine>();
        if (transitRouteLines == null || transitRouteLines.isEmpty()) {
            return vehicheNodesList;
        }
        for (int i = 0; i < transitRouteLines.size(); i++) {
            TransitRouteLine transitRouteLine = transitRouteLines.get(i);
            List<TransitRouteLine.TransitStep> transitSteps = transitRouteLine.getAllStep();
            // A route with no steps adds nothing to either list.
            if (transitSteps == null || transitSteps.isEmpty()) {
                continue;
            }
            vehicheNodes = null;
            vehicheNodes = new ArrayList<String>();
            // Only steps carrying vehicle info add a title, so walking steps are skipped.
            for (TransitRouteLine.TransitStep step : transitSteps) {
                if (step.getVehicleInfo() != null) {
                    VehicleInfo v = step.getVehicleInfo();
                    String vehicheNode = v.getTitle();
                    vehicheNodes.add(vehicheNode);
                }
            }
            // Routes and title lists are added together so they stay aligned. Example: for three
            // routes where the second has only walking steps, the result has two title lists and
            // rowRouteLines holds the first and third routes.
            if (vehicheNodes.size() > 0) {
                vehicheNodesList.add(vehicheNodes);
                rowRouteLines.add(transitRouteLine);
                vehicheNodes = null;
            }
        }
        return vehicheNodesList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v =
                inflater.inflate(R.layout.atom_crm_transit_route_result, container, false);
        listView = (ListView) v.findViewById(R.id.transit_list);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the kept routes, which the adapter has already stored on the
        // activity.
        activity.onTransitRouteItemClick(position);
    }

    @Override
    public void onClick(View v) {

    }


    //dip和px转换
    public int dip2px(float dip) {
        // Rounds to the nearest pixel by adding 0.5 before truncating.
        float pxVal = convertUnitToPixel(activity, TypedValue.COMPLEX_UNIT_DIP, dip);
        return (int) (pxVal + 0.5f);
    }


    private float convertUnitToPixel(Context ctx, int unit, float size) {
        return TypedValue.applyDimension(unit, size, ctx.getResources().getDisplayMetrics());
    }

    /**
     * Reads its rows from the activity's routeVehicleNodes rather than a field of its own, so that
     * list must stay in step with transitRouteLines.
     */
    public class QMapTransitRouteResultListAdapter extends BaseAdapter {
        private TransitRouteLine transitRouteLine;
        private final Context context;
        private List<TransitRouteLine> transitRouteLines;

        public QMapTransitRouteResultListAdapter(Context context, ArrayList<ArrayList<String>> vehicheNodesList, List<TransitRouteLine> transitRouteLines) {
            this.context = context;
            // Both lists are written onto the activity here, replacing the routes it passed in
            // with the filtered ones.
            activity.routeVehicleNodes = vehicheNodesList;
            this.transitRouteLines = transitRouteLines;
            activity.transitRouteLines = transitRouteLines;
        }

        @Override
        public int getCount() {
            // A null title list gives no rows.
            return activity.routeVehicleNodes != null ? activity.routeVehicleNodes.size() : 0;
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
                convertView = LayoutInflater.from(context).inflate(R.layout
                        .atom_crm_transit_route_result_list_item, null);
            }
            TextView reoute_item_content = (TextView) convertView.findViewById(R.id.tv_transit_route);
            TextView reoute_item_time = (TextView) convertView.findViewById(R.id.tv_transit_time);
            TextView reoute_item_distance = (TextView) convertView.findViewById(R.id.tv_transit_distance);
            TextView tv_walk_distance = (TextView) convertView.findViewById(R.id.tv_walk_distance);
            // Each title list is non-empty, since onGetTransitRouteResult only keeps routes with a
            // vehicle, so get(0) below has a title.
            ArrayList<String> routeNode = activity.routeVehicleNodes.get(position);

            if (transitRouteLines == null || transitRouteLines.size() == 0) {
                convertView = null;
                Toast.makeText(activity, "获取公交路线出现错误", Toast.LENGTH_SHORT).show();
            } else {
                // The activity's current route and vehicle text are overwritten by every row
                // drawn, so they hold whichever row was drawn last.
                activity.transitRouteLine = transitRouteLines.get(position);
                StringBuilder content = new StringBuilder();
                // Titles are joined in step order: ["1路", "2路"] becomes "1路 —> 2路".
                content.append(routeNode.get(0));
                if (routeNode.size() > 1) {
                    for (int i = 1; i < routeNode.size(); i++) {
                        content.append(" —> ");
                        content.append(routeNode.get(i));
                    }
                }
                activity.setTransitRouteVehicleNodes(content.toString());
                if (!TextUtils.isEmpty(content.toString())) {
                    reoute_item_content.setText(content.toString());
                }

                // Above 1000 metres the distance is rounded to one decimal kilometre: 15320 gives
                // 15370, then 153, then 15.3公里.
                if (activity.transitRouteLine.getDistance() > 1000) {
                    reoute_item_distance.setText((activity.transitRouteLine.getDistance() + 50) / 100 / 10.0 + "公里");
                } else {
                    reoute_item_distance.setText(activity.transitRouteLine.getDistance() + "米");
                }

                // Seconds are split into hours and leftover minutes: 2700 gives 0 hours and 45
                // minutes, shown as 45分钟.
                int hours = activity.transitRouteLine.getDuration() / 3600;
                int minite = activity.transitRouteLine.getDuration() / 60 - hours * 60;
                if (hours > 0) {
                    reoute_item_time.setText(hours + "小时" + minite + "分钟");
                } else {
                    reoute_item_time.setText(minite + "分钟");
                }

                // Walking distance uses the same metre or kilometre rule as the total.
                int walkDistance = getWalkSteps(activity.transitRouteLine);
                if (walkDistance > 1000) {
                    tv_walk_distance.setText("步行" + (walkDistance + 50) / 100 / 10.0 + "公里");
                } else {
                    tv_walk_distance.setText("步行" + walkDistance + "米");
                }
            }
            return convertView;
        }
    }

    /**
     * Adds up the distance of every walking step, and a null route gives 0. Example: walks of 300
     * and 450 metres give 750, shown as 步行750米.
     */
    private int getWalkSteps(TransitRouteLine transitRouteLine) {
        int distance = 0;
        if (transitRouteLine != null) {
            List<TransitRouteLine.TransitStep> steps = transitRouteLine.getAllStep();
            for (TransitRouteLine.TransitStep step : steps) {
                if (step instanceof TransitRouteLine.TransitStep && step.getStepType().equals
                        (TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING)) {
                    distance += step.getDistance();
                }
            }
        }
        return distance;
    }


}
