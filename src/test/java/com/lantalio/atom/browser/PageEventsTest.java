/*
 * Reads the events the container sends to the page through page.sent and checks when each appears.
 * A second test checks that navigation.refresh rewrites the native title and that
 * webview.hideLoadView keeps the loading view hidden for later loads too.
 */
package com.lantalio.atom.browser;

import static com.lantalio.atom.browser.HyWebActivityTest.URL;
import static com.lantalio.atom.browser.HyWebActivityTest.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Native -> page events; navigation.refresh and webview.hideLoadView. */
@RunWith(RobolectricTestRunner.class)
public class PageEventsTest {

    @Test
    public void nativeEventsReachThePage() {
        WebPage page = WebPage.open(params(URL, "events", "navibar-none"));
        assertFalse("loading ends with loadingview.close", page.sent("loadingview.close").isEmpty());
        // webview.onShow is checked only after page.run(500), not right after open.
        page.run(500);
        assertFalse(page.sent("webview.onShow").isEmpty());

        // A global layout pass on the WebView is what produces webview.resize, seen after
        // page.run(0).
        page.webView().getViewTreeObserver().dispatchOnGlobalLayout();
        page.run(0);
        assertFalse(page.sent("webview.resize").isEmpty());

        JSONObject open = new JSONObject();
        open.put("url", URL + "&p=2");
        page.call("webview.open", open);
        assertFalse("the covered page hears webview.onHide", page.sent("webview.onHide").isEmpty());
    }

    @Test
    public void refreshTitleAndHideLoadView() {
        // navibar-normal with a text title gives a native title bar, which navigation.refresh then
        // rewrites from Old to New.
        JSONObject params = params(URL, "refresh", "navibar-normal");
        params.put("navigation", JSONObject.parseObject("{\"title\":{\"style\":\"text\",\"text\":\"Old\"}}"));
        WebPage page = WebPage.open(params);

        page.call("navigation.refresh", JSONObject.parseObject("{\"title\":{\"style\":\"text\",\"text\":\"New\"}}"));
        assertEquals("New", ((TextView) page.activity.findViewById(R.id.browser_title_text)).getText().toString());

        View loading = page.activity.findViewById(com.lantalio.hy.R.id.pub_hy_llLoading);
        // The loading view is made visible by hand first, so hiding it is observable.
        loading.setVisibility(View.VISIBLE);
        assertTrue(page.call("webview.hideLoadView", new JSONObject()).getBooleanValue("ret"));
        assertEquals(View.GONE, loading.getVisibility());
        // a page loaded after that shows no loading view either
        shadowOf(page.webView()).getWebViewClient().onPageStarted(page.webView(), URL + "&p=2", null);
        assertEquals(View.GONE, loading.getVisibility());
    }
}
