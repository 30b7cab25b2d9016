/*
 * Drives the hotel.openLocation and openLocation bridge handlers from a page opened by
 * MapTestSupport, then follows the intent each one starts into a real Robolectric activity and
 * inspects the Baidu map that screen built. follow checks that the started intent names the
 * expected screen before building it, and marker reads the first Marker overlay through
 * MapTestSupport.find. The first test covers the two successful paths. The second covers the
 * system geo intent outside the mainland and the error replies for missing fields. Each test opens
 * its own page, so getNextStartedActivity sees only the activities that test starts.
 */
package com.lantalio.hy.baidumap.plugin;

import static com.lantalio.hy.baidumap.MapTestSupport.find;
import static com.lantalio.hy.baidumap.MapTestSupport.idle;
import static com.lantalio.hy.baidumap.MapTestSupport.json;
import static com.lantalio.hy.baidumap.MapTestSupport.map;
import static com.lantalio.hy.baidumap.MapTestSupport.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.Marker;
import com.lantalio.atom.browser.WebPage;
import com.lantalio.hy.baidumap.HotelPointMapActivity;
import com.lantalio.hy.baidumap.MapTestSupport;
import com.lantalio.hy.baidumap.PointMapActivity;
import com.lantalio.hy.baidumap.view.OpenLocationPopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** hotel.openLocation and openLocation open the map screens at the point. */
@RunWith(RobolectricTestRunner.class)
public class MapLocationPluginsTest {

    /**
     * Returns null rather than throwing when the map has no marker, so a missing marker surfaces
     * as a NullPointerException at the caller's getPosition.
     */
    static Marker marker(Activity a) {
        return find(map(a), Marker.class);
    }

    static Activity follow(Intent intent, Class<? extends Activity> expected) {
        // Comparing class names first makes a wrong target fail with both names shown, instead of
        // failing later on a view lookup or cast.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; idle then runs what was
        // posted to the main looper, so the map is complete before any assertion reads it.
        Activity a = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return a;
    }

    @Test
    public void openLocation() {
        WebPage page = MapTestSupport.openPage();
        // Lijiang, far from every city centre the geocoding stand-in lists
        assertEquals(null, page.call("hotel.openLocation", json("{\"name\":\"丽江古城酒店\",\"address\":\"新华街1号\","
                + "\"latitude\":26.872,\"longitude\":100.229,\"type\":\"gcj02\",\"inChinaMainland\":true,\"scale\":17}")));
        // The expected marker position comes from the same GCJ-02 to BD-09 transform, applied in
        // place to bd, so the test checks the conversion path without hard-coded converted
        // numbers; the 1e-9 tolerance only absorbs floating-point noise.
        BDLocation bd = new BDLocation();
        bd.setLatitude(26.872);
        bd.setLongitude(100.229);
        LocationTransform.transformFromGCJ02ToBD09(bd);
        Activity hotel = follow(shadowOf(page.activity).getNextStartedActivity(), HotelPointMapActivity.class);
        assertEquals(bd.getLatitude(), marker(hotel).getPosition().latitude, 1e-9);
        assertEquals(bd.getLongitude(), marker(hotel).getPosition().longitude, 1e-9);
        // The scale of 17 must arrive unchanged as the map zoom, hence the zero tolerance.
        assertEquals(17f, status(map(hotel)).zoom, 0);
        // The info window is checked by child position rather than through find, because find
        // would return the first overlay of a matching type before it looks at child views.
        assertTrue(map(hotel).getChildAt(0) instanceof OpenLocationPopView);

        // Here the coordinates are strings and no type is given; the assertions below expect the
        // marker and the map centre at exactly these numbers, with no coordinate conversion.
        page.call("openLocation", json("{\"customerName\":\"望京店\",\"address\":\"望京街10号\",\"latitude\":\"39.996\",\"longitude\":\"116.481\"}"));
        Activity point = follow(shadowOf(page.activity).getNextStartedActivity(), PointMapActivity.class);
        assertEquals(39.996, marker(point).getPosition().latitude, 1e-9);
        assertEquals(116.481, marker(point).getPosition().longitude, 1e-9);
        assertEquals(39.996, status(map(point)).target.latitude, 1e-9);
    }

    @Test
    public void outsideMainlandAndMissingParams() {
        WebPage page = MapTestSupport.openPage();
        JSONObject reply = page.call("hotel.openLocation", json("{\"name\":\"Hotel Lutetia\",\"latitude\":48.851,"
                + "\"longitude\":2.327,\"type\":\"wgs84\",\"inChinaMainland\":false}"));
        // Outside the mainland the handler answers ret true and hands the wgs84 point unchanged to
        // a system ACTION_VIEW geo intent.
        assertTrue(reply.getBooleanValue("ret"));
        Intent geo = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:48.851,2.327", geo.getDataString());

        // Leaving out latitude gives errcode 10003.
        reply = page.call("hotel.openLocation", json("{\"name\":\"x\",\"longitude\":116.4,\"type\":\"gcj02\",\"inChinaMainland\":true,\"scale\":15}"));
        assertEquals(10003, reply.getIntValue("errcode"));
        // With coordinates present but no name, type or scale, the code differs: -2.
        assertEquals(-2, page.call("hotel.openLocation", json("{\"latitude\":39.9,\"longitude\":116.4,\"inChinaMainland\":true}")).getIntValue("errcode"));
        reply = page.call("openLocation", json("{\"customerName\":\"望京店\",\"latitude\":\"39.996\",\"longitude\":\"116.481\"}"));
        assertEquals(10003, reply.getIntValue("errcode"));
        assertNotNull(reply.getString("errmsg"));
        // getNextStartedActivity removes the intent it returns, so the geo intent is already gone
        // and null here proves that none of the failing calls started anything.
        assertEquals(null, shadowOf(page.activity).getNextStartedActivity());
    }
}
