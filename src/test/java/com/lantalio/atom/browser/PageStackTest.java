/*
 * Tests the page stack driven by handler calls. They cover opening a page with data, reading it
 * back with webview.getInitData, renaming through webview.attribute, listing with view.list, going
 * back by name or by one step, and the error codes. Back navigation is asserted by WebView
 * identity, so the earlier page's WebView is expected to survive rather than be recreated.
 */
package com.lantalio.atom.browser;

import static com.lantalio.atom.browser.HyWebActivityTest.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** webview.open / getInitData / view.list / webview.attribute / webview.back by name. */
@RunWith(RobolectricTestRunner.class)
public class PageStackTest {

    static final String HOME = "http://touch.vallalia.com/stack/home.html";
    static final String DETAIL = "http://touch.vallalia.com/stack/detail.html";

    @Test
    public void openListRenameAndBackByName() {
        JSONObject first = params(HOME, "stackHome", "navibar-none");
        // The data given at open time is what webview.getInitData returns on that page.
        first.put("data", JSONObject.parseObject("{\"from\":\"main\"}"));
        WebPage page = WebPage.open(first);
        WebView home = page.webView();
        assertEquals("main", page.call("webview.getInitData", null).getJSONObject("data").getString("from"));

        JSONObject second = params(DETAIL, "stackDetail", "navibar-none");
        second.put("data", JSONObject.parseObject("{\"id\":7}"));
        assertTrue(page.call("webview.open", second).getBooleanValue("ret"));
        // After this run the current WebView is a new one, DETAIL is the last URL loaded, and
        // getInitData answers with the second page's data.
        page.run(1000);
        assertNotSame(home, page.webView());
        assertEquals(DETAIL, page.loaded.get(page.loaded.size() - 1));
        assertEquals(7, page.call("webview.getInitData", null).getJSONObject("data").getIntValue("id"));

        JSONObject rename = new JSONObject();
        rename.put("name", "stackDetail2");
        // Renaming the current page replaces its entry in view.list, so the old name no longer
        // appears.
        assertTrue(page.call("webview.attribute", rename).getBooleanValue("ret"));
        List<String> names = names(page.call("view.list", null));
        assertTrue(names.contains("stackHome"));
        assertTrue(names.contains("stackDetail2"));
        assertFalse(names.contains("stackDetail"));

        JSONObject back = new JSONObject();
        back.put("name", "stackHome");
        back.put("data", JSONObject.parseObject("{\"picked\":3}"));
        // Going back by name with data returns to the same home WebView and sends one
        // webview.targetClosed. It also delivers the data in webview.onReceiveData and drops the
        // closed page from view.list.
        page.call("webview.back", back);
        page.run(1000);
        assertSame(home, page.webView());
        assertEquals(1, page.sent("webview.targetClosed").size());
        assertEquals(3, page.sent("webview.onReceiveData").get(0).getJSONObject("data").getIntValue("picked"));
        assertFalse(names(page.call("view.list", null)).contains("stackDetail2"));
    }

    @Test
    public void stackCallErrors() {
        WebPage page = WebPage.open(params(HOME, "stackErrors", "navibar-none"));
        // no open-time data
        assertEquals(10005, page.call("webview.getInitData", null).getIntValue("errcode"));
        // open without url
        assertEquals(10004, page.call("webview.open", new JSONObject()).getIntValue("errcode"));
        // back to a page nobody holds
        JSONObject back = new JSONObject();
        back.put("name", "nobody");
        assertEquals(20401, page.call("webview.back", back).getIntValue("errcode"));
        // back without data
        assertEquals(10003, page.call("webview.back", null).getIntValue("errcode"));
        page.run(1000);
        // None of the failed calls may finish the activity.
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void backAsksThePageFirst() {
        WebPage page = WebPage.open(params(HOME, "backHome", "navibar-none"));
        WebView home = page.webView();
        page.call("webview.open", params(DETAIL, "backDetail", "navibar-none"));
        page.run(1000);

        // the page answers navigation.click with true within 500 ms: it stays
        page.activity.onBackPressed();
        page.run(0);
        // The reply to navigation.click is matched by its callbackId, echoed as responseId with
        // data true.
        String id = page.sent("navigation.click").get(0).getString("callbackId");
        page.send("{\"responseId\":\"" + id + "\",\"responseData\":{\"data\":true}}");
        page.run(1000);
        assertNotSame(home, page.webView());

        // no answer: after 500 ms the page goes back
        page.activity.onBackPressed();
        page.run(1000);
        // Both back presses sent navigation.click; the unanswered one ends on the home WebView
        // with one webview.targetClosed.
        assertEquals(2, page.sent("navigation.click").size());
        assertSame(home, page.webView());
        assertEquals(1, page.sent("webview.targetClosed").size());
    }

    @Test
    public void backWithoutNameGoesBackOnePage() {
        WebPage page = WebPage.open(params(HOME, "plainHome", "navibar-none"));
        WebView home = page.webView();
        page.call("webview.open", params(DETAIL, "plainDetail", "navibar-none"));
        page.run(1000);
        assertNotSame(home, page.webView());
        // An empty object has no name, so back goes one page back.
        page.call("webview.back", new JSONObject());
        page.run(1000);
        assertSame(home, page.webView());
    }

    /**
     * Collects the name of each entry in the reply's data.list.
     */
    private static List<String> names(JSONObject reply) {
        JSONArray list = reply.getJSONObject("data").getJSONArray("list");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            names.add(list.getJSONObject(i).getString("name"));
        }
        return names;
    }
}
