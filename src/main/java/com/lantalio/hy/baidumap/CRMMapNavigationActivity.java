/*
 * Shows walking, transit and driving routes between two place labels from the intent, where a
 * label equal to 我的位置 means the cached device location and any other label means a merchant point
 * given as "lat,lon" text. onCreate reads the intent, builds the merchant marker and starts a
 * walking search. Each result arrives in onRoutePlanCallback, which fills the bottom bars for the
 * mode named in routeType and, on first entry beyond 2 km, switches to transit. Clicks and
 * fragment callbacks then move between a route summary, a step or plan list shown in a fragment,
 * and a step-by-step bar that redraws the map around a step index. Fields such as routeType,
 * currentRouteNum, routeNum, drivingClickIndex and the node lists carry state between these
 * callbacks, and the names given to addToBackStack decide what onBackPressed restores.
 */
package com.lantalio.hy.baidumap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.lantalio.hy.baidumap.model.CRMDetailAroundInfo;
import com.vallalia.sdk.location.LocationFacade;
import com.vallalia.sdk.location.QLocation;
import com.vallalia.sdk.mapapi.QunarMapFacade;
import com.vallalia.sdk.mapapi.QunarRouteType;
import com.vallalia.sdk.mapapi.entity.QMarker;
import com.vallalia.sdk.mapapi.entity.QunarRouteNode;
import com.vallalia.sdk.mapapi.entity.RouteNodeType;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航的中间页
 *
 */
public class CRMMapNavigationActivity extends CRMBaseRouteActivity implements View.OnClickListener {

    /**
     * Key under which initPois stores the merchant info in the marker's extra bundle;
     * MARKER_HEIGHT below is the key for the marker icon's intrinsic height in the same bundle.
     */
    public static String AROUND_INFO = "around_info";
    public static String MARKER_HEIGHT = "marker_height";

    /**
     * checkAdds maps a start or end label equal to this text to the cached device location; any
     * other label of two or more characters means the merchant point.
     */
    private static String mylocation = "我的位置";
    /**
     * These three labels are both the text put into the type view and the values routeType is
     * compared against when the callback and the click handlers pick a branch.
     */
    private static String WALK = "步行";
    private static String TRANSIT = "公交";
    private static String DRIVE = "驾车";

    /**
     * 返回button
     **/
    private ImageButton btnBack = null;
    private RadioGroup titleToggleButton = null;
    private RadioButton rb_transit = null;
    private RadioButton rb_drive = null;
    private RadioButton rb_walk = null;

    private ImageButton btnBackRoute;
    private ImageButton btnNextRoute;
    private TextView tvRouteItem;
    /**
     * Zero-based index of the step shown in the step-by-step bar. The back and next buttons keep
     * it between 0 and the last index of the node list for the current mode, and the item click
     * callbacks set it from a one-based position.
     */
    private int currentRouteNum = 0;

    /**
     * Place labels from the intent. toRoute turns each into a route node on every search, so these
     * labels decide which end is the device location and which is the merchant.
     */
    private String strStart;
    private String strEnd;

    /**
     * Built in onCreate from the intent extras; initPois parses its gpoint text and puts the whole
     * object into the marker's bundle.
     */
    private CRMDetailAroundInfo merchant;
    /**
     * Set only when gpoint parses. onCreate closes the screen when it stays null, so later code
     * such as getRouteNode reads its position without a check.
     */
    private QMarker onlyMerchantMarker;
    private QMarker myLocationMarker;
    private QMarker routeMarker;
    private QMarker destMarker;

    //    路线气泡调整
    private TextView type;
    private TextView durtime;
    private TextView tvdistance;
    private TextView toDetail;

    private RelativeLayout rl_todetail;

    /**
     * 路线规划筛选按钮popupWindow
     */
    private ImageButton btnPopRight;
    /**
     * 偏好
     */
    private RelativeLayout btnGood, btnTimeLess, btnLessChange, btnNoSubway, btnLessWalk;
    private CheckBox cbGood, cbTimeLess, cbLessChange, cbNoSubway, cbLessWalk;
    private PopupWindow popupwindow;

    /**
     * Static, so one value is shared by every instance of this activity; isFastDoubleClick moves
     * it only when it accepts a click.
     */
    private static long lastClickTime = 0;

    private String cityName;

    // 当前选择的为那种状态
    private boolean boolcbGood = false;
    /**
     * This flag and the four beside it remember the ticked transit preference. Each preference
     * handler clears all five before setting its own, so at most one is true, and
     * initmPopupWindowView reads them to restore the tick in a freshly inflated popup.
     */
    private boolean boolcbTimeLess = false;
    private boolean boolcbLessChange = false;
    private boolean boolcbNoSubway = false;
    private boolean boolcbLessWalk = false;

    // 首次进入地图
    private boolean isFirstIn = false;
    /**
     * The three driving summary rows, one per planned line. onRoutePlanCallback fills up to three,
     * and clearAllStyle and setDrivingBottomStyle recolour them to mark the selected line.
     */
    public RelativeLayout rl_bottomBar1, rl_bottomBar2, rl_bottomBar3;
    public TextView tv_time, tv_distance, tv_todetail_drive;
    public RelativeLayout rl_todetail_drive;


    public TextView tv_time2, tv_distance2;
    public RelativeLayout rl_todetail2;
    public TextView tv_time3, tv_distance3;
    public RelativeLayout rl_todetail3;

    /**
     * Shown only when a search fails; each tab change hides it again before starting the new
     * search.
     */
    public LinearLayout ll_error;
    public LinearLayout title_detail_drive;
    public LinearLayout title_detail2;
    public LinearLayout title_detail3;
    public TextView tv_todetail2, tv_todetail3;

    private ImageView iv_divide1;

    /**
     * Any missing or empty extra among gpoint, cityName, address and customerName closes the
     * screen before any view is bound. initPois must run before initTitleBar, because the first
     * walking search started there reads the merchant marker's position through getRouteNode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_crm_navigation_map);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Either label may be missing; checkAdds then returns null and the matching route node
        // stays null, which onResume later checks.
        strStart = bundle.getString("strStartLoc");
        strEnd = bundle.getString("strEndLoc");
        merchant = new CRMDetailAroundInfo();
        // Expected as "lat,lon" text; initPois splits and parses it.
        merchant.gpoint = bundle.getString("gpoint");
        merchant.customerName = bundle.getString("customerName");
        merchant.address = bundle.getString("address");
        merchant.city = bundle.getString("cityName");
        cityName = bundle.getString("cityName");

        if (TextUtils.isEmpty(merchant.gpoint) || TextUtils.isEmpty(cityName) || TextUtils.isEmpty(merchant.address)
                || TextUtils.isEmpty(merchant.customerName)) {
            finish();
        } else {
            initView();
            makeSureNetState();
            initPois(merchant);
            // A gpoint that does not yield two numbers leaves the marker null, and the screen
            // closes rather than searching without a merchant point.
            if (onlyMerchantMarker == null) {
                finish();
                return;
            }
            initTitleBar();
            initRoutePlane();
            initAnimation();
        }
    }

    /**
     * Splits gpoint at commas and reads the first two parts as latitude then longitude;
     * "31.2,121.5" gives lat 31.2 and lon 121.5, and any further parts are ignored. Fewer than two
     * parts, or a part that is not a number, returns with onlyMerchantMarker unset.
     */
    private void initPois(CRMDetailAroundInfo merchant) {
        String list[] = merchant.gpoint.split(",");

        if (list == null || list.length < 2) {
            return;
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(list[0]);
            lon = Double.parseDouble(list[1]);
        } catch (Exception e) {
            return;
        }
        QLocation point = new QLocation(lat, lon);
        if (point != null) {
            //商家坐标
            onlyMerchantMarker = new QMarker(point, R.mipmap.atom_crm_marker_build);//购票
            //自定义弹出窗口
            Drawable drawable = getResources().getDrawable(R.mipmap.atom_crm_marker_build);
            // The icon's intrinsic height travels in the marker's bundle under MARKER_HEIGHT, next
            // to the merchant info under AROUND_INFO.
            int height = drawable.getIntrinsicHeight();
            Bundle bundle = new Bundle();
            bundle.putInt(MARKER_HEIGHT, height);
            bundle.putSerializable(AROUND_INFO, merchant);
            onlyMerchantMarker.setExtraInfo(bundle);
        }
    }

    /**
     * Binds views and makes this activity the click listener for each control; onClick tells the
     * controls apart by identity, so a new control needs both a listener here and a branch there.
     * Some targets, such as fragmentContainer and ll_right_like, are fields inherited from the
     * base activity.
     */
    private void initView() {
        fragmentContainer = (LinearLayout) findViewById(R.id.atom_crm_fragmentContainer);
        transitFragmentContainer = (LinearLayout) findViewById(R.id.atom_crm_transit_fragmentContainer);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        btnBack = (ImageButton) findViewById(R.id.atom_crm_btn_naviback);
        ll_map_bottom_walk = (LinearLayout) findViewById(R.id.atom_crm_route_bottom);
        type = (TextView) findViewById(R.id.tv_type);
        durtime = (TextView) findViewById(R.id.tv_time);
        tvdistance = (TextView) findViewById(R.id.tv_distance);
        toDetail = (TextView) findViewById(R.id.tv_todetail);

        rl_todetail = (RelativeLayout) findViewById(R.id.rl_todetail);

        ll_map_bottom_select = (LinearLayout) findViewById(R.id.atom_crm_route_bottom_select);
        btnBackRoute = (ImageButton) findViewById(R.id.atom_crm_btn_back_route);
        btnNextRoute = (ImageButton) findViewById(R.id.atom_crm_btn_next_route);
        tvRouteItem = (TextView) findViewById(R.id.tv_route);

        btnPopRight = (ImageButton) findViewById(R.id.btn_pop_right);
        btnPopRight.setOnClickListener(this);
        ll_right_like = (RelativeLayout) findViewById(R.id.ll_right_like);
        ll_right_like.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        toDetail.setOnClickListener(this);
        rl_todetail.setOnClickListener(this);
        tvRouteItem.setOnClickListener(this);
        btnBackRoute.setOnClickListener(this);
        btnNextRoute.setOnClickListener(this);


        // The three driving rows follow the same pattern: the title area of a row redraws that
        // line on the map, and its detail area opens that line's step list.
        tv_todetail_drive = (TextView) findViewById(R.id.tv_todetail_drive);
        tv_todetail2 = (TextView) findViewById(R.id.tv_todetail2);
        tv_todetail3 = (TextView) findViewById(R.id.tv_todetail3);
        atom_crm_route_bottom_drive = (LinearLayout) findViewById(R.id.atom_crm_route_bottom_drive);
        rl_bottomBar1 = (RelativeLayout) findViewById(R.id.rl_bottomBar1);
        iv_divide1 = (ImageView) findViewById(R.id.iv_divide_line1);
        title_detail_drive = (LinearLayout) findViewById(R.id.title_detail_drive);
        tv_time = (TextView) findViewById(R.id.tv_time_drive);
        tv_distance = (TextView) findViewById(R.id.tv_distance_drive);

        rl_todetail_drive = (RelativeLayout) findViewById(R.id.rl_todetail_drive);
        title_detail_drive.setOnClickListener(this);
        rl_todetail_drive.setOnClickListener(this);

        rl_bottomBar2 = (RelativeLayout) findViewById(R.id.rl_bottomBar2);
        title_detail2 = (LinearLayout) findViewById(R.id.title_detail2);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        tv_distance2 = (TextView) findViewById(R.id.tv_distance2);

        rl_todetail2 = (RelativeLayout) findViewById(R.id.rl_todetail2);
        title_detail2.setOnClickListener(this);
        rl_todetail2.setOnClickListener(this);

        rl_bottomBar3 = (RelativeLayout) findViewById(R.id.rl_bottomBar3);
        title_detail3 = (LinearLayout) findViewById(R.id.title_detail3);
        tv_time3 = (TextView) findViewById(R.id.tv_time3);
        tv_distance3 = (TextView) findViewById(R.id.tv_distance3);

        rl_todetail3 = (RelativeLayout) findViewById(R.id.rl_todetail3);
        title_detail3.setOnClickListener(this);
        rl_todetail3.setOnClickListener(this);
    }

    /**
     * Starts in walking mode and attaches the tab listener that reruns the search for the chosen
     * mode. onResume also calls it when a route node is missing, so it can run more than once,
     * each time resetting to walking and setting the listener again.
     */
    private void initTitleBar() {
        titleToggleButton = (RadioGroup) findViewById(R.id.rg_crm);
        rb_transit = (RadioButton) findViewById(R.id.rb_transit);
        rb_drive = (RadioButton) findViewById(R.id.rb_drive);
        rb_walk = (RadioButton) findViewById(R.id.rb_walk);

        makeSureNetState();
        // 默认步行
        rb_walk.setChecked(true);
        atom_crm_route_bottom_drive.setVisibility(View.GONE);
        // The walking search is started directly here; on the first call the listener below is not
        // attached yet, so checking the walk tab above fires no change event.
        toRoute(QunarRouteType.WALKING, cityName, null);
        // isFirstIn stays true only until a tab changes. While it is true, a walking result zooms
        // onto the merchant and a result over 2 km switches to transit.
        isFirstIn = true;
        type.setText(WALK);
        routeType = WALK;
        ll_right_like.setVisibility(View.INVISIBLE);

        titleToggleButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // Each branch passes a key built from the mode and isNearBy to setAnchor, clears
            // isFirstIn, hides the error panel and starts a new search; the branches differ in
            // which bars and containers stay visible.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rb_transit.getId() == checkedId) {
                    ll_error.setVisibility(View.INVISIBLE);
                    if (isNearBy) {
                        setAnchor("near_byBus", "near_byBus");
                    } else {
                        setAnchor("far_byBus", "far_byBus");
                    }
                    makeSureNetState();
                    isFirstIn = false;
                    // Transit plans appear as a fragment list rather than on the map, so the map
                    // fades out and is hidden here; the drive and walk branches make it visible
                    // again.
                    mapView.startAnimation(mFadeOut);
                    mapView.setVisibility(View.INVISIBLE);
                    ll_map_bottom_walk.setVisibility(View.GONE);
                    // The transit tab passes the time-first policy regardless of which preference
                    // the popup last ticked.
                    toRoute(QunarRouteType.TRANSIT, cityName, TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST);
                    routeType = TRANSIT;
                    ll_right_like.setVisibility(View.VISIBLE);
                    ll_map_bottom_select.setVisibility(View.GONE);
                    atom_crm_route_bottom_drive.setVisibility(View.GONE);
                } else if (rb_drive.getId() == checkedId) {
                    makeSureNetState();

                    if (isNearBy) {
                        setAnchor("near_byCar", "near_byCar");
                    } else {
                        setAnchor("far_byCar", "far_byCar");
                    }

                    ll_error.setVisibility(View.INVISIBLE);
                    isFirstIn = false;
                    // Driving searches pass no transit policy.
                    toRoute(QunarRouteType.DRIVING, cityName, null);
                    type.setText(DRIVE);
                    routeType = DRIVE;
                    ll_right_like.setVisibility(View.INVISIBLE);

                    mapView.setVisibility(View.VISIBLE);
                    fragmentContainer.setVisibility(View.GONE);
                    transitFragmentContainer.setVisibility(View.GONE);
                    ll_map_bottom_select.startAnimation(mFadeOut);
                    ll_map_bottom_select.setVisibility(View.GONE);
                    ll_map_bottom_walk.setVisibility(View.INVISIBLE);
                    atom_crm_route_bottom_drive.setVisibility(View.GONE);
                } else if (rb_walk.getId() == checkedId) {
                    if (isNearBy) {
                        setAnchor("near_byFoot", "near_byFoot");
                    } else {
                        setAnchor("far_byFoot", "far_byFoot");
                    }
                    makeSureNetState();
                    ll_error.setVisibility(View.INVISIBLE);
                    isFirstIn = false;
                    toRoute(QunarRouteType.WALKING, cityName, null);
                    type.setText(WALK);
                    routeType = WALK;
                    ll_right_like.setVisibility(View.INVISIBLE);

                    mapView.setVisibility(View.VISIBLE);
                    fragmentContainer.setVisibility(View.GONE);
                    transitFragmentContainer.setVisibility(View.GONE);
                    ll_map_bottom_select.setVisibility(View.GONE);
                    ll_map_bottom_walk.setVisibility(View.GONE);
                    atom_crm_route_bottom_drive.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Both nodes are rebuilt from the intent labels on every call. Any start or end chosen in the
     * ambiguity dialogs would therefore be replaced, so the dialogs search through
     * routeWithChosenNodes instead. The previous overlay is removed before the new search so
     * that routes never stack on the map.
     */
    protected void toRoute(QunarRouteType type, String city, TransitRoutePlanOption.TransitPolicy policy) {
        startNode = getRouteNode(strStart);
        endNode = getRouteNode(strEnd);

        routePlanSearch.removeFromMap();
        routePlanSearch.startRoutPlaneCRM(type, startNode, endNode, city, policy);
    }

    private void initRoutePlane() {
        routePlanSearch = QunarMapFacade.initRoutePlan(mapView);
        routePlanSearch.setRotePlanCallback(this);
    }

    /**
     * Handles every search result. On success it stores the distance, duration, walking nodes and
     * the transit and driving line lists in base fields, then fills the view for the mode in
     * routeType; on failure it shows the error panel and hides the three bottom bars. The branch
     * follows routeType as it stands when the result arrives, not the type that was searched.
     */
    @Override
    public void onRoutePlanCallback(boolean success, String infoStr, ArrayList<QunarRouteNode> items,
                                    int resdistance, int resduration, List<TransitRouteLine> transitRouteLines
            , List<DrivingRouteLine> drivingRouteLines) {
        onCloseProgress("路线规划中...");
        if (success) {
            showRouteLine = true;
            distance = resdistance;
            duration = resduration;
            // routeNodes feeds the walking step list and the step-by-step bar; transitRouteLines
            // below is what onTransitRouteItemClick indexes by plan number.
            routeNodes = items;
            this.transitRouteLines = transitRouteLines;
            this.drivingRouteLines = drivingRouteLines;

            // With no driving lines all bars are hidden and the method returns before anything is
            // drawn or the 2 km check runs.
            if (routeType.equals(DRIVE)) {
                if (drivingRouteLines.size() < 1) {
                    ll_map_bottom_select.setVisibility(View.GONE);
                    ll_map_bottom_walk.setVisibility(View.GONE);
                    atom_crm_route_bottom_drive.setVisibility(View.GONE);
                    showToast("百度地图没有规划出驾车路线~");
                    return;
                } else {
                    atom_crm_route_bottom_drive.setVisibility(View.VISIBLE);
//                    1 Line
                    if (drivingRouteLines.size() == 1 || drivingRouteLines.size() == 2 || drivingRouteLines.size() == 3) {
                        // Seconds are split into hours and leftover minutes, dropping the
                        // remaining seconds: 4500 s gives hour 1 and minute 75 - 60 = 15, shown as
                        // 1小时15分钟, while 590 s gives hour 0 and 9分钟.
                        int hour = drivingRouteLines.get(0).getDuration() / 3600;
                        int minute = (drivingRouteLines.get(0).getDuration() / 60) - hour * 60;
                        if (hour > 0) {
                            tv_time.setText(hour + "小时" + minute + "分钟");
                        } else {
                            tv_time.setText(minute + "分钟");
                        }
                        // Over 1000 m the distance is shown in km to one decimal, rounded half up:
                        // 1234 m gives 1284 / 100 = 12 in integer math, then 12 / 10d = 1.2公里.
                        // Exactly 1000 m stays 1000米.
                        if (drivingRouteLines.get(0).getDistance() > 1000) {
                            tv_distance.setText(((drivingRouteLines.get(0).getDistance() + 50) / 100 / 10d + "公里"));
                        } else {
                            tv_distance.setText((drivingRouteLines.get(0).getDistance() + "米"));
                        }

                        tv_todetail_drive.setText("查看详情");
                        // After a fresh result the first row is highlighted, matching the first
                        // line that is drawn at the end of this branch.
                        clearAllStyle();

                        rl_bottomBar1.setBackgroundColor(Color.parseColor("#00afc7"));
                        tv_time.setTextColor(Color.parseColor("#FFFFFFFF"));
                        tv_distance.setTextColor(Color.parseColor("#FFFFFFFF"));
                        tv_todetail_drive.setTextColor(Color.parseColor("#FFFFFFFF"));

                        tv_time.setBackgroundColor(Color.parseColor("#00afc7"));
                        tv_distance.setBackgroundColor(Color.parseColor("#00afc7"));
                        tv_todetail_drive.setBackgroundColor(Color.parseColor("#00afc7"));
                        rl_todetail_drive.setBackgroundColor(Color.parseColor("#00afc7"));
                        title_detail_drive.setBackgroundColor(Color.parseColor("#00afc7"));

                        // With a single line the first row is fixed at 100 px high, and the
                        // divider and the other two rows are hidden.
                        if (drivingRouteLines.size() == 1) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_bottomBar1.getLayoutParams();
                            params.height = 100;
                            rl_bottomBar1.setLayoutParams(params);
                            rl_bottomBar1.setBackgroundColor(Color.parseColor("#00afc7"));
                            iv_divide1.setVisibility(View.GONE);
                            rl_bottomBar2.setVisibility(View.GONE);
                            rl_bottomBar3.setVisibility(View.GONE);
                        }

// 2 Line
                        if (drivingRouteLines.size() == 2 || drivingRouteLines.size() == 3) {
                            int hour2 = drivingRouteLines.get(1).getDuration() / 3600;
                            int minute2 = (drivingRouteLines.get(1).getDuration() / 60) - hour2 * 60;
                            if (hour2 > 0) {
                                tv_time2.setText(hour2 + "小时" + minute2 + "分钟");
                            } else {
                                tv_time2.setText(minute2 + "分钟");
                            }
                            if (drivingRouteLines.get(1).getDistance() > 1000) {
                                tv_distance2.setText(((drivingRouteLines.get(1).getDistance() + 50) / 100 / 10d + "公里"));
                            } else {
                                tv_distance2.setText((drivingRouteLines.get(1).getDistance() + "米"));
                            }
                            tv_todetail2.setText("查看详情");
// 3 Line
                            if (drivingRouteLines.size() == 3) {
                                int hour3 = drivingRouteLines.get(2).getDuration() / 3600;
                                int minute3 = (drivingRouteLines.get(2).getDuration() / 60) - hour3 * 60;
                                if (hour3 > 0) {
                                    tv_time3.setText(hour3 + "小时" + minute3 + "分钟");
                                } else {
                                    tv_time3.setText(minute3 + "分钟");
                                }
                                if (drivingRouteLines.get(2).getDistance() > 1000) {
                                    tv_distance3.setText(((drivingRouteLines.get(2).getDistance() + 50) / 100 / 10d + "公里"));
                                } else {
                                    tv_distance3.setText((drivingRouteLines.get(2).getDistance() + "米"));
                                }
                                tv_todetail3.setText("查看详情");
                                tv_todetail3.setTextColor(Color.parseColor("#1ba9ba"));
                                rl_bottomBar3.setVisibility(View.VISIBLE);
                            } else {
                                rl_bottomBar3.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Earlier overlays are removed first so only the first driving line is on the
                    // map.
                    routePlanSearch.removeFromMap();
                    routePlanSearch.drawDriveRouteMap(drivingRouteLines.get(0));
                }
            }


            // Walking uses the overall distance and duration of the result rather than a per-line
            // value.
            if (routeType.equals(WALK)) {
                ll_map_bottom_walk.setVisibility(View.VISIBLE);

                int hour = duration / 3600;
                int minute = (duration / 60) - hour * 60;
                if (hour > 0) {
                    durtime.setText(hour + "小时" + minute + "分钟");
                } else {
                    durtime.setText(minute + "分钟");
                }
                if (distance > 1000) {
                    tvdistance.setText(((distance + 50) / 100 / 10d + "公里"));
                } else {
                    tvdistance.setText((distance + "米"));
                }

                // Zoom level 16 centred on the merchant, only for the result that arrives before
                // any tab change.
                if (isFirstIn) {
                    qunarMapControl.setMapCenterZoom(onlyMerchantMarker.position, 16, true, 300);
                }
            }
            // Transit plans go to a list fragment under the back stack name
            // CRMTransitRouteListFragment. onBackPressed has no branch for that name, so back from
            // this list finishes the screen.
            if (routeType.equals(TRANSIT)) {
                ll_map_bottom_select.setVisibility(View.GONE);
                ll_map_bottom_walk.setVisibility(View.GONE);
                atom_crm_route_bottom_drive.setVisibility(View.GONE);

                fragmentContainer.setVisibility(View.VISIBLE);
                transitFragmentContainer.setVisibility(View.GONE);
                CRMTransitRouteListFragment<CRMMapNavigationActivity> routeFragment = new CRMTransitRouteListFragment<CRMMapNavigationActivity>();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.atom_crm_fragmentContainer, routeFragment,
                        "CRMTransitRouteListFragment").addToBackStack("CRMTransitRouteListFragment").commit();
            }
            // 当距离大于2km,切换到换乘
            if (distance > 2 * 1000 && !routeType.equals(TRANSIT) && isFirstIn) {

                // For example, a first walking result of 2500 m hides the list container and
                // clicks the transit tab, while exactly 2000 m stays on walking. isNearBy is set
                // false first, so the listener's anchor key takes the far_ prefix; the click
                // checks the tab, the transit branch runs and clears isFirstIn, so this cannot
                // fire again.
                fragmentContainer.setVisibility(View.INVISIBLE);

                isNearBy = false;
                rb_transit.performClick();
            }
        } else {
            // Any failed search lands here, whatever the mode.
            showToast("百度地图没有规划出路线~");
            ll_error.setVisibility(View.VISIBLE);
            ll_map_bottom_select.setVisibility(View.INVISIBLE);
            ll_map_bottom_walk.setVisibility(View.INVISIBLE);
            atom_crm_route_bottom_drive.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When either route node failed to resolve, for instance because no location was cached yet,
     * the title setup reruns; that resets the tab to walking and searches again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (startNode == null || endNode == null) {
            initTitleBar();
            showRouteLine = false;
        }
    }

    /**
     * 初始化右上角的菜单
     */
    public void initmPopupWindowView() {
        // A new popup and content view are inflated on every opening, so the ticks are restored
        // from the boolcb flags rather than kept in the views.
        View customView = getLayoutInflater().inflate(R.layout.atom_crm_popup_window, null, false);

        // Size 215 by 245 dp, converted to whole pixels with px.
        popupwindow = new PopupWindow(customView, px(215), px(245));

        // Touches that reach the content root dismiss the window and drop the reference; returning
        // false leaves the event unconsumed.
        customView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }
        });
        // 点击其他地方收回
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        // Outside touches close a PopupWindow on older platform versions only when a background is
        // set, which is why an empty BitmapDrawable is given just above.
        popupwindow.setOutsideTouchable(true);

        btnGood = (RelativeLayout) customView.findViewById(R.id.btn_recommand);
        btnTimeLess = (RelativeLayout) customView.findViewById(R.id.btn_less_time);
        btnLessChange = (RelativeLayout) customView.findViewById(R.id.btn_less_change);
        btnNoSubway = (RelativeLayout) customView.findViewById(R.id.btn_no_subway);
        btnLessWalk = (RelativeLayout) customView.findViewById(R.id.btn_less_walk);

        cbGood = (CheckBox) customView.findViewById(R.id.cb_recommand);
        cbTimeLess = (CheckBox) customView.findViewById(R.id.cb_less_time);
        cbLessChange = (CheckBox) customView.findViewById(R.id.cb_less_change);
        cbNoSubway = (CheckBox) customView.findViewById(R.id.cb_no_subway);
        cbLessWalk = (CheckBox) customView.findViewById(R.id.cb_walk);

        // 标记当前的位置
        if (boolcbGood) {
            // Only the first true flag in this chain gets a tick; the preference handlers keep at
            // most one flag true.
            cbGood.setChecked(true);
        } else if (boolcbTimeLess) {
            cbTimeLess.setChecked(true);
        } else if (boolcbLessChange) {
            cbLessChange.setChecked(true);
        } else if (boolcbNoSubway) {
            cbNoSubway.setChecked(true);
        } else if (boolcbLessWalk) {
            cbLessWalk.setChecked(true);
        } else {
            // 默认值
            cbGood.setChecked(true);
        }

        // The rows, not their check boxes, are the click targets; onClick matches these row views.
        btnNoSubway.setOnClickListener(this);
        btnLessWalk.setOnClickListener(this);
        btnGood.setOnClickListener(this);
        btnTimeLess.setOnClickListener(this);
        btnLessChange.setOnClickListener(this);
    }

    /**
     * 清空checkbox 的状态
     */
    private void clearCheckBoxState() {
        // Used together with clearCheckBoxBooleanState so the views and the flags agree before one
        // option is ticked.
        cbGood.setChecked(false);
        cbTimeLess.setChecked(false);
        cbLessChange.setChecked(false);
        cbNoSubway.setChecked(false);
        cbLessWalk.setChecked(false);
    }

    /**
     * 清空checkbox的状态 参数
     */
    private void clearCheckBoxBooleanState() {
        // With every flag false, the next popup falls back to ticking the recommended option
        // unless a handler sets its own flag after this call.
        boolcbGood = false;
        boolcbTimeLess = false;
        boolcbLessChange = false;
        boolcbNoSubway = false;
        boolcbLessWalk = false;
    }

    public int px(float dips) {
        // Converts dp to whole pixels through dip2px; at density 2.0, px(215) gives (int)(215 *
        // 2.0 + 0.5) = 430.
        return (int) (dip2px(this, dips) + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        // The scale is the pixel size of 1 dp from the display metrics; adding 0.5 before
        // truncating rounds positive values to the nearest pixel, so 10.6 px becomes 11.
        final float scale = convertUnitToPixel(context, TypedValue.COMPLEX_UNIT_DIP, 1);
        return (int) (dpValue * scale + 0.5f);
    }

    private static float convertUnitToPixel(Context context, int unit, float value) {
        // Converts value in the given unit to pixels with TypedValue.applyDimension and this
        // context's display metrics.
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }


    // 防止重复点击
    public static boolean isFastDoubleClick() {
        // Returns true when the last accepted click was 1 to 1499 ms ago, and then leaves
        // lastClickTime unchanged, so the window counts from the accepted click. With clicks at 0,
        // 1000 and 1600 ms the second is rejected and the third accepted; a zero or negative gap
        // counts as a new click.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Leaves the step-by-step bar and reopens the step list for the current mode. Transit rebuilds
     * its node list from the plan picked earlier in routeNum; walking shows the walking list
     * again; for any other routeType value only the bars and the preference button are hidden.
     */
    public void mapRouteBackClick() {
        makeSureNetState();
        ll_map_bottom_select.setVisibility(View.INVISIBLE);
        atom_crm_route_bottom_drive.setVisibility(View.INVISIBLE);
        ll_right_like.setVisibility(View.INVISIBLE);

        if (routeType.equals(TRANSIT)) {
            if (isNearBy) {
                setAnchor("near_byBus_back4", "near_byBus_back4");
            } else {
                setAnchor("far_byBus_back4", "far_byBus_back4");
            }
            // transitRouteLine is the plan chosen in onTransitRouteItemClick; its totals replace
            // the stored distance and duration.
            this.distance = transitRouteLine.getDistance();
            this.duration = transitRouteLine.getDuration();
            List<TransitRouteLine.TransitStep> steps = transitRouteLine.getAllStep();
            // route switches to this plan only when it has steps; otherwise route keeps its
            // earlier value and that route's steps are listed.
            if (steps != null && !steps.isEmpty()) {
                route = transitRouteLine;
            }
            if (routeVehicleNodes == null || routeVehicleNodes.size() == 0) {
                Toast.makeText(this, "获取交通工具节点出现错误", Toast.LENGTH_SHORT).show();
                return;
            }
            // The same routeNum indexes both the plan list and routeVehicleNodes, so this picks
            // the vehicle titles of the chosen plan.
            ArrayList<String> vehicheNodes = routeVehicleNodes.get(routeNum);
            StringBuilder content = new StringBuilder();
            content.append(vehicheNodes.get(0));

            // Titles are joined with arrows, so [A, B, C] gives "A —> B —> C" and a single title
            // stays as it is.
            if (vehicheNodes.size() > 1) {
                for (int i = 1; i < vehicheNodes.size(); i++) {
                    content.append(" —> ").append(vehicheNodes.get(i));
                }
            }
            // From here routeType holds the chain text rather than one of the three mode labels,
            // so later equals(TRANSIT) checks do not match until a tab or preference sets the
            // label again.
            routeType = content.toString();

            getTransitRouteNodes(route);
            fragmentContainer.setVisibility(View.GONE);
            transitFragmentContainer.setVisibility(View.VISIBLE);
            CRMTransitRouteItemFragment<CRMMapNavigationActivity> f = new CRMTransitRouteItemFragment<CRMMapNavigationActivity>();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Shown in the transit container under the back stack name
            // CRMTransitRouteItemFragment, which onBackPressed answers by showing the list
            // container again.
            transaction.replace(R.id.atom_crm_transit_fragmentContainer, f, "CRMTransitRouteItemFragment")
                    .addToBackStack("CRMTransitRouteItemFragment").commit();
        } else if (routeType.equals(WALK)) {
            if (isNearBy) {
                setAnchor("near_byFoot_back4", "near_byFoot_back4");
            } else {
                setAnchor("far_byFoot_back4", "far_byFoot_back4");
            }
            fragmentContainer.setVisibility(View.VISIBLE);
            transitFragmentContainer.setVisibility(View.GONE);
            CRMRouteListFragment<CRMMapNavigationActivity> f = new CRMRouteListFragment<CRMMapNavigationActivity>();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.atom_crm_fragmentContainer, f, "CRMRouteListFragment")
                    .addToBackStack("CRMRouteListFragment").commit();
        }
    }

    /**
     * Dispatches on view identity. tvRouteItem and null are ignored, the two detail views of the
     * walking or transit summary fall to the final branch, and every other control has its own
     * branch below.
     */
    @Override
    public void onClick(View v) {
        if (v == null || v.equals(tvRouteItem)) {
            return;
        }
        if (!v.equals(rl_todetail) && !v.equals(toDetail)) {
            if (v.equals(btnBack)) {
                // 如果是2级界面点击返回直接退出到1级
                if (ll_map_bottom_select.getVisibility() == View.VISIBLE) {
                    mapRouteBackClick();
                } else {
                    // Leaving from the summary level passes a back key chosen by mode and by
                    // isNearBy before finishing; a routeType that is neither transit nor drive
                    // uses the walking key.
                    if (routeType.equals(TRANSIT)) {
                        if (isNearBy) {
                            setAnchor("near_byBus_back2", "near_byBus_back2");
                        } else {
                            setAnchor("far_byBus_back2", "far_byBus_back2");
                        }
                    } else if (routeType.equals(DRIVE)) {
                        if (isNearBy) {
                            setAnchor("near_byCar_back2", "near_byCar_back2");
                        } else {
                            setAnchor("far_byCar_back2", "far_byCar_back2");
                        }
                    } else {
                        if (isNearBy) {
                            setAnchor("near_byFoot_back2", "near_byFoot_back2");
                        } else {
                            setAnchor("far_byFoot_back2", "far_byFoot_back2");
                        }
                    }
                    finish();
                }
            } else if (v.equals(btnBackRoute)) {
                // Steps back one index when possible and shows that step's instruction; at index 0
                // the index and text stay as they are and only the buttons are refreshed.
                makeSureNetState();
                if (currentRouteNum - 1 >= 0) {
                    if (routeType.equals(TRANSIT)) {
                        tvRouteItem.setText(routeTransitItemNodes.get(currentRouteNum - 1).instructions);
                    } else if (routeType.equals(DRIVE)) {
                        tvRouteItem.setText(routeDrivingItemNodes.get(currentRouteNum - 1).instructions);
                    } else {
                        tvRouteItem.setText(routeNodes.get(currentRouteNum - 1).instructions);
                    }
                    currentRouteNum--;
                }

                // Back is hidden on the first step, and next is offered again after any step back.
                if (currentRouteNum == 0) {
                    btnBackRoute.setVisibility(View.INVISIBLE);
                    btnNextRoute.setVisibility(View.VISIBLE);
                } else {
                    btnBackRoute.setVisibility(View.VISIBLE);
                    btnNextRoute.setVisibility(View.VISIBLE);
                }
                // 画线

                // 当前点的数据
                QLocation routePoi = null;
                // These markers use the current step and the one after it, unlike the next button,
                // which uses the one before. With five nodes, going back from index 2 to 1 puts
                // the two markers on nodes 1 and 2.
                if (routeType.equals(TRANSIT)) {
                    if (isNearBy) {
                        setAnchor("near_byBus_left", "near_byBus_left");
                    } else {
                        setAnchor("far_byBus_left", "far_byBus_left");
                    }
                    // After a step back the index is at most the last index minus one, so the
                    // following node read here exists.
                    routePoi = routeTransitItemNodes.get(currentRouteNum).nodeLocation;
                    routeMarker = new QMarker(routePoi, R.mipmap.atom_crm_icon_blue_map_point);
                    QLocation myLocation = routeTransitItemNodes.get(currentRouteNum + 1).nodeLocation;
                    myLocationMarker = new QMarker(myLocation, R.mipmap.atom_crm_icon_blue_map_point);
                } else if (routeType.equals(DRIVE)) {
                    routePoi = routeDrivingItemNodes.get(currentRouteNum).nodeLocation;
                    routeMarker = new QMarker(routePoi, R.mipmap.atom_crm_icon_blue_map_point);
                    QLocation myLocation = routeDrivingItemNodes.get(currentRouteNum + 1).nodeLocation;
                    myLocationMarker = new QMarker(myLocation, R.mipmap.atom_crm_icon_blue_map_point);

                } else {
                    if (isNearBy) {
                        setAnchor("near_byFoot_left", "near_byFoot_left");
                    } else {
                        setAnchor("far_byFoot_left", "far_byFoot_left");
                    }
                    routePoi = routeNodes.get(currentRouteNum).nodeLocation;
                    routeMarker = new QMarker(routePoi, R.mipmap.atom_crm_icon_blue_map_point);
                    QLocation myLocation = routeNodes.get(currentRouteNum + 1).nodeLocation;
                    myLocationMarker = new QMarker(myLocation, R.mipmap.atom_crm_icon_blue_map_point);
                }

                // The map is cleared, then the whole route is redrawn in red at width 10 through
                // every node, with destMarker on the current step.
                qunarMap.clear();
                List<QLocation> locations = new ArrayList<QLocation>();

                if (routeType.equals(TRANSIT)) {
                    for (int i = 0; i < routeTransitItemNodes.size(); i++) {
                        locations.add(routeTransitItemNodes.get(i).nodeLocation);
                    }
                    QLocation mpt = routeTransitItemNodes.get(currentRouteNum).nodeLocation;
                    destMarker = new QMarker(mpt, R.mipmap.atom_crm_icon_nav_end);
                } else if (routeType.equals(DRIVE)) {
                    for (int i = 0; i < routeDrivingItemNodes.size(); i++) {
                        locations.add(routeDrivingItemNodes.get(i).nodeLocation);
                    }
                    QLocation mpt = routeDrivingItemNodes.get(currentRouteNum).nodeLocation;
                    destMarker = new QMarker(mpt, R.mipmap.atom_crm_icon_nav_end);
                } else {
                    for (int i = 0; i < routeNodes.size(); i++) {
                        locations.add(routeNodes.get(i).nodeLocation);
                    }
                    QLocation mpt = routeNodes.get(currentRouteNum).nodeLocation;
                    destMarker = new QMarker(mpt, R.mipmap.atom_crm_icon_nav_end);
                }
                if (currentRouteNum >= 0) {
                    qunarMap.drawPolyline(locations, Color.RED, 10, myLocationMarker, destMarker, routePoi);
                }
            } else if (v.equals(btnNextRoute)) {
                // Advances one index while a following node exists, then hides next on the last
                // step. With four nodes at index 2, next moves to index 3 and hides itself, and
                // further presses change nothing.
                makeSureNetState();
                if (routeType.equals(TRANSIT)) {
                    if (isNearBy) {
                        setAnchor("near_byBus_right", "near_byBus_right");
                    } else {
                        setAnchor("far_byBus_right", "far_byBus_right");
                    }

                    if (currentRouteNum + 1 <= routeTransitItemNodes.size() - 1) {
                        tvRouteItem.setText(routeTransitItemNodes.get(currentRouteNum + 1).instructions);
                        currentRouteNum++;
                    }

                    if (currentRouteNum == routeTransitItemNodes.size() - 1) {
                        btnBackRoute.setVisibility(View.VISIBLE);
                        btnNextRoute.setVisibility(View.INVISIBLE);
                    } else {
                        btnBackRoute.setVisibility(View.VISIBLE);
                        btnNextRoute.setVisibility(View.VISIBLE);
                    }
                } else if (routeType.equals(DRIVE)) {
                    if (currentRouteNum + 1 <= routeDrivingItemNodes.size() - 1) {
                        tvRouteItem.setText(routeDrivingItemNodes.get(currentRouteNum + 1).instructions);
                        currentRouteNum++;
                    }
                    if (currentRouteNum == routeDrivingItemNodes.size() - 1) {
                        btnBackRoute.setVisibility(View.VISIBLE);
                        btnNextRoute.setVisibility(View.INVISIBLE);
                    } else {
                        btnBackRoute.setVisibility(View.VISIBLE);
                        btnNextRoute.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isNearBy) {
                        setAnchor("near_byFoot_right", "near_byFoot_right");
                    } else {
                        setAnchor("far_byFoot_right", "far_byFoot_right");
                    }
                    if (currentRouteNum + 1 <= routeNodes.size() - 1) {
                        tvRouteItem.setText(routeNodes.get(currentRouteNum + 1).instructions);
                        currentRouteNum++;
                    }
                    if (currentRouteNum == routeNodes.size() - 1) {
                        btnBackRoute.setVisibility(View.VISIBLE);
                        btnNextRoute.setVisibility(View.INVISIBLE);
                    } else {
                        btnBackRoute.setVisibility(View.VISIBLE);
                        btnNextRoute.setVisibility(View.VISIBLE);
                    }
                }

                // 画线
                if (routeType.equals(TRANSIT)) {
                    // Drawing needs a previous node, so index 0 is skipped. The marker pair is the
                    // current step and the one before it, and the last drawPolyline argument is
                    // the previous node rather than the current one.
                    if (currentRouteNum >= 1 && currentRouteNum <= routeTransitItemNodes.size() - 1) {
                        // 当前点的数据
                        QLocation routePoi = routeTransitItemNodes.get(currentRouteNum).nodeLocation;
                        routeMarker = new QMarker(routePoi, R.mipmap.atom_crm_icon_blue_map_point);
                        QLocation myLocation = routeTransitItemNodes.get(currentRouteNum - 1).nodeLocation;
                        myLocationMarker = new QMarker(myLocation, R.mipmap.atom_crm_icon_blue_map_point);

                        List<QLocation> locations = new ArrayList<QLocation>();
                        for (int i = 0; i < routeTransitItemNodes.size(); i++) {
                            locations.add(routeTransitItemNodes.get(i).nodeLocation);
                        }

                        QLocation mpt = routeTransitItemNodes.get(currentRouteNum).nodeLocation;
                        destMarker = new QMarker(mpt, R.mipmap.atom_crm_icon_nav_end);
                        qunarMap.clear();
                        if (currentRouteNum >= 0) {
                            qunarMap.drawPolyline(locations, Color.RED, 10, myLocationMarker, destMarker, myLocation);
                        }
                    }
                } else if (routeType.equals(DRIVE)) {
                    if (currentRouteNum >= 1 && currentRouteNum <= routeDrivingItemNodes.size() - 1) {
                        QLocation routePoi = routeDrivingItemNodes.get(currentRouteNum).nodeLocation;
                        routeMarker = new QMarker(routePoi, R.mipmap.atom_crm_icon_blue_map_point);
                        QLocation myLocation = routeDrivingItemNodes.get(currentRouteNum - 1).nodeLocation;
                        myLocationMarker = new QMarker(myLocation, R.mipmap.atom_crm_icon_blue_map_point);
                        List<QLocation> locations = new ArrayList<QLocation>();
                        for (int i = 0; i < routeDrivingItemNodes.size(); i++) {
                            locations.add(routeDrivingItemNodes.get(i).nodeLocation);
                        }

                        QLocation mpt = routeDrivingItemNodes.get(currentRouteNum).nodeLocation;
                        destMarker = new QMarker(mpt, R.mipmap.atom_crm_icon_nav_end);
                        qunarMap.clear();
                        if (currentRouteNum >= 0) {
                            qunarMap.drawPolyline(locations, Color.RED, 10, myLocationMarker, destMarker, myLocation);
                        }
                    }
                } else {
                    if (currentRouteNum >= 1 && currentRouteNum <= routeNodes.size() - 1) {
                        // 当前点的数据
                        QLocation routePoi = routeNodes.get(currentRouteNum).nodeLocation;
                        routeMarker = new QMarker(routePoi, R.mipmap.atom_crm_icon_blue_map_point);
                        QLocation myLocation = routeNodes.get(currentRouteNum - 1).nodeLocation;
                        myLocationMarker = new QMarker(myLocation, R.mipmap.atom_crm_icon_blue_map_point);

                        List<QLocation> locations = new ArrayList<QLocation>();
                        for (int i = 0; i < routeNodes.size(); i++) {
                            locations.add(routeNodes.get(i).nodeLocation);
                        }

                        QLocation mpt = routeNodes.get(currentRouteNum).nodeLocation;
                        destMarker = new QMarker(mpt, R.mipmap.atom_crm_icon_nav_end);
                        qunarMap.clear();
                        if (currentRouteNum >= 0) {
                            qunarMap.drawPolyline(locations, Color.RED, 10, myLocationMarker, destMarker, myLocation);
                        }
                    }
                }
            } else if (v.equals(ll_right_like)) {
                // Works as a toggle: a showing popup is dismissed, otherwise a new one is built
                // and dropped below the button, offset 1 px down.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initmPopupWindowView();
                    popupwindow.showAsDropDown(v, 0, 1);
                    if (isNearBy) {
                        setAnchor("near_preference", "near_preference");
                    } else {
                        setAnchor("far_preference", "far_preference");
                    }
                }
            } else if (v.equals(btnGood)) {
                // Each preference row reruns the transit search with its policy and moves the tick
                // to itself. Recommended and least time both use EBUS_TIME_FIRST, fewer transfers
                // EBUS_TRANSFER_FIRST, no subway EBUS_NO_SUBWAY and less walking EBUS_WALK_FIRST.
                // The search and tick change run only while the popup is still showing.
                makeSureNetState();
                if (isNearBy) {
                    setAnchor("near_best", "near_best");
                } else {
                    setAnchor("far_best", "far_best");
                }
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    ll_map_bottom_select.setVisibility(View.INVISIBLE);
                    ll_map_bottom_walk.setVisibility(View.INVISIBLE);
                    atom_crm_route_bottom_drive.setVisibility(View.INVISIBLE);
                    toRoute(QunarRouteType.TRANSIT, cityName, TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST);
                    type.setText(TRANSIT);
                    routeType = TRANSIT;
                    clearCheckBoxState();
                    clearCheckBoxBooleanState();
                    cbGood.setChecked(true);
                    boolcbGood = true;
                }
            } else if (v.equals(btnTimeLess)) {
                makeSureNetState();
                if (isNearBy) {
                    setAnchor("near_least_time", "near_least_time");
                } else {
                    setAnchor("far_least_time", "far_least_time");
                }
                // Same steps as the recommended row with the same policy; only the remembered flag
                // and the ticked box differ.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    ll_map_bottom_select.setVisibility(View.INVISIBLE);
                    ll_map_bottom_walk.setVisibility(View.INVISIBLE);
                    atom_crm_route_bottom_drive.setVisibility(View.INVISIBLE);
                    toRoute(QunarRouteType.TRANSIT, cityName, TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST);
                    type.setText(TRANSIT);
                    routeType = TRANSIT;
                    clearCheckBoxState();
                    clearCheckBoxBooleanState();
                    cbTimeLess.setChecked(true);
                    boolcbTimeLess = true;
                }
            } else if (v.equals(btnLessChange)) {
                makeSureNetState();

                if (isNearBy) {
                    setAnchor("near_least_change", "near_least_change");
                } else {
                    setAnchor("far_least_change", "far_least_change");
                }

                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    ll_map_bottom_select.setVisibility(View.INVISIBLE);
                    ll_map_bottom_walk.setVisibility(View.INVISIBLE);
                    atom_crm_route_bottom_drive.setVisibility(View.INVISIBLE);
                    toRoute(QunarRouteType.TRANSIT, cityName, TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST);
                    type.setText(TRANSIT);
                    routeType = TRANSIT;
                    clearCheckBoxState();
                    clearCheckBoxBooleanState();
                    cbLessChange.setChecked(true);
                    boolcbLessChange = true;
                }
            } else if (v.equals(btnNoSubway)) {
                makeSureNetState();

                if (isNearBy) {
                    setAnchor("near_no_subway", "near_no_subway");
                } else {
                    setAnchor("far_no_subway", "far_no_subway");
                }

                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    ll_map_bottom_select.setVisibility(View.INVISIBLE);
                    ll_map_bottom_walk.setVisibility(View.INVISIBLE);
                    atom_crm_route_bottom_drive.setVisibility(View.INVISIBLE);
                    toRoute(QunarRouteType.TRANSIT, cityName, TransitRoutePlanOption.TransitPolicy.EBUS_NO_SUBWAY);
                    type.setText(TRANSIT);
                    routeType = TRANSIT;
                    clearCheckBoxState();
                    clearCheckBoxBooleanState();
                    cbNoSubway.setChecked(true);
                    boolcbNoSubway = true;
                }
            } else if (v.equals(btnLessWalk)) {

                makeSureNetState();
                if (isNearBy) {
                    setAnchor("near_least_walk", "near_least_walk");
                } else {
                    setAnchor("far_least_walk", "far_least_walk");
                }
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    ll_map_bottom_select.setVisibility(View.INVISIBLE);
                    ll_map_bottom_walk.setVisibility(View.INVISIBLE);
                    atom_crm_route_bottom_drive.setVisibility(View.INVISIBLE);
                    toRoute(QunarRouteType.TRANSIT, cityName, TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST);
                    type.setText(TRANSIT);
                    routeType = TRANSIT;
                    clearCheckBoxState();
                    clearCheckBoxBooleanState();
                    cbLessWalk.setChecked(true);
                    boolcbLessWalk = true;
                }
            }
            // Drive detail nodes
            else if (v.equals(title_detail_drive)) {
                // Tapping a row title restyles and redraws only that line; it leaves
                // drivingClickIndex unchanged, so returning from a detail view restores the row
                // whose details were last opened.
                setDrivingBottomStyle(0);
                routePlanSearch.removeFromMap();
                routePlanSearch.drawDriveRouteMap(drivingRouteLines.get(0));
            } else if (v.equals(title_detail2)) {
                setDrivingBottomStyle(1);
                routePlanSearch.removeFromMap();
                // Reads the second driving line; this row is hidden when only one line was
                // planned.
                routePlanSearch.drawDriveRouteMap(drivingRouteLines.get(1));
            } else if (v.equals(title_detail3)) {
                setDrivingBottomStyle(2);
                routePlanSearch.removeFromMap();
                routePlanSearch.drawDriveRouteMap(drivingRouteLines.get(2));
            } else if (v.equals(rl_todetail_drive)) {
                // Opening a row's details records its index in drivingClickIndex for
                // onDrivingDetail2MapClick, draws that line, builds routeDrivingItemNodes from its
                // steps and shows the driving step fragment in the list container.
                if (isNearBy) {
                    setAnchor("near_byCar_seeDetails", "near_byCar_seeDetails");
                } else {
                    setAnchor("far_byCar_seeDetails", "far_byCar_seeDetails");
                }
//                选择线
                drivingRouteLine = drivingRouteLines.get(0);
                drivingClickIndex = 0;
                setDrivingBottomStyle(0);

                fragmentContainer.setVisibility(View.GONE);
                transitFragmentContainer.setVisibility(View.GONE);
                this.distance = drivingRouteLine.getDistance();
                this.duration = drivingRouteLine.getDuration();
                List<DrivingRouteLine.DrivingStep> steps = drivingRouteLine.getAllStep();
                // When this line has no steps, route keeps its earlier value and
                // getDriveRouteNodes lists that older route.
                if (steps != null && !steps.isEmpty()) {
                    route = drivingRouteLine;
                }
                routePlanSearch.removeFromMap();
                routePlanSearch.drawDriveRouteMap(drivingRouteLine);

                routeType = DRIVE;

                // Must follow the assignment of route, because getDriveRouteNodes reads the field
                // rather than its argument.
                getDriveRouteNodes(route);

                fragmentContainer.setVisibility(View.VISIBLE);
                transitFragmentContainer.setVisibility(View.GONE);
                atom_crm_route_bottom_drive.setVisibility(View.GONE);
                ll_map_bottom_select.setVisibility(View.GONE);
                ll_map_bottom_walk.setVisibility(View.GONE);
                CRMDrivingRouteItemFragment<CRMMapNavigationActivity> f = new CRMDrivingRouteItemFragment<CRMMapNavigationActivity>();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // onBackPressed matches the back stack name CRMDrivingRouteItemFragment, not the
                // tag, so back from here restores the driving bar.
                transaction.replace(R.id.atom_crm_fragmentContainer, f, "CRMTransitRouteItemFragment")
                        .addToBackStack("CRMDrivingRouteItemFragment").commit();

            } else if (v.equals(rl_todetail2)) {
                // Same steps as the first row's detail view, applied to the second line and index
                // 1.
                if (isNearBy) {
                    setAnchor("near_byCar_seeDetails", "near_byCar_seeDetails");
                } else {
                    setAnchor("far_byCar_seeDetails", "far_byCar_seeDetails");
                }
//                选择线
                drivingRouteLine = drivingRouteLines.get(1);
                drivingClickIndex = 1;
                setDrivingBottomStyle(1);

                fragmentContainer.setVisibility(View.GONE);
                transitFragmentContainer.setVisibility(View.GONE);
                this.distance = drivingRouteLine.getDistance();
                this.duration = drivingRouteLine.getDuration();
                List<DrivingRouteLine.DrivingStep> steps = drivingRouteLine.getAllStep();
                if (steps != null && !steps.isEmpty()) {
                    route = drivingRouteLine;
                }
                routePlanSearch.removeFromMap();
                routePlanSearch.drawDriveRouteMap(drivingRouteLine);

                routeType = DRIVE;

                getDriveRouteNodes(route);

                fragmentContainer.setVisibility(View.VISIBLE);
                transitFragmentContainer.setVisibility(View.GONE);
                atom_crm_route_bottom_drive.setVisibility(View.GONE);
                ll_map_bottom_select.setVisibility(View.GONE);
                ll_map_bottom_walk.setVisibility(View.GONE);
                CRMDrivingRouteItemFragment<CRMMapNavigationActivity> f = new CRMDrivingRouteItemFragment<CRMMapNavigationActivity>();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.atom_crm_fragmentContainer, f, "CRMTransitRouteItemFragment")
                        .addToBackStack("CRMDrivingRouteItemFragment").commit();

            } else if (v.equals(rl_todetail3)) {
                // Same steps again for the third line and index 2.
                if (isNearBy) {
                    setAnchor("near_byCar_seeDetails", "near_byCar_seeDetails");
                } else {
                    setAnchor("far_byCar_seeDetails", "far_byCar_seeDetails");
                }
//                选择线
                drivingRouteLine = drivingRouteLines.get(2);
                drivingClickIndex = 2;
                setDrivingBottomStyle(2);

                fragmentContainer.setVisibility(View.GONE);
                transitFragmentContainer.setVisibility(View.GONE);
                this.distance = drivingRouteLine.getDistance();
                this.duration = drivingRouteLine.getDuration();
                List<DrivingRouteLine.DrivingStep> steps = drivingRouteLine.getAllStep();
                if (steps != null && !steps.isEmpty()) {
                    route = drivingRouteLine;
                }
                routePlanSearch.removeFromMap();
                routePlanSearch.drawDriveRouteMap(drivingRouteLine);

                routeType = DRIVE;

                getDriveRouteNodes(route);

                fragmentContainer.setVisibility(View.VISIBLE);
                transitFragmentContainer.setVisibility(View.GONE);
                atom_crm_route_bottom_drive.setVisibility(View.GONE);
                ll_map_bottom_select.setVisibility(View.GONE);
                ll_map_bottom_walk.setVisibility(View.GONE);
                CRMDrivingRouteItemFragment<CRMMapNavigationActivity> f = new CRMDrivingRouteItemFragment<CRMMapNavigationActivity>();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.atom_crm_fragmentContainer, f, "CRMTransitRouteItemFragment")
                        .addToBackStack("CRMDrivingRouteItemFragment").commit();

            }
        }
        // 查看详情
        else {
            // Detail view of the walking or transit summary. Transit opens the step fragment of
            // the plan in routeNum; any other routeType value opens the walking step list.
            makeSureNetState();
            ll_map_bottom_walk.startAnimation(mFadeOut);
            ll_map_bottom_walk.setVisibility(View.INVISIBLE);
            atom_crm_route_bottom_drive.setVisibility(View.INVISIBLE);
            ll_right_like.setVisibility(View.INVISIBLE);

            // This literal is the same text as TRANSIT.
            if (routeType.equals("公交")) {
                if (isNearBy) {
                    setAnchor("near_byBus_seeDetails", "near_byBus_seeDetails");
                } else {
                    setAnchor("far_byBus_seeDetails", "far_byBus_seeDetails");
                }

                // transitRouteLine must already be set, which onTransitRouteItemClick does when a
                // plan is picked from the list.
                this.distance = transitRouteLine.getDistance();
                this.duration = transitRouteLine.getDuration();
                List<TransitRouteLine.TransitStep> steps = transitRouteLine.getAllStep();
                if (steps != null && !steps.isEmpty()) {
                    route = transitRouteLine;
                }
                if (routeVehicleNodes == null || routeVehicleNodes.size() == 0) {
                    Toast.makeText(this, "获取交通工具节点出现错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<String> vehicheNodes = routeVehicleNodes.get(routeNum);
                StringBuilder content = new StringBuilder();
                content.append(vehicheNodes.get(0));

                if (vehicheNodes.size() > 1) {
                    for (int i = 1; i < vehicheNodes.size(); i++) {
                        content.append(" —> ").append(vehicheNodes.get(i));
                    }
                }
                routeType = content.toString();

                getTransitRouteNodes(route);

                fragmentContainer.setVisibility(View.GONE);
                transitFragmentContainer.setVisibility(View.VISIBLE);
                CRMTransitRouteItemFragment<CRMMapNavigationActivity> f = new CRMTransitRouteItemFragment<CRMMapNavigationActivity>();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.atom_crm_transit_fragmentContainer, f, "CRMTransitRouteItemFragment")
                        .addToBackStack("CRMTransitRouteItemFragment").commit();
            } else {
                if (isNearBy) {
                    setAnchor("near_byFoot_seeDetails", "near_byFoot_seeDetails");
                } else {
                    setAnchor("far_byFoot_seeDetails", "far_byFoot_seeDetails");
                }
                fragmentContainer.setVisibility(View.VISIBLE);
                transitFragmentContainer.setVisibility(View.GONE);
                CRMRouteListFragment<CRMMapNavigationActivity> f = new CRMRouteListFragment<CRMMapNavigationActivity>();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.atom_crm_fragmentContainer, f, "CRMRouteListFragment")
                        .addToBackStack("CRMRouteListFragment").commit();
            }
        }
    }

    /**
     * Turns each step of the route into a node holding its entrance location and instruction text,
     * in step order, so node i matches step i. The argument is only checked for null; the steps
     * are read from the route field.
     */
    private void getDriveRouteNodes(RouteLine route) {
        if (route == null) {
            return;
        }
        // A fresh list replaces the old one on each call, so nodes from an earlier line are not
        // kept.
        routeDrivingItemNodes = new ArrayList<QunarRouteNode>();
        List<?> steps = this.route.getAllStep();
        DrivingRouteLine.DrivingStep drivingStep;

        for (Object step : steps) {
            LatLng latlng = null; // 节点坐标
            String nodeTitle = null; // 节点名称

            if (step instanceof DrivingRouteLine.DrivingStep) {
                drivingStep = (DrivingRouteLine.DrivingStep) step;
                latlng = drivingStep.getEntrance().getLocation();
                nodeTitle = drivingStep.getInstructions();
            }
            QLocation routeLocation = new QLocation(latlng.latitude, latlng.longitude);
            QunarRouteNode routeNode = new QunarRouteNode(routeLocation, nodeTitle);
            routeDrivingItemNodes.add(routeNode);
        }
    }

    /**
     * Same conversion for transit steps into routeTransitItemNodes, the list that the step-by-step
     * bar and onTransitRouteItemResultClick index.
     */
    private void getTransitRouteNodes(RouteLine route) {
        if (route == null) {
            return;
        }
        routeTransitItemNodes = new ArrayList<QunarRouteNode>();
        List<?> steps = this.route.getAllStep();
        TransitRouteLine.TransitStep tranditStep;

        for (Object step : steps) {
            LatLng latlng = null; // 节点坐标
            String nodeTitle = null; // 节点名称

            if (step instanceof TransitRouteLine.TransitStep) {
                tranditStep = (TransitRouteLine.TransitStep) step;
                latlng = tranditStep.getEntrance().getLocation();
                nodeTitle = tranditStep.getInstructions();
            }
            QLocation routeLocation = new QLocation(latlng.latitude, latlng.longitude);
            QunarRouteNode routeNode = new QunarRouteNode(routeLocation, nodeTitle);
            routeTransitItemNodes.add(routeNode);
        }
    }

    /**
     * Receives the zero-based index of the picked plan. The same index selects its vehicle titles
     * and is kept in routeNum for the detail and back paths; the method then shows the map,
     * switches route to this plan, builds the transit node list and opens the step fragment.
     */
    @Override
    public void onTransitRouteItemClick(int routeNum) {
        makeSureNetState();
        this.routeNum = routeNum;
        mapView.setVisibility(View.VISIBLE);
        if (transitRouteLines == null || transitRouteLines.size() == 0) {
            Toast.makeText(this, "百度地图没有规划出路线~", Toast.LENGTH_SHORT).show();
            return;
        }

        transitRouteLine = transitRouteLines.get(routeNum);

        this.distance = transitRouteLine.getDistance();
        this.duration = transitRouteLine.getDuration();
        List<TransitRouteLine.TransitStep> steps = transitRouteLine.getAllStep();
        if (steps != null && !steps.isEmpty()) {
            route = transitRouteLine;
        }
        if (routeVehicleNodes == null || routeVehicleNodes.size() == 0) {
            Toast.makeText(this, "获取交通工具节点出现错误", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> vehicheNodes = routeVehicleNodes.get(routeNum);
        StringBuilder content = new StringBuilder();
        content.append(vehicheNodes.get(0));

        if (vehicheNodes.size() > 1) {
            for (int i = 1; i < vehicheNodes.size(); i++) {
                content.append(" —> ").append(vehicheNodes.get(i));
            }
        }
        routeType = content.toString();

        getTransitRouteNodes(route);

        fragmentContainer.setVisibility(View.GONE);
        transitFragmentContainer.setVisibility(View.VISIBLE);
        CRMTransitRouteItemFragment<CRMMapNavigationActivity> f = new CRMTransitRouteItemFragment<CRMMapNavigationActivity>();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.atom_crm_transit_fragmentContainer, f, "CRMTransitRouteItemFragment")
                .addToBackStack("CRMTransitRouteItemFragment").commit();
    }

    @Override
    public void onDrivingDetail2MapClick() {
        // Restores the highlight on the row whose details were last opened, as recorded by the
        // detail branches of onClick.
        setDrivingBottomStyle(drivingClickIndex);
    }

    /**
     * Shows the chosen transit plan on the map: joins its vehicle titles into the type line,
     * redraws the plan and shows the plan's own time and distance.
     */
    @Override
    public void onTransitDetail2MapClick() {
        makeSureNetState();
        mapView.setVisibility(View.VISIBLE);
        qunarMap.clear();
        hideRightLike(); // 先清空地图再隐藏右侧

        // 获取路线的交通节点
        ArrayList<String> vehicheNodes = new ArrayList<String>();
        List<TransitRouteLine.TransitStep> steps = transitRouteLine.getAllStep();
        // When the plan has no steps, or the map is null, no titles are collected and the chain
        // stays empty. Steps without vehicle info, such as walking legs, are left out of the chain.
        if (steps != null && !steps.isEmpty() && qunarMap != null) {
            route = transitRouteLine;
            for (TransitRouteLine.TransitStep step : steps) {
                if (step.getVehicleInfo() != null) {
                    VehicleInfo v = step.getVehicleInfo();
                    String vehicheNode = v.getTitle();
                    vehicheNodes.add(vehicheNode);
                }
            }
        }
        // Titles A and B give "A —> B"; with no titles the type line is set to empty text.
        StringBuilder content = new StringBuilder();
        if (!vehicheNodes.isEmpty()) {
            content.append(vehicheNodes.get(0));
        }

        if (vehicheNodes.size() > 1) {
            for (int i = 1; i < vehicheNodes.size(); i++) {
                content.append(" —> ").append(vehicheNodes.get(i));
            }
        }
        type.setText(content.toString());

        routePlanSearch.removeFromMap();// 先删除前面绘制的点
        routePlanSearch.drawTransitRouteMap(transitRouteLine);// 绘制自己的点

        // This reads the chosen plan itself, so it matches the line drawn above.
        int time = transitRouteLine.getDuration();
        // This local hides the distance field, which keeps whatever value it had before.
        int distance = transitRouteLine.getDistance();
        int hour = time / 3600;
        // 3720 s gives hour 1 and minute 62 - 60 = 2, shown as 1小时2分钟.
        int minute = (time / 60) - hour * 60;
        if (hour > 0) {
            durtime.setText(hour + "小时" + minute + "分钟");
        } else {
            durtime.setText(minute + "分钟");
        }
        if (distance > 1000) {
            tvdistance.setText(((distance + 50) / 100 / 10d + "公里"));
        } else {
            tvdistance.setText((distance + "米"));
        }
    }

    /**
     * Takes a one-based step position from the step fragment, so 3 selects node index 2. It
     * centres the map on that node, opens the step-by-step bar at that index and draws the segment
     * only when a previous node exists.
     */
    @Override
    public void onTransitRouteItemResultClick(int transitRouteNum) {

        makeSureNetState();
        tryDoBack();

        fragmentContainer.setVisibility(View.GONE);
        transitFragmentContainer.setVisibility(View.GONE);

        // A missing or empty node list shows a notice and leaves both containers hidden.
        if (routeTransitItemNodes == null || routeTransitItemNodes.size() == 0) {
            Toast.makeText(this, "公交路线节点出现异常", Toast.LENGTH_SHORT).show();
            return;
        }

        // center 当前点
        QLocation routePnt = routeTransitItemNodes.get(transitRouteNum - 1).nodeLocation;
        qunarMapControl.setMapCenter(routePnt, true, 300);
        // 显示bottom
        showBottomSelectBar();

        tvRouteItem.setText(routeTransitItemNodes.get(transitRouteNum - 1).instructions);
        currentRouteNum = transitRouteNum - 1;
        btnBackRoute.setVisibility(View.VISIBLE);
        btnNextRoute.setVisibility(View.VISIBLE);

        // The first step hides back and the last hides next; a one-node list hides only back,
        // because the first test wins.
        if (currentRouteNum == 0) {
            btnBackRoute.setVisibility(View.INVISIBLE);
        } else if (currentRouteNum == routeTransitItemNodes.size() - 1) {
            btnNextRoute.setVisibility(View.INVISIBLE);
        }

        // 画线
        if (currentRouteNum >= 1) {
            // 当前点的数据
            QLocation routePoi = routeTransitItemNodes.get(currentRouteNum).nodeLocation;
            routeMarker = new QMarker(routePoi, R.mipmap.atom_crm_icon_blue_map_point);
            QLocation myLocation = routeTransitItemNodes.get(currentRouteNum - 1).nodeLocation;
            myLocationMarker = new QMarker(myLocation, R.mipmap.atom_crm_icon_blue_map_point);

            List<QLocation> locations = new ArrayList<QLocation>();
            for (int i = 0; i < routeTransitItemNodes.size(); i++) {
                locations.add(routeTransitItemNodes.get(i).nodeLocation);
            }

            QLocation mpt = routeTransitItemNodes.get(currentRouteNum).nodeLocation;
            destMarker = new QMarker(mpt, R.mipmap.atom_crm_icon_nav_end);
            qunarMap.clear();
            if (currentRouteNum >= 0) {
                qunarMap.drawPolyline(locations, Color.RED, 10, myLocationMarker, destMarker, myLocation);
            }
        }
    }


    /**
     * Walking counterpart of onTransitRouteItemResultClick, reading routeNodes from the walking
     * search; the same one-based position rule applies.
     */
    @Override
    public void onRouteItemClick(int routeNum) {
        makeSureNetState();
        tryDoBack();

        fragmentContainer.setVisibility(View.GONE);
        transitFragmentContainer.setVisibility(View.GONE);

        if (routeNodes == null || routeNodes.size() == 0) {
            Toast.makeText(this, "路线节点出现异常", Toast.LENGTH_SHORT).show();
            return;
        }

        // center 当前点
        QLocation routePnt = routeNodes.get(routeNum - 1).nodeLocation;
        qunarMapControl.setMapCenter(routePnt, true, 300);
        // 显示bottom
        showBottomSelectBar();

        tvRouteItem.setText(routeNodes.get(routeNum - 1).instructions);
        currentRouteNum = routeNum - 1;
        btnBackRoute.setVisibility(View.VISIBLE);
        btnNextRoute.setVisibility(View.VISIBLE);
        if (currentRouteNum == 0) {
            btnBackRoute.setVisibility(View.INVISIBLE);
        } else if (currentRouteNum == routeNodes.size() - 1) {
            btnNextRoute.setVisibility(View.INVISIBLE);
        }
        // 画线
        if (currentRouteNum >= 1) {
            // 当前点的数据
            QLocation routePoi = routeNodes.get(currentRouteNum).nodeLocation;
            routeMarker = new QMarker(routePoi, R.mipmap.atom_crm_icon_blue_map_point);
            QLocation myLocation = routeNodes.get(currentRouteNum - 1).nodeLocation;
            myLocationMarker = new QMarker(myLocation, R.mipmap.atom_crm_icon_blue_map_point);

            List<QLocation> locations = new ArrayList<QLocation>();
            for (int i = 0; i < routeNodes.size(); i++) {
                locations.add(routeNodes.get(i).nodeLocation);
            }

            QLocation mpt = routeNodes.get(currentRouteNum).nodeLocation;
            destMarker = new QMarker(mpt, R.mipmap.atom_crm_icon_nav_end);
            qunarMap.clear();
            if (currentRouteNum >= 0) {
                qunarMap.drawPolyline(locations, Color.RED, 10, myLocationMarker, destMarker, myLocation);
            }
        }
    }

    /**
     * Driving counterpart, reading routeDrivingItemNodes, which are built when a driving row's
     * details are opened.
     */
    @Override
    public void onDrivingRouteItemClick(int routeNum) {
        makeSureNetState();
        tryDoBack();

        fragmentContainer.setVisibility(View.GONE);
        transitFragmentContainer.setVisibility(View.GONE);

        if (routeDrivingItemNodes == null || routeDrivingItemNodes.size() == 0) {
            Toast.makeText(this, "路线节点出现异常", Toast.LENGTH_SHORT).show();
            return;
        }

        // center 当前点
        QLocation routePnt = routeDrivingItemNodes.get(routeNum - 1).nodeLocation;
        qunarMapControl.setMapCenter(routePnt, true, 300);
        // 显示bottom
        showBottomSelectBar();

        tvRouteItem.setText(routeDrivingItemNodes.get(routeNum - 1).instructions);
        currentRouteNum = routeNum - 1;
        btnBackRoute.setVisibility(View.VISIBLE);
        btnNextRoute.setVisibility(View.VISIBLE);
        if (currentRouteNum == 0) {
            btnBackRoute.setVisibility(View.INVISIBLE);
        } else if (currentRouteNum == routeDrivingItemNodes.size() - 1) {
            btnNextRoute.setVisibility(View.INVISIBLE);
        }
        // 画线
        if (currentRouteNum >= 1) {
            // 当前点的数据
            QLocation routePoi = routeDrivingItemNodes.get(currentRouteNum).nodeLocation;
            routeMarker = new QMarker(routePoi, R.mipmap.atom_crm_icon_blue_map_point);
            QLocation myLocation = routeDrivingItemNodes.get(currentRouteNum - 1).nodeLocation;
            myLocationMarker = new QMarker(myLocation, R.mipmap.atom_crm_icon_blue_map_point);

            List<QLocation> locations = new ArrayList<QLocation>();
            for (int i = 0; i < routeDrivingItemNodes.size(); i++) {
                locations.add(routeDrivingItemNodes.get(i).nodeLocation);
            }

            QLocation mpt = routeDrivingItemNodes.get(currentRouteNum).nodeLocation;
            destMarker = new QMarker(mpt, R.mipmap.atom_crm_icon_nav_end);
            qunarMap.clear();
            if (currentRouteNum >= 0) {
                qunarMap.drawPolyline(locations, Color.RED, 10, myLocationMarker, destMarker, myLocation);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds nothing beyond what the base class saves.
        super.onSaveInstanceState(outState);
    }

    /**
     * Null or one-character labels give null, so no route node is built; a label equal to
     * mylocation gives MYLOCATION and any other label MERCHANT.
     */
    private AddrType checkAdds(String adds) {
        if (adds == null || adds.length() < 2) {
            return null;
        }
        if (adds.equals(mylocation)) {
            return AddrType.MYLOCATION;
        } else {
            return AddrType.MERCHANT;
        }
    }

    /**
     * 获取绘制路线的node
     */
    private QunarRouteNode getRouteNode(String adds) {
        // A merchant node takes the label as its text and the merchant marker's position, so
        // onlyMerchantMarker must be set. A location node uses the newest cached fix; with none
        // cached it shows a notice and returns null, and toRoute then searches with that null
        // node.
        AddrType addrType = checkAdds(adds);
        QunarRouteNode mkPlanNode = null;
        if (addrType == null) {
            return null;
        }
        mkPlanNode = new QunarRouteNode();
        switch (addrType) {
            case MERCHANT:
                mkPlanNode.instructions = adds;// 商家名称
                mkPlanNode.nodeLocation = onlyMerchantMarker.position;// 商家坐标
                mkPlanNode.routeNodeType = RouteNodeType.POSITIONLOCATION;
                break;
            case MYLOCATION:
                QLocation mpt = LocationFacade.getNewestCacheLocation();
                if (mpt == null) {
                    showToast("暂未获取您的位置...");
                    return null;
                }

                mkPlanNode.instructions = mylocation;
                mkPlanNode.nodeLocation = mpt;
                mkPlanNode.routeNodeType = RouteNodeType.POSITIONLOCATION;

                break;
            default:
                break;
        }
        return mkPlanNode;
    }

    @Override
    protected void retryRoutePlane(QunarRouteType type, String cityName) {
        // Rebuilds both nodes from the labels and passes no transit policy, so a retry does not
        // keep a ticked preference.
        toRoute(type, cityName, null);
    }

    //    当起终点在公交车路线规划不存在的情况下，确定实际的起终点
    @Override
    public void onStartEndNodeAmbiguityCallback(final QunarRouteType type,
                                                final List<QunarRouteNode> suggestStartNodes, final List<QunarRouteNode> suggestEndNodes) {

        // Resolves the start first, then the end, and only then searches through
        // routeWithChosenNodes. One start suggestion with three end suggestions takes the start
        // directly and shows the end picker. Both lists null only shows a notice; a null or empty
        // start list goes straight to the end choice; closing a picker without choosing starts no
        // search.
        super.onStartEndNodeAmbiguityCallback(type, suggestStartNodes, suggestEndNodes);
        if (suggestStartNodes == null && suggestEndNodes == null) {
            showToast("抱歉，未找到合适路线！");
        } else if (suggestStartNodes != null && !suggestStartNodes.isEmpty()) {
            if (suggestStartNodes.size() == 1) {
                startNode = suggestStartNodes.get(0);
                // suggestEndNodes may be null on this path, and selectEndPoi then keeps the
                // current end node.
                selectEndPoi(type, suggestEndNodes);
            } else {
                // 多个-选择下拉框
                String[] names = new String[suggestStartNodes.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = suggestStartNodes.get(i).instructions;
                }
                new AlertDialog.Builder(this).setTitle("请选择起点").setItems(names, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startNode = suggestStartNodes.get(which);
                        dialog.dismiss();
                        selectEndPoi(type, suggestEndNodes);
                    }
                }).show();
            }
        } else {
            selectEndPoi(type, suggestEndNodes);
        }
    }

    private void routeWithChosenNodes(QunarRouteType type) {
        // Unlike toRoute, keeps startNode and endNode as chosen; it passes the cityName field and
        // no transit policy.
        routePlanSearch.removeFromMap();
        routePlanSearch.startRoutPlaneCRM(type, startNode, endNode, cityName, null);
    }

    /**
     * One end suggestion is taken directly. Several open a picker, and the search is rerun only
     * after a choice, with no transit policy. The search runs with the chosen nodes as they are.
     */
    private void selectEndPoi(final QunarRouteType type, final List<QunarRouteNode> suggestEndNodes) {
        // Null keeps the current endNode. An empty, non-null list reaches the picker branch and
        // shows a titled dialog with no items, from which no search starts.
        if (suggestEndNodes == null) {
            routeWithChosenNodes(type);
        } else if (suggestEndNodes.size() == 1) {
            endNode = suggestEndNodes.get(0);
            routeWithChosenNodes(type);
        } else {
            // 多个-选择下拉框
            String[] names = new String[suggestEndNodes.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = suggestEndNodes.get(i).instructions;
            }
            new AlertDialog.Builder(this).setTitle("请选择终点").setItems(names, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    endNode = suggestEndNodes.get(which);
                    dialog.dismiss();
                    routeWithChosenNodes(type);
                }
            }).show();
        }
    }

    /**
     * Decides by the name of the top back stack entry as given to addToBackStack. The walking list
     * restores the summary bar through showBottomBar, driving steps bring back the driving bar,
     * and transit steps show the list container again; any other name, including the transit plan
     * list, finishes the screen. With an empty stack the screen closes only when tryDoBack returns
     * true.
     */
    @Override
    public void onBackPressed() {

        int entryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (entryCount > 0) {
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(entryCount - 1);
            if (entry != null) {
                if ("CRMRouteListFragment".equals(entry.getName())) {
                    tryDoBack();

                    fragmentContainer.setVisibility(View.GONE);
                    transitFragmentContainer.setVisibility(View.GONE);
                    showBottomBar();
                } else if ("CRMDrivingRouteItemFragment".equals(entry.getName())) {
                    tryDoBack();

                    fragmentContainer.setVisibility(View.GONE);
                    transitFragmentContainer.setVisibility(View.GONE);
                    atom_crm_route_bottom_drive.setVisibility(View.VISIBLE);
                } else if ("CRMTransitRouteItemFragment".equals(entry.getName())) {
                    tryDoBack();

                    fragmentContainer.setVisibility(View.VISIBLE);
                    transitFragmentContainer.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        } else {
            if (tryDoBack()) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // A screen that closed in onCreate before initPois set the marker has none to recycle, so
        // the marker is checked first; the map is cleared before the base class tears down.
        if (onlyMerchantMarker != null) {
            onlyMerchantMarker.recycle();
        }
        if (null != qunarMap) {
            qunarMap.clear();
        }
        super.onDestroy();
    }


    @Override
    public void onMapLoadFinish() {
    }

    @Override
    public void onMapClick(QLocation point) {
        // A tap on the map hides any open info window after the base handling.
        super.onMapClick(point);
        qunarMap.hideInfoWindow();
    }

    public void clearAllStyle(){
        // Resets all three driving rows to the plain look: white backgrounds, dark time and
        // distance text and an accent-coloured detail label. setDrivingBottomStyle calls this
        // first so only one row stays highlighted.
        rl_bottomBar1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        tv_time.setTextColor(Color.parseColor("#212121"));
        tv_distance.setTextColor(Color.parseColor("#212121"));
        tv_todetail_drive.setTextColor(Color.parseColor("#1ba9ba"));

        tv_time.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        tv_distance.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        tv_todetail_drive.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        rl_todetail_drive.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        title_detail_drive.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

        rl_bottomBar2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        tv_time2.setTextColor(Color.parseColor("#212121"));
        tv_distance2.setTextColor(Color.parseColor("#212121"));
        tv_todetail2.setTextColor(Color.parseColor("#1ba9ba"));

        tv_time2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        tv_distance2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        tv_todetail2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        rl_todetail2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        title_detail2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

        rl_bottomBar3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        tv_time3.setTextColor(Color.parseColor("#212121"));
        tv_distance3.setTextColor(Color.parseColor("#212121"));
        tv_todetail3.setTextColor(Color.parseColor("#1ba9ba"));

        tv_time3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        tv_distance3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        tv_todetail3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        rl_todetail3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        title_detail3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
    }


    public void setDrivingBottomStyle(int index) {
        // Highlights one row with the accent background and white text after resetting all rows;
        // an index other than 0, 1 or 2 leaves every row plain.
        clearAllStyle();
        if (index == 0){
            rl_bottomBar1.setBackgroundColor(Color.parseColor("#00afc7"));
            tv_time.setTextColor(Color.parseColor("#FFFFFFFF"));
            tv_distance.setTextColor(Color.parseColor("#FFFFFFFF"));
            tv_todetail_drive.setTextColor(Color.parseColor("#FFFFFFFF"));

            tv_time.setBackgroundColor(Color.parseColor("#00afc7"));
            tv_distance.setBackgroundColor(Color.parseColor("#00afc7"));
            tv_todetail_drive.setBackgroundColor(Color.parseColor("#00afc7"));
            rl_todetail_drive.setBackgroundColor(Color.parseColor("#00afc7"));
            title_detail_drive.setBackgroundColor(Color.parseColor("#00afc7"));
        }
        if (index == 1){
            rl_bottomBar2.setBackgroundColor(Color.parseColor("#00afc7"));
            tv_time2.setTextColor(Color.parseColor("#FFFFFFFF"));
            tv_distance2.setTextColor(Color.parseColor("#FFFFFFFF"));
            tv_todetail2.setTextColor(Color.parseColor("#FFFFFFFF"));

            tv_time2.setBackgroundColor(Color.parseColor("#00afc7"));
            tv_distance2.setBackgroundColor(Color.parseColor("#00afc7"));
            tv_todetail2.setBackgroundColor(Color.parseColor("#00afc7"));
            rl_todetail2.setBackgroundColor(Color.parseColor("#00afc7"));
            title_detail2.setBackgroundColor(Color.parseColor("#00afc7"));
        }
        if (index == 2){
            rl_bottomBar3.setBackgroundColor(Color.parseColor("#00afc7"));
            tv_time3.setTextColor(Color.parseColor("#FFFFFFFF"));
            tv_distance3.setTextColor(Color.parseColor("#FFFFFFFF"));
            tv_todetail3.setTextColor(Color.parseColor("#FFFFFFFF"));

            tv_time3.setBackgroundColor(Color.parseColor("#00afc7"));
            tv_distance3.setBackgroundColor(Color.parseColor("#00afc7"));
            tv_todetail3.setBackgroundColor(Color.parseColor("#00afc7"));
            rl_todetail3.setBackgroundColor(Color.parseColor("#00afc7"));
            title_detail3.setBackgroundColor(Color.parseColor("#00afc7"));
        }
    }
}
