package com.lantalio.hy.baidumap;

import static com.lantalio.hy.baidumap.MapTestSupport.devicePosition;
import static com.lantalio.hy.baidumap.MapTestSupport.idle;
import static com.lantalio.hy.baidumap.MapTestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.lantalio.atom.browser.WebPage;
import com.lantalio.hy.baidumap.view.NavigationInfoPopView;
import com.vallalia.sdk.mapapi.QunarMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J15: scm.customer.route -> CRMDetailMapActivity -> CRMMapNavigationActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lantalio.core.basectx.application.QApplication.class)
public class CRMNavigationTest {

    static MapView map(android.app.Activity a) {
        return ((QunarMapView) a.findViewById(R.id.pub_pat_mapView)).getMapView();
    }

    @Test
    public void customerRoute() {
        devicePosition(39.898, 116.391);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CRMDetailMapActivity.class);
        intent.putExtra("latitude", 39.915).putExtra("longitude", 116.404).putExtra("address", "王府井大街1号")
                .putExtra("customerName", "王府井店");
        CRMDetailMapActivity detail = Robolectric.buildActivity(CRMDetailMapActivity.class, intent).setup().get();
        idle();
        MapView map = map(detail);
        Marker marker = null;
        for (Overlay o : map.getMap().getOverlays()) {
            if (o instanceof Marker) marker = (Marker) o;
        }
        assertEquals(39.915, marker.getPosition().latitude, 1e-9);
        View window = null;
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i) instanceof NavigationInfoPopView) window = map.getChildAt(i);
        }
        assertNotNull(window);
        window.performClick();
        idle();
        Intent nav = shadowOf(detail).getNextStartedActivity();
        assertEquals(CRMMapNavigationActivity.class.getName(), nav.getComponent().getClassName());
        assertEquals("北京市", nav.getStringExtra("cityName"));

        CRMMapNavigationActivity route = Robolectric.buildActivity(CRMMapNavigationActivity.class, nav).setup().get();
        idle();
        assertEquals(View.VISIBLE, route.findViewById(R.id.atom_crm_route_bottom).getVisibility());
        System.out.println("walk " + ((TextView) route.findViewById(R.id.tv_time)).getText() + " " + ((TextView) route.findViewById(R.id.tv_distance)).getText());
    }
}
