/*
 * Robolectric tests that open a page through WebPage and call container-side handlers.
 * containerPlugins checks that checkJsApi reports real and unknown names, that getIDs and
 * native.getDeviceInfo report GlobalEnv's ids, and that checkapps answers from the package
 * manager. badArguments pins the error codes for missing or malformed data.
 */
package com.lantalio.atom.browser;

import static com.lantalio.atom.browser.HyWebActivityTest.URL;
import static com.lantalio.atom.browser.HyWebActivityTest.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** checkJsApi, getIDs, native.getDeviceInfo and checkapps answered in the container. */
@RunWith(RobolectricTestRunner.class)
public class CommonPluginsTest {

    private static JSONObject data(String json) {
        return JSONObject.parseObject(json);
    }

    @Test
    public void containerPlugins() {
        WebPage page = WebPage.open(params(URL, "plugins", "navibar-none"));

        // no.such is not a handler name, so it must come back false beside the two registered
        // ones.
        JSONObject apis = page.call("checkJsApi", data("{\"jsApiList\":[\"getIDs\",\"checkapps\",\"no.such\"]}")).getJSONObject("data");
        assertTrue(apis.getBooleanValue("getIDs"));
        assertTrue(apis.getBooleanValue("checkapps"));
        assertFalse(apis.getBooleanValue("no.such"));

        GlobalEnv env = GlobalEnv.getInstance();
        // getIDs needs no data; every id must equal the process-wide GlobalEnv value.
        JSONObject ids = page.call("getIDs", null).getJSONObject("data");
        assertEquals(env.getUid(), ids.getString("uid"));
        assertEquals(env.getVid(), ids.getString("vid"));
        assertEquals(env.getPid(), ids.getString("pid"));

        JSONObject reply = page.call("native.getDeviceInfo", data("{\"hybridId\":\"hotel_ugc_sleep\"}"));
        // Passing a hybridId gives a successful reply whose uid again comes from GlobalEnv.
        assertTrue(reply.getBooleanValue("ret"));
        JSONObject device = reply.getJSONObject("data");
        assertEquals(env.getUid(), device.getString("uid"));
        assertEquals("2.1.0", device.getString("versionName"));
        assertEquals("97", device.getString("qpVersion"));

        ResolveInfo wechat = new ResolveInfo();
        wechat.activityInfo = new ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        shadowOf(page.activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")), wechat);
        JSONObject apps = page.call("checkapps", data("{\"schemes\":[\"weixin\",\"nosuchapp://\"]}")).getJSONObject("data");
        assertTrue(apps.getBooleanValue("weixin"));
        assertFalse(apps.getBooleanValue("nosuchapp://"));
    }

    @Test
    public void badArguments() {
        WebPage page = WebPage.open(params(URL, "badArguments", "navibar-none"));
        // a call without data fails once, with no success after the error
        assertEquals(10005, page.call("native.getDeviceInfo", null).getIntValue("errcode"));
        assertEquals(1, page.replies("cb1"));

        // Data without a schemes list gives 10003, while a list holding an empty scheme gives
        // 10002.
        assertEquals(10003, page.call("checkapps", new JSONObject()).getIntValue("errcode"));
        assertEquals(10002, page.call("checkapps", data("{\"schemes\":[\"weixin\",\"\"]}")).getIntValue("errcode"));
    }
}
