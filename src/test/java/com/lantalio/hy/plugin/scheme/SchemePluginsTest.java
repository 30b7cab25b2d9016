/*
 * Opens a page without a navigation bar, calls the scheme plugins through it, and checks the
 * Intents its activity started. startedInApp is the shared check: it requires each started Intent
 * to be a VIEW Intent that resolves to the app's SchemeParseActivity. sendSchemeForResult is
 * answered later through ProjectManager, using the callback id carried in the started Intent's
 * URI. page.run then delivers that answer to the page.
 */
package com.lantalio.hy.plugin.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.WebPage;
import com.lantalio.hy.ProjectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** sendScheme, sendSchemeForResult and qunarjs called by a page. */
@RunWith(RobolectricTestRunner.class)
public class SchemePluginsTest {

    static final String SCHEME = "qunarhyaphonehotelugcsleep://hy?url=http%3A%2F%2Ftouch.vallalia.com%2Fb.html";

    static WebPage open() {
        JSONObject params = new JSONObject();
        params.put("url", "http://touch.vallalia.com/a.html");
        params.put("type", "navibar-none");
        return WebPage.open(params);
    }

    static JSONObject data(String key, String value) {
        JSONObject data = new JSONObject();
        data.put(key, value);
        return data;
    }

    /** the next Activity the page's activity started, checked to be the app's own scheme screen */
    static Intent startedInApp(WebPage page) {
        // getNextStartedActivity removes the Intent it returns, so each call checks the next
        // start.
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        ResolveInfo info = page.activity.getPackageManager().resolveActivity(intent, 0);
        assertEquals("com.lantalio.hotel.ugc.SchemeParseActivity", info.activityInfo.name);
        return intent;
    }

    @Test
    public void sendSchemeOpensTheAppScreen() {
        WebPage page = open();
        page.call("sendScheme", data("scheme", SCHEME));
        assertEquals(Uri.parse(SCHEME), startedInApp(page).getData());

        // There is no immediate reply; the result arrives only once the app screen answers.
        assertNull(page.call("sendSchemeForResult", data("scheme", SCHEME)));
        // HyCallbackId in the started URI is the key the answer must be posted under.
        String callbackId = startedInApp(page).getData().getQueryParameter("HyCallbackId");
        JSONObject result = new JSONObject();
        result.put("picked", 2);
        ProjectManager.getInstance().setJsResponseResultSucess(callbackId, result);
        // run(0) processes the work already queued, so the stored result reaches the page's
        // callback.
        page.run(0);
        assertEquals(result, page.reply("cb2").getJSONObject("data"));

        JSONObject error = page.call("sendScheme", data("scheme", "http://touch.vallalia.com/c.html"));
        // A plain http address is refused with errcode 10004 and starts no activity.
        assertEquals(10004, error.getIntValue("errcode"));
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void qunarjsDialsAndForwardsSchemeLinks() {
        WebPage page = open();
        assertNull(page.call("qunarjs", data("data", "tel:10086")));
        Intent dial = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());

        // The qunarhy scheme is rewritten to the app's own scheme before the Intent is started.
        page.call("qunarjs", data("data", "qunarhy://hy?url=x"));
        assertEquals(Uri.parse("qunarhyaphonehotelugcsleep://hy?url=x"), startedInApp(page).getData());
    }
}
