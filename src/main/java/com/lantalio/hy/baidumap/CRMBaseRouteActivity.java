/*
 * Base route-planning activity built on the map base. After the layout is set, it finds the bottom
 * bars, creates a route-plan search bound to the map view, and locks the map's zoom and gestures.
 * The search reports back through QunarRoutePlanCallback: the start callback shows a cancelable
 * progress dialog, the end and result callbacks close it, and a successful result is stored in
 * public fields for subclasses to render. A timeout cancels the search and offers a retry through
 * the abstract retryRoutePlane. Stopping the activity cancels any running search, and destroying
 * it releases the search.
 */
package com.lantalio.hy.baidumap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.lantalio.hy.baidumap.view.QProgressDialogFragment;
import com.vallalia.sdk.mapapi.QunarMapFacade;
import com.vallalia.sdk.mapapi.QunarRoutePlanSearch;
import com.vallalia.sdk.mapapi.QunarRouteType;
import com.vallalia.sdk.mapapi.entity.QunarRouteNode;
import com.vallalia.sdk.mapapi.listener.QunarRoutePlanCallback;
import com.vallalia.sdk.mapapi.listener.RoutePlaneResultType;

import java.util.ArrayList;
import java.util.List;

public abstract class CRMBaseRouteActivity extends CRMBaseMapActivity implements QunarRoutePlanCallback {
    /**
     * Set true only by a successful onRoutePlanCallback; nothing in this class resets it.
     */
    protected boolean showRouteLine = false;
    /**
     * This class never assigns fragmentContainer or transitFragmentContainer, so both must be set
     * before any hide method is called.
     */
    public LinearLayout fragmentContainer;
    public LinearLayout transitFragmentContainer;
    public RelativeLayout ll_right_like;
    public LinearLayout ll_map_bottom_walk;
    public LinearLayout ll_map_bottom_select;
    public LinearLayout atom_crm_route_bottom_drive;
    public RouteLine route;
    public DrivingRouteLine drivingRouteLine;
    public TransitRouteLine transitRouteLine;
    public List<TransitRouteLine> transitRouteLines;
    public List<DrivingRouteLine> drivingRouteLines;
    public Animation mFadeOut;
    public int distance;
    public int duration;
    public int routeNum;
    public int drivingClickIndex;
    public QunarRouteNode startNode,endNode;
    public String transitRouteVehicleNodes;
    public String routeType;
    /**
     * onRoutePlanCallback replaces this with the list it receives, so the initial empty list only
     * serves reads made before the first successful result.
     */
    public ArrayList<QunarRouteNode> routeNodes = new ArrayList<QunarRouteNode>();
    public ArrayList<QunarRouteNode> routeTransitItemNodes = new ArrayList<QunarRouteNode>();
    public ArrayList<QunarRouteNode> routeDrivingItemNodes = new ArrayList<QunarRouteNode>();
    public ArrayList<ArrayList<String>> routeVehicleNodes;
    protected QunarRoutePlanSearch routePlanSearch;
    /**
     * super runs first so that mapView and qunarMapControl exist; initRoutePlane needs the view
     * and initMapInfo needs the control. The three bar fields are null if the layout lacks those
     * ids.
     */
    @Override public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ll_map_bottom_walk = (LinearLayout) findViewById(R.id.atom_crm_route_bottom);
        ll_map_bottom_select = (LinearLayout) findViewById(R.id.atom_crm_route_bottom_select);
        atom_crm_route_bottom_drive= (LinearLayout) findViewById(R.id.atom_crm_route_bottom_drive);
        initRoutePlane();
        initMapInfo();
    }

    /**
     * Same steps as the layout-id overload, for a view built in code.
     */
    @Override public void setContentView(View view) {
        super.setContentView(view);
        ll_map_bottom_walk = (LinearLayout) findViewById(R.id.atom_crm_route_bottom);
        ll_map_bottom_select = (LinearLayout) findViewById(R.id.atom_crm_route_bottom_select);
        atom_crm_route_bottom_drive= (LinearLayout) findViewById(R.id.atom_crm_route_bottom_drive);
        initRoutePlane();
        initMapInfo();

    }

    /**
     * Despite the name, this shows the route list container and hides only the transit one.
     */
    public void hideTransitFragmentContainer() {
        fragmentContainer.setVisibility(View.VISIBLE);
        transitFragmentContainer.setVisibility(View.GONE);
    }
    /**
     * Gives the same result as hideAllFragmentContainer: both containers become GONE.
     */
    public void hideDrivingFragmentContainer() {
        fragmentContainer.setVisibility(View.GONE);
        transitFragmentContainer.setVisibility(View.GONE);
    }

    public void hideAllFragmentContainer() {
        fragmentContainer.setVisibility(View.GONE);
        transitFragmentContainer.setVisibility(View.GONE);
    }
    public void showBottomBar() {
        ll_map_bottom_walk.setVisibility(View.VISIBLE);
    }
    /**
     * Switches to the driving bar: the select and walk bars become GONE, so only the driving bar
     * is visible.
     */
    public void showDrivingBottomBar() {
        ll_map_bottom_select.setVisibility(View.GONE);
        ll_map_bottom_walk.setVisibility(View.GONE);
        atom_crm_route_bottom_drive.setVisibility(View.VISIBLE);
    }
    public void initAnimation() {
        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.atom_crm_fade_out);
    }
    public void hideRightLike() {
        // INVISIBLE rather than GONE, so the view keeps its layout space. ll_right_like is not
        // assigned in this class.
        ll_right_like.setVisibility(View.INVISIBLE);
    }
    public enum AddrType {
        MYLOCATION,
        MERCHANT
    };

    public void setTransitRouteVehicleNodes(String transitRouteVehicleNodes) {
        this.transitRouteVehicleNodes = transitRouteVehicleNodes;
    }

    public void showBottomSelectBar() {
        ll_map_bottom_select.setVisibility(View.VISIBLE);
    }
    protected void initMapInfo() {
        // Tilt and rotate gestures are disabled, so the user cannot tilt or turn the map; it then
        // zooms to level 15 with animation.
        qunarMapControl.setOverlookingGesturesEnabled(false);
        qunarMapControl.setRotateGesturesEnabled(false);
        qunarMapControl.zoomTo(15.0F, true,300);
    }
    private void initRoutePlane() {
        // Binds the search to mapView, so this must run after super.setContentView has found the
        // map view. Registering the callback routes every route result to this activity.
        routePlanSearch = QunarMapFacade.initRoutePlan(mapView);
        routePlanSearch.setRotePlanCallback(this);
    }
    @Override
    public void onRoutePlanCallback(boolean isOk, String errMessage, ArrayList<QunarRouteNode> routeNodes,
                           int distance, int duration, List<TransitRouteLine> transitRouteLines, List<DrivingRouteLine> drivingRouteLines) {
        // The progress dialog is closed before isOk is checked, so it goes away on both success
        // and failure. On success, the results are only stored and showRouteLine is set; the list
        // fields take the callback's own list objects by reference.
        onCloseProgress("关闭进度条！");
        if(isOk) {
            showRouteLine = true;
            this.distance = distance;
            this.duration = duration;
            this.routeNodes = routeNodes;
            this.transitRouteLines = transitRouteLines;
            this.drivingRouteLines = drivingRouteLines;
        }else {
            // On failure, the stored route fields keep their previous values and only the message
            // from the search is shown.
            showToast(errMessage);
        }
    }
    public void showToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false when a fragment back-stack entry was popped, and true when the stack is empty
     * or the pop fails. For example, with two entries, one is popped and the result is false. An
     * IllegalStateException, which popBackStackImmediate throws after state has been saved, is
     * swallowed and true is returned.
     */
    @Override public boolean tryDoBack() {
        boolean ret = true;
        try {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                if (!fm.popBackStackImmediate()) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        } catch (IllegalStateException e) {
        }
        return ret;
    }

    public abstract void onRouteItemClick(int position);
    public abstract void onTransitRouteItemClick(int position);
    public abstract void onTransitRouteItemResultClick(int position);
    public abstract void onTransitDetail2MapClick();
    public abstract void onDrivingRouteItemClick(int position);
    public abstract void onDrivingDetail2MapClick();
    /**
     * Empty, so ambiguous start or end candidates are ignored unless a subclass overrides this.
     */
    @Override
    public void onStartEndNodeAmbiguityCallback(QunarRouteType type, List<QunarRouteNode> startNodes,
            List<QunarRouteNode> endNodes) {
    }

    @Override
    public void onRouteTimeOut(final QunarRouteType routeType, final String city) {
        // The search is cancelled before any UI work. runOnUiThread lets this callback be
        // delivered on any thread, since the dialog must be shown on the UI thread.
        routePlanSearch.cancelRoutePlane();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCloseProgress("路线规划中...");
                new AlertDialog.Builder(CRMBaseRouteActivity.this).setTitle("通知").setMessage("获取路线失败，请重试")
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Retry passes the same route type and city to the subclass, which
                                // must start a new search. The negative button has no listener and
                                // only closes the dialog.
                                retryRoutePlane(routeType, city);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
    }

    protected abstract void retryRoutePlane(QunarRouteType type, String city);

    @Override
    public void routeAnalysisStartCallback() {
        // Shown when route analysis starts; cancelling this dialog also cancels the running
        // search.
        onShowProgress("路线规划中...", true, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                routePlanSearch.cancelRoutePlane();
                dialog.dismiss();
            }
        });
    }

    public void onShowProgress(String loadingMsg, boolean cancleAble, DialogInterface.OnCancelListener onCancelListener) {
        QProgressDialogFragment dialog = QProgressDialogFragment.newInstance(loadingMsg, cancleAble, onCancelListener);
        // The message also serves as the fragment tag, so dialogs shown with the same message
        // share one tag.
        dialog.show(getSupportFragmentManager(), loadingMsg);
    }
    @Override
    public void routeAnalysisEndCallback(RoutePlaneResultType result) {
        // The progress dialog closes for every result, but only SUCCESS clears the map; any other
        // result leaves the map as it was.
        onCloseProgress("路线规划中...");
        switch (result) {
            case SUCCESS:
                qunarMap.clear();
                break;
            default:
                break;
        }

    }

    @Override
    public void onRouteNodeClick(QunarRouteNode s) {
        if (s != null) {
            // Centres the map on the tapped node with animation; a null node is ignored.
            qunarMapControl.setMapCenter(s.nodeLocation, true, 300);
        }
    }

    @Override
    protected void onStop() {
        // After the parent stops location, any running search is cancelled as well.
        super.onStop();
        if (routePlanSearch != null) {
            routePlanSearch.cancelRoutePlane();
        }
    }

    @Override
    protected void onDestroy() {
        // The search is destroyed after the parent has released the geocoder and the map view.
        super.onDestroy();
        if (routePlanSearch != null) {
            routePlanSearch.destory();
        }
    }


}
