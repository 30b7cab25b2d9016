/*
 * Checks geolocation.getCurrentPosition against positions fed into Robolectric's LocationManager
 * by MapTestSupport.devicePosition. A reply comes either as the return of page.call or later under
 * a callback id such as cb1, read with page.reply once page.run has advanced time. The tests cover
 * an immediate bd09ll answer, the timeout error, reuse of a cached fix within maximumAge, and two
 * pending requests that each get exactly one timeout reply.
 */
package com.lantalio.hy.baidumap.plugin;

import static com.lantalio.hy.baidumap.MapTestSupport.devicePosition;
import static com.lantalio.hy.baidumap.MapTestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.lantalio.atom.browser.WebPage;
import com.lantalio.hy.baidumap.MapTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** geolocation.getCurrentPosition answers the device's position in bd09ll, or the timeout error. */
@RunWith(RobolectricTestRunner.class)
public class PositionPluginTest {

    @Test
    public void currentPosition() {
        // The position is set before the page opens, so both providers are enabled and already
        // hold a fix when the call runs.
        devicePosition(31.2304, 121.4737);
        WebPage page = MapTestSupport.openPage();
        JSONObject reply = page.call("geolocation.getCurrentPosition", new JSONObject());
        assertTrue(reply.getBooleanValue("ret"));
        JSONObject data = reply.getJSONObject("data");
        assertEquals("baidu", data.getString("type"));
        // The expected coordinates are the device's WGS-84 point passed through the same WGS-84 to
        // BD-09 transform, which changes bd in place.
        BDLocation bd = new BDLocation();
        bd.setLatitude(31.2304);
        bd.setLongitude(121.4737);
        LocationTransform.transformFromWGS84ToBD09(bd);
        assertEquals(bd.getLatitude(), data.getJSONObject("coords").getDoubleValue("latitude"), 1e-9);
        assertEquals(bd.getLongitude(), data.getJSONObject("coords").getDoubleValue("longitude"), 1e-9);
    }

    @Test
    public void timeoutThenCachedFix() {
        WebPage page = MapTestSupport.openPage();
        // No position is simulated in this test, so no fix can arrive; null means the answer is
        // still pending, and running 2000 ms reaches exactly the requested timeout.
        assertNull(page.call("geolocation.getCurrentPosition", json("{\"timeout\":2000}")));
        page.run(2000);
        JSONObject error = page.reply("cb1");
        assertEquals(1, error.getIntValue("errcode"));
        assertEquals("location timeout", error.getString("errmsg"));
        // Even the error reply carries a coords object, with an empty string as its latitude.
        assertEquals("", error.getJSONObject("data").getJSONObject("coords").getString("latitude"));

        // a fix, then within maximumAge the same fix again although the device has moved
        devicePosition(22.543, 114.058);
        double first = page.call("geolocation.getCurrentPosition", new JSONObject()).getJSONObject("data")
                .getJSONObject("coords").getDoubleValue("latitude");
        devicePosition(23.129, 113.264);
        JSONObject cached = page.call("geolocation.getCurrentPosition", json("{\"maximumAge\":60000}"));
        // Zero tolerance: the second answer must be the first fix itself, not the newer position
        // the device moved to.
        assertEquals(first, cached.getJSONObject("data").getJSONObject("coords").getDoubleValue("latitude"), 0);
    }

    @Test
    public void overlappingRequestsAreEachAnswered() {
        WebPage page = MapTestSupport.openPage();
        assertNull(page.call("geolocation.getCurrentPosition", json("{\"timeout\":5000}")));
        assertNull(page.call("geolocation.getCurrentPosition", json("{\"timeout\":5000}")));
        // 6000 ms passes both 5000 ms timeouts; replies(id) counts answers, so a lost or doubled
        // reply for either id fails.
        page.run(6000);
        for (String id : new String[]{"cb1", "cb2"}) {
            assertEquals(1, page.replies(id));
            assertEquals("location timeout", page.reply(id).getString("errmsg"));
        }
    }
}
