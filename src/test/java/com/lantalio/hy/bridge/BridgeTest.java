package com.lantalio.hy.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.WebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2: the JS bridge of a real HyWebActivity: host gate and reply format. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void onlyVallaliaPagesAreAnswered() {
        // the gate is on by default (debug domain limit); pages off vallalia.com get no answer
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
}
