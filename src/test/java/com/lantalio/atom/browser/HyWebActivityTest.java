/*
 * Opens a hybrid page and checks the activity class, the first loaded URL, and the replies to a
 * known handler and an unknown one. It also provides URL and params for the other browser tests.
 */
package com.lantalio.atom.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A HyWebActivity opened as the app opens it loads its page and answers the page's calls. */
@RunWith(RobolectricTestRunner.class)
public class HyWebActivityTest {

    static final String URL = "http://touch.vallalia.com/hotel/index.html";

    /**
     * Builds the url, name and type open parameters that WebPage.open takes; callers add keys such
     * as data or navigation.
     */
    static JSONObject params(String url, String name, String type) {
        JSONObject params = new JSONObject();
        params.put("url", url);
        params.put("name", name);
        params.put("type", type);
        return params;
    }

    @Test
    public void pageLoadsAndAnswersCalls() {
        WebPage page = WebPage.open(params(URL, "home", "navibar-none"));

        assertTrue(page.activity.getClass().getName().startsWith("com.lantalio.atom.browser.activity.HyWebActivity"));
        assertEquals(URL, page.loaded.get(0));

        JSONObject reply = page.call("network.getType", new JSONObject());
        assertTrue(reply.getBooleanValue("ret"));
        assertNotNull(reply.getJSONObject("data").getString("networkType"));

        // An unregistered handler name is answered with ret false and errcode -1 rather than
        // ignored.
        reply = page.call("no.such.handler", new JSONObject());
        assertFalse(reply.getBooleanValue("ret"));
        assertEquals(-1, reply.getIntValue("errcode"));
    }
}
