package com.lantalio.hy.baidumap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.lantalio.atom.browser.WebPage;
import com.vallalia.sdk.mapapi.QunarMapView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Test helper: a page to call the map plugins, the device's position, what the map shows. */
public class MapTestSupport {

    /** Opens a page that calls the map plugins HyApplication registers. */
    public static WebPage openPage() {
        // BridgeTest shows the bridge answers only vallalia.com pages, so the plugin calls made
        // through this page need a URL on that host.
        JSONObject params = new JSONObject();
        params.put("url", "http://touch.vallalia.com/hotel/index.html");
        params.put("name", "map");
        params.put("type", "navibar-none");
        return WebPage.open(params);
    }

    /** The device's GPS and network providers report this WGS-84 position. */
    public static void devicePosition(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled and given the same fix, so the position is found whichever
        // provider the locating code asks for.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            Location l = new Location(provider);
            l.setLatitude(latitude);
            l.setLongitude(longitude);
            // The fix is stamped with the current time, so it is recent at the moment the test
            // asks for a position.
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(l);
        }
    }

    /** The Baidu map view inside a screen's QunarMapView. */
    public static MapView map(Activity a) {
        return ((QunarMapView) a.findViewById(R.id.pub_pat_mapView)).getMapView();
    }

    /** The centre and zoom the map is at. */
    public static MapStatus status(MapView map) {
        // Reads the map's private "status" field by name, so renaming that field breaks every zoom
        // and centre assertion.
        return ReflectionHelpers.getField(map.getMap(), "status");
    }

    /** The first overlay, or else info window view, of the type on the map; null if none. */
    public static <T> T find(MapView map, Class<T> type) {
        // Overlays are searched first because markers are overlays; the info window is a child
        // view of the MapView. The first match in list order wins.
        for (Overlay o : ReflectionHelpers.<List<Overlay>>getField(map.getMap(), "overlays")) {
            if (type.isInstance(o)) return type.cast(o);
        }
        for (int i = 0; i < map.getChildCount(); i++) {
            if (type.isInstance(map.getChildAt(i))) return type.cast(map.getChildAt(i));
        }
        return null;
    }

    public static void idle() {
        // Runs only the main-looper tasks that are due now; delayed tasks wait until the clock is
        // advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static JSONObject json(String s) {
        return JSONObject.parseObject(s);
    }
}
