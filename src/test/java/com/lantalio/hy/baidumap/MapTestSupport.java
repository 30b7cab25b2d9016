package com.lantalio.hy.baidumap;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.WebPage;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.baidumap.plugin.HotelMapLocationPlugin;
import com.lantalio.hy.baidumap.plugin.HotelNavigationPlugin;
import com.lantalio.hy.baidumap.plugin.MapLocationPlugin;
import com.lantalio.hy.baidumap.plugin.PositionPlugin;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Test helper: the map plugins registered as HyApplication does, a page to call them, the device's position. */
public class MapTestSupport {

    /** Registers the four map plugins as HyApplication.addGlobalplugins does and opens a page. */
    public static WebPage openPage() {
        ProjectManager.getInstance().addGlobalPlugins(Arrays.asList(PositionPlugin.class.getName(),
                HotelNavigationPlugin.class.getName(), HotelMapLocationPlugin.class.getName(),
                MapLocationPlugin.class.getName()));
        JSONObject params = new JSONObject();
        params.put("url", "http://touch.vallalia.com/hotel/index.html");
        params.put("name", "map");
        params.put("type", "navibar-none");
        return WebPage.open(params);
    }

    /** The device's GPS and network providers report this WGS-84 position. */
    public static void devicePosition(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            Location l = new Location(provider);
            l.setLatitude(latitude);
            l.setLongitude(longitude);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(l);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static JSONObject json(String s) {
        return JSONObject.parseObject(s);
    }
}
