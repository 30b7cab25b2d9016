/*
 * Tests scheme links end to end. A page's WebViewClient takes over a scheme URL, and the intent
 * that DefaultFilter sends resolves to SchemeParseActivity, which starts a new web page carrying
 * the link's url, name, navigation and data, then finishes. A hyback link either hands its data to
 * the top page or, given a name, reopens the activity holding that page with CLEAR_TOP and hands
 * the data to it. The helper parse builds SchemeParseActivity and checks that it finished, and
 * received reads a field of the last "webview.onReceiveData" message.
 */
package com.lantalio.hotel.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.WebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import androidx.test.platform.app.InstrumentationRegistry;

/** Scheme links from a page through DefaultFilter and SchemeParseActivity; hyback. */
@RunWith(RobolectricTestRunner.class)
public class SchemeLinkTest {

    /**
     * The app's scheme, the same one AppStartTest asserts from ProjectManager.
     */
    static final String LINK = "qunarhyaphonehotelugcsleep://";

    /**
     * Form encoding: '%' becomes %25 and '&' becomes %26. The detail URL's "spa%26pool" therefore
     * goes into the link as "spa%2526pool" and comes out of one decode as "spa%26pool", so kw is
     * not split.
     */
    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "utf-8");
    }

    /** SchemeParseActivity started with intent, as the system would; it finishes at once. */
    static Activity parse(Intent intent) {
        Activity activity = Robolectric.buildActivity(SchemeParseActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    /**
     * Reads an int field from the newest data the page received through webview.onReceiveData.
     */
    static int received(WebPage page, String key) {
        return page.lastSent("webview.onReceiveData").getIntValue(key);
    }

    @Test
    public void pageLinkOpensAPageAndHybackReturnsData() throws Exception {
        JSONObject params = new JSONObject();
        params.put("url", "http://touch.vallalia.com/ugc/list.html");
        params.put("name", "ugcList");
        params.put("type", "navibar-none");
        WebPage list = WebPage.open(params);

        // the page navigates to a scheme link: DefaultFilter sends it to SchemeParseActivity
        String detail = "http://touch.vallalia.com/ugc/detail.html?id=5&kw=spa%26pool";
        // The title text holds a bare '%', which must survive encoding and parsing; the check
        // below compares it.
        String title = "{\"title\":{\"style\":\"text\",\"text\":\"Save 20% tonight\"}}";
        String link = LINK + "hy?url=" + enc(detail) + "&name=ugcDetail&type=navibar-normal&navigation=" + enc(title)
                + "&data=" + enc("{\"id\":5}");
        WebView view = list.webView();
        // A true return means the WebView does not load the scheme URL itself.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        Intent sent = shadowOf(list.activity).getNextStartedActivity();
        // The sent intent is resolved through the manifest, so it must match SchemeParseActivity's
        // filter.
        assertEquals(SchemeParseActivity.class.getName(),
                list.activity.getPackageManager().resolveActivity(sent, 0).activityInfo.name);
        WebPage page = WebPage.follow(shadowOf(parse(sent)).getNextStartedActivity());
        // The first load is the detail URL, with its %26 still intact.
        assertEquals(detail, page.loaded.get(0));
        assertEquals("Save 20% tonight", ((TextView) page.activity.findViewById(R.id.browser_title_text)).getText().toString());
        // webview.getInitData answers with the link's data parameter, here {"id":5}.
        assertEquals(5, page.call("webview.getInitData", null).getJSONObject("data").getIntValue("id"));

        // hyback without name: the top page gets the data
        parse(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "hyback?data=" + enc("{\"picked\":1}"))));
        assertEquals(1, received(page, "picked"));

        // hyback with name: back to the activity holding that page, which gets the data
        Activity back = parse(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "hyback?name=ugcList&data=" + enc("{\"picked\":2}"))));
        // Running 200 ms lets the posted work that starts the list activity happen before the
        // started intent is read.
        list.run(200);
        Intent toList = shadowOf(back).getNextStartedActivity();
        assertEquals(list.activity.getClass().getName(), toList.getComponent().getClassName());
        assertTrue((toList.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // CLEAR_TOP brings back the existing list activity, so the test delivers the intent
        // through onNewIntent, as the system would.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(list.activity, toList);
        assertEquals(2, received(list, "picked"));

        // a phone link on a device with no app for it
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
    }
}
