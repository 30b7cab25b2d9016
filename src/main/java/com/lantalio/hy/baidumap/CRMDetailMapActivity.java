/*
 * Shows one customer location on a map and lets the user start navigation to it. The launching
 * intent must carry latitude, longitude and a non-empty address. The point is reverse-geocoded to
 * a city, then wrapped in a marker whose extra Bundle holds the customer info and icon height.
 * That marker is centred, added and clicked so its info window opens. Tapping the info window
 * reverse-geocodes the newest cached device location and starts CRMMapNavigationActivity only when
 * both cities match. cityName, merchantMarker and clickItemMarker are shared across these
 * callbacks, and the back key uses them to redraw the map after a route has been shown.
 */
package com.lantalio.hy.baidumap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lantalio.hy.baidumap.model.CRMDetailAroundInfo;
import com.lantalio.hy.baidumap.view.NavigationInfoPopView;
import com.vallalia.sdk.location.LocationFacade;
import com.vallalia.sdk.location.QLocation;
import com.vallalia.sdk.mapapi.QunarInfoWindow;
import com.vallalia.sdk.mapapi.QunarRouteType;
import com.vallalia.sdk.mapapi.entity.QMarker;

import java.util.List;

public class CRMDetailMapActivity extends CRMBaseRouteActivity implements
        View.OnClickListener {

    private ImageButton btnBack;
    private ImageButton btnHotel;
    private ImageButton btnMylocal;
    /**
     * Customer marker, created only after the city is known; its extra Bundle is what
     * onMarkerClick reads back.
     */
    private QMarker merchantMarker;
    private List<QMarker> curAroundMarkers;
    private CRMDetailAroundInfo merchant;
    /**
     * Marker whose info window was opened last; onBackPressed reopens it after a route is cleared.
     */
    private QMarker clickItemMarker;
    private boolean foreignHotel = false;
    private String gpoint = "";
    /**
     * City of the customer from the first reverse geocode; onInfoWindowClick compares it with
     * myCity before allowing navigation.
     */
    private String cityName = "";
    private String myCity = "";
    private Context ctx;
    /**
     * Label sent to the navigation screen as the start location name.
     */
    private static String mylocation = "我的位置";

    /**
     * Bundle keys shared by initPois, which writes them, and onMarkerClick, which reads them.
     */
    public static String AROUND_INFO = "around_info";
    public static String MARKER_HEIGHT = "marker_height";

    /**
     * Static, so the click throttle is shared by every instance of this screen.
     */
    private static long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_crm_detail_map);
        Intent intent = getIntent();
        ctx = this;
        merchant = new CRMDetailAroundInfo();
        Bundle bundle = intent.getExtras();
        // Extras without a latitude stop setup here: the layout stays empty and the activity stays
        // open.
        if (bundle != null && !bundle.containsKey("latitude")) {
            return;
        }
        // gpoint is built as "lat,lng", e.g. 31.2 and 121.5 give "31.2,121.5".
        if (bundle != null && bundle.containsKey("longitude")) {
            merchant.latitude = bundle.getDouble("latitude");
            merchant.longitude = bundle.getDouble("longitude");
            merchant.customerName = bundle.getString("customerName");
            merchant.address = bundle.getString("address");
            merchant.gpoint = merchant.latitude + "," + merchant.longitude;
            gpoint = merchant.gpoint;
            // Without an address the screen closes rather than show a marker with no text.
            if (TextUtils.isEmpty(merchant.address)) {
                finish();
            } else { // 有经纬度和地址则继续
                initView();
                makeSureNetState();
                // Reverse Geo Code
                GeoCoder coder = GeoCoder.newInstance();
                ReverseGeoCodeOption reverseCode = new ReverseGeoCodeOption();
                ReverseGeoCodeOption result = reverseCode.location(new LatLng(
                        merchant.latitude, merchant.longitude));
                coder.reverseGeoCode(result);
                coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetReverseGeoCodeResult(
                            ReverseGeoCodeResult result) {
                        // 获取反向地理编码结果
                        ReverseGeoCodeResult.AddressComponent ac = result.getAddressDetail();
                        // If the result has no address detail, no marker is built and the map
                        // stays empty.
                        if (ac != null) {
                            cityName = ac.city;
                            merchant.city = cityName;// 城市
                            initPois(merchant);// 初始化地图覆盖物
                            // Also called from onMapLoadFinish; each call centres and opens the
                            // window, and does nothing while merchantMarker is still null.
                            showDefaultPois();// 默认显示起点

                        }
                    }

                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {
                        // 获取地理编码结果
                    }
                });
            }
        }

    }

    /**
     * The customer button starts selected to match the map being centred on the customer first.
     */
    public void initView() {
        btnBack = (ImageButton) findViewById(R.id.atom_crm_btn_back);
        btnMylocal = (ImageButton) findViewById(R.id.atom_map_btn_mylocal);
        btnHotel = (ImageButton) findViewById(R.id.atom_map_btn_landmark);
        btnHotel.setBackgroundDrawable((getResources()
                .getDrawable(R.mipmap.atom_crm_icon_build_selected)));

        btnMylocal.setOnClickListener(this);
        btnHotel.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    /**
     * The icon's intrinsic height goes into the Bundle so the info window can be placed above the
     * marker image, and the info object travels as a Serializable.
     */
    private void initPois(CRMDetailAroundInfo ai) {

        QLocation pos = new QLocation(ai.latitude, ai.longitude);
        if (pos != null) {
            merchantMarker = new QMarker(pos, R.mipmap.atom_crm_marker_build);
            Drawable d = getResources().getDrawable(
                    R.mipmap.atom_crm_marker_build);
            int height = d.getIntrinsicHeight();
            // 每个item里额外的内容
            Bundle extraInfo = new Bundle();
            extraInfo.putInt(MARKER_HEIGHT, height);
            extraInfo.putSerializable(AROUND_INFO, ai);
            merchantMarker.setExtraInfo(extraInfo);// 设置额外信息
        }

    }

    /**
     * Records the marker as the clicked one, animates to it over 300 ms, adds it, and opens its
     * info window by calling onMarkerClick directly.
     */
    private void showDefaultPois() {
        if (merchantMarker != null) {
            clickItemMarker = merchantMarker;
            qunarMapControl.setMapCenter(merchantMarker.position, true, 300);
            qunarMap.addMarker(merchantMarker);
            onMarkerClick(merchantMarker);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With either route endpoint missing the route flag is dropped, so the back key skips the
        // route-clearing branch.
        if (startNode == null || endNode == null) {
            showRouteLine = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // The two location buttons swap their selected icons as a pair; only the map centre
            // changes and no markers are added.
            if (v.equals(btnMylocal)) {

                setAnchor("endPoint", "endPoint");

                btnMylocal.setBackgroundDrawable((getResources()
                        .getDrawable(R.mipmap.atom_crm_mylocal_selected)));
                btnHotel.setBackgroundDrawable((getResources()
                        .getDrawable(R.mipmap.atom_crm_icon_build)));
                makeSureNetState();
                // 我的位置

                QLocation mylocationlatlng = LocationFacade
                        .getNewestCacheLocation();
                if (mylocationlatlng != null) {
                    qunarMapControl.setMapCenter(mylocationlatlng, true, 300);
                }

            } else if (v.equals(btnHotel)) {
                setAnchor("startPoint", "startPoint");

                btnMylocal.setBackgroundDrawable((getResources()
                        .getDrawable(R.mipmap.atom_crm_mylocal)));
                btnHotel.setBackgroundDrawable((getResources()
                        .getDrawable(R.mipmap.atom_crm_icon_build_selected)));
                makeSureNetState();
                // 客户

                QLocation customLocation = new QLocation(merchant.latitude,
                        merchant.longitude);
                if (customLocation != null) {
                    qunarMapControl.setMapCenter(customLocation, true, 300);
                }
            } else if (v.equals(btnBack)) {
                setAnchor("back1", "back1");
                finish();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Three cases. A back stack whose top entry is named CRMRouteListFragment goes to tryDoBack; a
     * back stack topped by any other name makes the key do nothing. With no back stack, a drawn
     * route is removed and the marker view rebuilt; otherwise the activity closes only when
     * tryDoBack returns true.
     */
    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (count > 0) {
            FragmentManager.BackStackEntry backEntry = getSupportFragmentManager()
                    .getBackStackEntryAt(count - 1);
            if (backEntry != null) {
                String str = backEntry.getName();
                if ("CRMRouteListFragment".equals(str)) {
                    tryDoBack();
                }
            }
        } else if (showRouteLine) {
            showRouteLine = false;
            routePlanSearch.removeFromMap();
            // Clearing removes every overlay, so the customer marker, the click listener and the
            // last info window are restored afterwards.
            qunarMap.clear();
            qunarMap.addMarkers(curAroundMarkers, true);
            if (merchantMarker != null) {
                qunarMap.addMarker(merchantMarker);
            }

            // With no surrounding markers the view zooms to level 15 on the customer marker, which
            // relies on merchantMarker being set.
            if (curAroundMarkers == null || curAroundMarkers.isEmpty()) {
                qunarMapControl.setMapCenterZoom(merchantMarker.position, 15f,
                        true, 300);

            }
            qunarMap.setOnMarkerClickListener(this);

            if (clickItemMarker != null) {
                onMarkerClick(clickItemMarker);
            }
        } else {
            if (tryDoBack()) {
                finish();
            }
        }
    }

    @Override
    public void onMarkerClick(QMarker marker) {
        super.onMarkerClick(marker);
        makeSureNetState();
        if (qunarMap != null) {
            clickItemMarker = marker;
            Bundle bundle = marker.getExtraInfo();
            if (bundle != null) {
                CRMDetailAroundInfo ai = (CRMDetailAroundInfo) bundle
                        .getSerializable(AROUND_INFO);
                int height = bundle.getInt(MARKER_HEIGHT);
                NavigationInfoPopView mapPopView = new NavigationInfoPopView(
                        this);
                mapPopView.setData(ai);
                QunarInfoWindow infoWindow = new QunarInfoWindow(mapPopView,
                        marker, ai, height, this);
                qunarMap.showInfoWindow(infoWindow);
            }
        }
    }

    @Override
    protected void retryRoutePlane(QunarRouteType routeType, String cityName) {

    }

    @Override
    public void showToast(String toastMsg) {
        Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDrivingRouteItemClick(int routeNum) {

    }

    @Override
    public void onTransitRouteItemClick(int transitRouteNum) {

    }

    @Override
    public void onDrivingDetail2MapClick() {

    }

    @Override
    public void onTransitDetail2MapClick() {

    }

    @Override
    public void onRouteItemClick(int routeNum) {

    }

    // 防止多次快速重复点击
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 4000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onInfoWindowClick(final Object tag) {
        super.onInfoWindowClick(tag);

        if (tag != null && !isFastDoubleClick()) {
            setAnchor("goHere", "goHere");
            makeSureNetState();
            final QLocation curLocation = LocationFacade
                    .getNewestCacheLocation();

            final GeoCoder coder;
            final ReverseGeoCodeOption reverseCode;

            coder = GeoCoder.newInstance();
            reverseCode = new ReverseGeoCodeOption();

            // A cached fix with latitude or longitude equal to 0 counts as no location and leads
            // to the failure dialog.
            if (curLocation != null && curLocation.getLatitude() != 0
                    && curLocation.getLongitude() != 0) {
                final ReverseGeoCodeOption result = reverseCode
                        .location(new LatLng(curLocation.getLatitude(),
                                curLocation.getLongitude()));
                coder.reverseGeoCode(result);
                coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetReverseGeoCodeResult(
                            ReverseGeoCodeResult result) {
                        ReverseGeoCodeResult.AddressComponent ac = result.getAddressDetail();
                        if (ac != null) {
                            myCity = ac.city;
                            // Navigation is offered only inside the customer's city, judged by the
                            // city strings from the two reverse geocodes; both dialog buttons just
                            // dismiss.
                            if (!myCity.equals(cityName)) {
                                new AlertDialog.Builder(ctx)
                                        .setTitle("提示")
                                        .setMessage("不在一个城市，无法导航！")
                                        .setPositiveButton(
                                                "确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                        .setNegativeButton(
                                                "取消",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                            } else if (tag instanceof CRMDetailAroundInfo) {
                                CRMDetailAroundInfo ai = (CRMDetailAroundInfo) tag;
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("strStartLoc",
                                        mylocation);

                                // The end label falls back to the customer name when the address
                                // is empty.
                                if (TextUtils.isEmpty(ai.address)) {
                                    bundle.putString("strEndLoc",
                                            ai.customerName);
                                } else {
                                    bundle.putString("strEndLoc",
                                            ai.address);
                                }
                                bundle.putString("gpoint", ai.gpoint);
                                bundle.putString("customerName",
                                        ai.customerName);
                                bundle.putString("address", ai.address);
                                bundle.putString("cityName", ai.city);
                                if (bundle != null) {
                                    intent.putExtras(bundle);
                                }
                                intent.setClass(ctx,
                                        CRMMapNavigationActivity.class);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {
                        // 获取地理编码结果
                    }
                });
            } else {
                // No usable location: both buttons only dismiss and nothing else happens.
                new AlertDialog.Builder(ctx)
                        .setTitle("提示")
                        .setMessage("获得我的位置失败！")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        }
    }

    @Override
    public void onTransitRouteItemResultClick(int transitRouteNum) {

    }

    @Override
    public void onMapLoadFinish() {
        showDefaultPois();
    }

    @Override
    public void onMapClick(QLocation point) {
        super.onMapClick(point);
        qunarMap.hideInfoWindow();
    }

    /**
     * The marker is recycled and the map cleared before the superclass tears the activity down.
     */
    @Override
    protected void onDestroy() {
        if (merchantMarker != null) {
            merchantMarker.recycle();
        }

        if (qunarMap != null) {
            qunarMap.clear();// 清除地图所有项目
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
