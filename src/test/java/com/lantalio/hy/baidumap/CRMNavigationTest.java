/*
 * Tests the customer route flow on the map screens. The scm.customer.route plugin opens
 * CRMDetailMapActivity, whose info window opens CRMMapNavigationActivity with walking, transit and
 * driving plans. MapTestSupport sets the device position and provides map, find and idle.
 * NAME_ASCENDING runs customerRoute, then otherCityAndRouteTimeout, then
 * shortDriveStepsAndAMalformedPoint; the second test's wait depends on customerRoute's earlier
 * tap. The step lists have two more rows than steps, and row i shows step i - 1, so row 2 shows
 * step 1 and row 1 shows step 0.
 */
package com.lantalio.hy.baidumap;

import static com.lantalio.hy.baidumap.MapTestSupport.devicePosition;
import static com.lantalio.hy.baidumap.MapTestSupport.find;
import static com.lantalio.hy.baidumap.MapTestSupport.idle;
import static com.lantalio.hy.baidumap.MapTestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.lantalio.atom.browser.WebPage;
import com.lantalio.hy.baidumap.plugin.LocationTransform;
import com.lantalio.hy.baidumap.view.NavigationInfoPopView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** scm.customer.route -> CRMDetailMapActivity -> CRMMapNavigationActivity. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CRMNavigationTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Finds the fragment by its tag and then the list inside its view; this throws if no fragment
     * with that tag is shown.
     */
    static ListView list(android.support.v4.app.FragmentActivity a, String tag, int id) {
        return (ListView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    /** The intent HotelNavigationPlugin sends for the customer. */
    public static Intent customer() {
        // The customer's point and names, the same as those customerRoute passes to the plugin.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CRMDetailMapActivity.class);
        return intent.putExtra("latitude", 39.915).putExtra("longitude", 116.404).putExtra("address", "王府井大街1号")
                .putExtra("customerName", "王府井店");
    }

    /** The intent CRMDetailMapActivity sends for a customer at gpoint in the device's city. */
    public static Intent navigation(String gpoint) {
        // gpoint is "latitude,longitude"; the third test passes "39.915", with no longitude, to
        // reach the malformed case.
        return new Intent(RuntimeEnvironment.getApplication(), CRMMapNavigationActivity.class).putExtra("strStartLoc", "我的位置")
                .putExtra("strEndLoc", "王府井大街1号").putExtra("gpoint", gpoint).putExtra("customerName", "王府井店")
                .putExtra("address", "王府井大街1号").putExtra("cityName", "北京市");
    }

    static void click(ListView list, int position) {
        // Clicks the row at position with position as its id, then idles, so the views updated by
        // the click are checked after they change.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void customerRoute() {
        // The device is placed in the customer's city, so the detail screen offers navigation.
        devicePosition(39.898, 116.391);
        WebPage page = MapTestSupport.openPage();
        // The route plugin gives no reply and starts the detail activity instead.
        assertEquals(null, page.call("scm.customer.route", JSONObject.parseObject("{\"customerName\":\"王府井店\","
                + "\"address\":\"王府井大街1号\",\"latitude\":39.915,\"longitude\":116.404}")));
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(CRMDetailMapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(116.404, intent.getDoubleExtra("longitude", 0), 0);
        CRMDetailMapActivity detail = Robolectric.buildActivity(CRMDetailMapActivity.class, intent).setup().get();
        idle();
        assertEquals(39.915, find(map(detail), Marker.class).getPosition().latitude, 1e-9);
        find(map(detail), NavigationInfoPopView.class).performClick();
        idle();
        Intent nav = shadowOf(detail).getNextStartedActivity();
        assertEquals(CRMMapNavigationActivity.class.getName(), nav.getComponent().getClassName());
        assertEquals("北京市", nav.getStringExtra("cityName"));
        // The gpoint extra is built as latitude, then a comma, then longitude, from the customer's
        // point.
        assertEquals("39.915,116.404", nav.getStringExtra("gpoint"));

        // walking first: its bar, then its step list and step mode
        CRMMapNavigationActivity route = Robolectric.buildActivity(CRMMapNavigationActivity.class, nav).setup().get();
        idle();
        assertEquals(View.VISIBLE, route.findViewById(R.id.atom_crm_route_bottom).getVisibility());
        assertEquals("步行", text(route, R.id.tv_type));
        // The expected text follows the activity's format: metres up to 1000, otherwise kilometres
        // computed as (distance + 50) / 100 / 10d.
        assertEquals(route.distance > 1000 ? (route.distance + 50) / 100 / 10d + "公里" : route.distance + "米", text(route, R.id.tv_distance));
        route.findViewById(R.id.rl_todetail).performClick();
        idle();
        ListView steps = list(route, "CRMRouteListFragment", R.id.list);
        int n = route.routeNodes.size();
        assertTrue(n >= 3);
        // The list shows one row per step plus two more; row 0 is the start row.
        assertEquals(n + 2, steps.getAdapter().getCount());
        click(steps, 0); // the start row is no step: the list stays, no step mode
        assertTrue(steps.isShown());
        assertEquals(View.GONE, route.findViewById(R.id.atom_crm_route_bottom_select).getVisibility());
        // Row 2 enters step mode on step 1.
        click(steps, 2);
        assertEquals(View.VISIBLE, route.findViewById(R.id.atom_crm_route_bottom_select).getVisibility());
        assertEquals(route.routeNodes.get(1).instructions, text(route, R.id.tv_route));
        // Next moves to step 2.
        route.findViewById(R.id.atom_crm_btn_next_route).performClick();
        assertEquals(route.routeNodes.get(2).instructions, text(route, R.id.tv_route));
        // The route line on the map is drawn in red.
        assertEquals(Color.RED, find(map(route), Polyline.class).getColor());

        // transit: the plans, one plan's steps, a step on the map
        route.findViewById(R.id.rb_transit).performClick();
        idle();
        ListView plans = list(route, "CRMTransitRouteListFragment", R.id.transit_list);
        // The transit list has one row per plan.
        assertEquals(route.transitRouteLines.size(), plans.getAdapter().getCount());
        click(plans, 0);
        ListView transitSteps = list(route, "CRMTransitRouteItemFragment", R.id.list);
        // A plan's steps use the same layout: two extra rows, and row 2 shows step 1.
        assertEquals(route.routeTransitItemNodes.size() + 2, transitSteps.getAdapter().getCount());
        click(transitSteps, 2);
        assertEquals(route.routeTransitItemNodes.get(1).instructions, text(route, R.id.tv_route));

        // driving: the first plan's steps, a step in step mode
        route.findViewById(R.id.rb_drive).performClick();
        idle();
        route.findViewById(R.id.rl_todetail_drive).performClick();
        idle();
        ListView driveSteps = list(route, "CRMTransitRouteItemFragment", R.id.list);
        assertEquals(route.routeDrivingItemNodes.size() + 2, driveSteps.getAdapter().getCount());
        // In the driving list, row 1 is the first step, step 0.
        click(driveSteps, 1);
        assertEquals(View.VISIBLE, route.findViewById(R.id.atom_crm_route_bottom_select).getVisibility());
        assertEquals(route.routeDrivingItemNodes.get(0).instructions, text(route, R.id.tv_route));
    }

    @Test
    public void otherCityAndRouteTimeout() throws InterruptedException {
        // A position far from the customer, so the detail screen refuses to navigate.
        devicePosition(31.230, 121.470);
        CRMDetailMapActivity detail = Robolectric.buildActivity(CRMDetailMapActivity.class, customer()).setup().get();
        idle();
        // the info window ignores a tap within 4 s (wall clock) of the last one, here customerRoute's
        Thread.sleep(4100);
        find(map(detail), NavigationInfoPopView.class).performClick();
        idle();
        // The refusal is only an alert; no activity is started.
        assertEquals("不在一个城市，无法导航！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        // no network: the search gets no answer, the 15 s timeout offers a retry
        devicePosition(39.898, 116.391);
        idle();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // The current network is kept in online and restored before the retry; null means no
        // network.
        shadowOf(cm).setActiveNetworkInfo(null);
        CRMMapNavigationActivity route = Robolectric.buildActivity(CRMMapNavigationActivity.class, navigation("39.915,116.404")).setup().get();
        // The route search gets no answer, so moving the clock 15 s on fires the timeout and shows
        // the retry dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("获取路线失败，请重试", shadowOf(retry).getMessage());
        assertEquals(View.GONE, route.findViewById(R.id.atom_crm_route_bottom).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // After the network comes back, the positive button searches again; then the bottom bar
        // shows and routeNodes is set.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, route.findViewById(R.id.atom_crm_route_bottom).getVisibility());
        assertNotNull(route.routeNodes);
    }

    @Test
    public void shortDriveStepsAndAMalformedPoint() {
        devicePosition(39.898, 116.391);
        Robolectric.buildActivity(CRMDetailMapActivity.class, customer()).setup().get();
        idle();
        // A gpoint with no longitude makes the activity finish during create.
        assertTrue(Robolectric.buildActivity(CRMMapNavigationActivity.class, navigation("39.915")).create().get().isFinishing());

        // a drive of one step: Next on its only step stays on it
        BDLocation here = new BDLocation();
        here.setLatitude(39.898);
        here.setLongitude(116.391);
        // The device's WGS84 position is converted to BD09, so the destination sits 0.003 degrees
        // of latitude north of the device in that system.
        LocationTransform.transformFromWGS84ToBD09(here);
        CRMMapNavigationActivity route = Robolectric.buildActivity(CRMMapNavigationActivity.class,
                navigation((here.getLatitude() + 0.003) + "," + here.getLongitude())).setup().get();
        idle();
        route.findViewById(R.id.rb_drive).performClick();
        idle();
        route.findViewById(R.id.rl_todetail_drive).performClick();
        idle();
        assertEquals(1, route.routeDrivingItemNodes.size());
        // Row 1 selects the only driving step, step 0; Next then stays on it, as the check below
        // shows.
        click(list(route, "CRMTransitRouteItemFragment", R.id.list), 1);
        route.findViewById(R.id.atom_crm_btn_next_route).performClick();
        assertEquals(route.routeDrivingItemNodes.get(0).instructions, text(route, R.id.tv_route));
    }
}
