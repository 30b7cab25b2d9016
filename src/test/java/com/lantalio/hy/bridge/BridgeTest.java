package com.lantalio.hy.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.WebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J2: the JS bridge of a real HyWebActivity: host gate, reply format, network.getType. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void onlyVallaliaPagesAreAnswered() {
        // the gate is on by default (debug domain limit); the home page's own host is not vallalia.com
        for (String url : new String[]{"http://sleep.vendor.example/touch/ugchybrid.jsp?hybridid=hotel_ugc_sleep",
                "http://evilvallalia.com/a.html"}) {
            WebPage page = WebPage.open(url);
            assertNull(url, page.call("network.getType", new JSONObject()));
        }
        WebPage page = WebPage.open("http://vallalia.com/a.html");
        assertTrue(page.call("network.getType", new JSONObject()).getBooleanValue("ret"));
    }

    @Test
    public void replyIsEscapedAndRoutedByResponseId() {
        WebPage page = WebPage.open("http://touch.vallalia.com/a.html");
        JSONObject data = JSONObject.parseObject("{\"text\":\"it's \\\"q\\\" \\\\ a\\nb\"}");
        JSONObject reply = page.call("data.transfer", data);

        String js = shadowOf(page.webView()).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:void function(){window.WebViewJavascriptBridge&&"
                + "WebViewJavascriptBridge._android2js&&WebViewJavascriptBridge._android2js('{"));
        assertTrue(reply.getBooleanValue("ret"));
        assertEquals(data, reply.getJSONObject("data"));
        assertEquals("cb1", page.received.get(page.received.size() - 1).getString("responseId"));
    }

    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        WebPage page = WebPage.open("http://touch.vallalia.com/a.html");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", type(page));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G", type(page));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        assertEquals("2G", type(page));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", type(page));
    }

    private static String type(WebPage page) {
        return page.call("network.getType", new JSONObject()).getJSONObject("data").getString("networkType");
    }
}
