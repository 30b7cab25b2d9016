/*
 * Opens pages through WebPage in a real HyWebActivity and checks the JS bridge end to end. It
 * checks which hosts get answers and how a plugin whose constructor throws, or a page script that
 * throws, is handled. It also checks which origins may use geolocation and the javascript: URL
 * that carries a reply back to the page. BrokenPlugin is registered globally to make plugin
 * creation fail on demand.
 */
package com.lantalio.hy.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.WebPage;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JS bridge of a real HyWebActivity: host gate and reply format. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void onlyVallaliaPagesAreAnswered() {
        // the gate is on by default (debug domain limit); pages off vallalia.com get no answer
        for (String url : new String[]{"http://sleep.vendor.example/touch/ugchybrid.jsp?hybridid=hotel_ugc_sleep",
                "http://evilvallalia.com/a.html"}) {
            // The second URL's host only ends in the domain's letters without a dot before them,
            // so passing it would mean a bare string-suffix match; null means no answer reached
            // the page.
            WebPage page = WebPage.open(url);
            assertNull(url, page.call("network.getType", new JSONObject()));
        }
        // The bare domain itself, with no subdomain, is answered.
        WebPage page = WebPage.open("http://vallalia.com/a.html");
        assertTrue(page.call("network.getType", new JSONObject()).getBooleanValue("ret"));
    }

    @Test
    public void faultsOfThePageOrAPluginAreAnswered() {
        WebPage page = WebPage.open("http://touch.vallalia.com/a.html");
        // The plugin is registered by class name, so its constructor runs only when a call needs
        // it; that exception must come back as ret false with errcode -1 rather than escape
        // page.call.
        PluginManager.addGlobalPlugin(BrokenPlugin.class.getName());
        JSONObject reply = page.call("test.broken", new JSONObject());
        assertFalse(reply.getBooleanValue("ret"));
        assertEquals(-1, reply.getIntValue("errcode"));

        // the bridge's ready check evaluates to null when the page's script throws
        WebView view = page.webView();
        // Starting another page and reporting 50% progress makes the bridge evaluate its ready
        // check; feeding "null" to that callback imitates a throwing page script, and the test
        // passes if nothing throws.
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://touch.vallalia.com/b.html", null);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 50);
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("null");

        // location only for the pages the bridge answers
        boolean[] allowed = new boolean[2];
        // Each prompt callback records the allow flag it is given: the app's own origin is
        // allowed, any other is denied.
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://touch.vallalia.com/", (o, allow, r) -> allowed[0] = allow);
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://evil.example/", (o, allow, r) -> allowed[1] = allow);
        assertTrue(allowed[0]);
        assertFalse(allowed[1]);
    }

    /** A plugin that cannot be created. */
    public static class BrokenPlugin implements HyPlugin {
        /**
         * Every construction throws, so no instance of this class ever exists.
         */
        public BrokenPlugin() {
            throw new IllegalStateException("broken");
        }

        @Override
        @PluginAnnotation(name = "test.broken")
        public void receiveJsMsg(JSResponse jsResponse, String handlerName) {
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDestory() {
        }
    }

    @Test
    public void replyIsEscapedAndRoutedByResponseId() {
        WebPage page = WebPage.open("http://touch.vallalia.com/a.html");
        // The text holds an apostrophe, double quotes, a backslash and a newline, each of which
        // would break a single-quoted JavaScript string if left unescaped.
        JSONObject data = JSONObject.parseObject("{\"text\":\"it's \\\"q\\\" \\\\ a\\nb\"}");
        JSONObject reply = page.call("data.transfer", data);

        String js = shadowOf(page.webView()).getLastLoadedUrl();
        // The reply travels as a single-quoted JSON literal inside a javascript: URL, guarded so
        // it does nothing when the page has no bridge object.
        assertTrue(js, js.startsWith("javascript:void function(){window.WebViewJavascriptBridge&&"
                + "WebViewJavascriptBridge._android2js&&WebViewJavascriptBridge._android2js('{"));
        assertTrue(reply.getBooleanValue("ret"));
        // The data coming back equal to what was sent shows every special character survived the
        // encoding.
        assertEquals(data, reply.getJSONObject("data"));
        // The last message the page received is routed to the id of this first call, cb1.
        assertEquals("cb1", page.received.get(page.received.size() - 1).getString("responseId"));
    }
}
