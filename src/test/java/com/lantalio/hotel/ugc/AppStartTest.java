/*
 * Tests the app's start, from HyApplication's setup to the home page. The first test checks
 * HyApplication's setup (scheme, hybrid package versions, statistics key and channel), the home
 * page load, the global plugins, the splash, and exit on a double back. The launch helper builds
 * MainActivity and returns the for-result intent for the web activity, which three tests then
 * follow. Other tests check that the splash waits for a page that loads again and that cookies are
 * synced before the first load. The last test re-runs onCreate with the debuggable flag cleared to
 * check the release channel and plugins. Tests first destroy HyActivityManager's pages, because
 * pages left by earlier tests in the same JVM would otherwise remain.
 */
package com.lantalio.hotel.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.CooperService;
import com.baidu.mobstat.StatService;
import com.lantalio.atom.browser.HyActivityManager;
import com.lantalio.atom.browser.WebPage;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.res.HybridManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

/** The start, CookieSync before the home page loads, the statistics channel. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The first URL the home page loads; its host ends with "." plus CookieSync.DOMAIN, as the
     * cookie test asserts.
     */
    static final String HOME = "http://sleep.vallalia.com/touch/ugchybrid.jsp?hybridid=hotel_ugc_sleep";

    /** The launcher as the system starts it; returns the intent of the web activity it opens. */
    static Intent launch() {
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // MainActivity starts the web activity for a result, so the for-result record is read
        // rather than a plain started intent.
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(520, next.requestCode);
        return next.intent;
    }

    @Test
    public void startOpensTheHomePageAndBackTwiceExits() throws Exception {
        HyApplication app = (HyApplication) RuntimeEnvironment.getApplication();
        assertEquals("qunarhyaphonehotelugcsleep", ProjectManager.getInstance().getScheme());
        // Each hybrid package id has its own version number: 97 for the web package and 3 for the
        // React Native one.
        assertEquals(97, HybridManager.getInstance().getHybridInfoById("hotel_ugc_sleep").version);
        assertEquals(3, HybridManager.getInstance().getHybridInfoById("hotel_ugc_sleep_rn_android").version);
        assertEquals("YOUR_STATISTICS_APP_KEY", StatService.getAppKey(app));
        // In this debug run the statistics channel is "test"; the release test below expects
        // "ugc_default" instead.
        assertEquals("test", CooperService.instance().getAppChannel(app));

        HyActivityManager.getInstance().destroyAllActivity(); // pages of earlier tests
        Intent web = launch();
        // Only the start of the class name is compared, so any class whose name begins with
        // HyWebActivity passes.
        assertTrue(web.getComponent().getClassName().startsWith("com.lantalio.atom.browser.activity.HyWebActivity"));
        JSONObject params = JSONObject.parseObject(web.getStringExtra("params"));
        assertEquals("navibar-none", params.getString("type"));
        WebPage page = WebPage.follow(web);
        assertEquals(HOME, page.loaded.get(0));

        // HyApplication's global plugins and push's answer the page
        String[] names = {"webview.open", "network.getType", "sendScheme", "geolocation.getCurrentPosition",
                "scm.customer.route", "hotel.openLocation", "openLocation", "chooseImage", "uploadImage",
                "uploadImage.v1", "getIDs", "webview.attribute", "onMenuShareTimeline", "data.transfer",
                "native.getDeviceInfo", "ugc.onAppLeave", "qunar.getChannel", "react.open", "checkapps",
                "notification.enable"};
        JSONObject list = new JSONObject();
        // checkJsApi takes the names under "jsApiList" and answers, under "data", a boolean for
        // each name.
        list.put("jsApiList", names);
        JSONObject apis = page.call("checkJsApi", list).getJSONObject("data");
        for (String name : names) {
            // The name is passed as the failure message, so a failing assert shows which plugin is
            // missing.
            assertTrue(name, apis.getBooleanValue(name));
        }

        // the splash shows for the project's minimum of 2 s
        View splash = ProjectManager.getInstance().getProject("hotel_ugc_sleep").getFirstShowLoading();
        // The splash view is attached to the web activity's own window.
        assertSame(page.activity.getWindow().getDecorView(), splash.getRootView());
        assertEquals(R.mipmap.home_welcome_bg, shadowOf(splash.getBackground()).getCreatedFromResId());
        // After 1500 ms the splash is still up; after 600 ms more, 2100 ms in all, the 2000 ms
        // minimum has passed and it is gone.
        page.run(1500);
        assertEquals(View.VISIBLE, splash.getVisibility());
        page.run(600);
        assertEquals(View.GONE, splash.getVisibility());

        // back (the page does not keep it) toasts; again after 2 s toasts again; again within 2 s exits
        String exit = app.getString(R.string.atom_browser_exit_app);
        // Each back press is followed by run(600), so that the toast and any posted finish have
        // run before the checks.
        page.activity.onBackPressed();
        page.run(600);
        assertEquals(exit, ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // MyBrowserExit reads the wall clock
        page.activity.onBackPressed();
        page.run(600);
        // The second press comes more than 2 s after the first, so it counts as a new first press
        // and shows a second toast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(page.activity.isFinishing());
        page.activity.onBackPressed();
        page.run(600);
        // The third press comes within 2 s of the second: it shows no toast, finishes the activity
        // and leaves the manager with no activities.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(page.activity.isFinishing());
        assertEquals(0, HyActivityManager.getInstance().getActivitySize());
    }

    @Test
    public void splashEndsWhenThePageStopsAfterTheMinimum() {
        HyActivityManager.getInstance().destroyAllActivity();
        WebPage page = WebPage.follow(launch());
        View splash = ProjectManager.getInstance().getProject("hotel_ugc_sleep").getFirstShowLoading();
        android.webkit.WebViewClient client = shadowOf(page.webView()).getWebViewClient();
        // A new page start before the 2 s minimum makes the splash wait for that load to finish.
        client.onPageStarted(page.webView(), HOME, null); // loading again before the 2 s are up
        page.run(2500);
        // At 2500 ms the minimum has passed, but the splash stays until the page finishes.
        assertEquals(View.VISIBLE, splash.getVisibility());
        client.onPageFinished(page.webView(), HOME);
        // Once the minimum has passed, the finish hides the splash at once, with no further delay.
        page.run(0);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void cookiesAreSetBeforeTheHomePageLoads() throws Exception {
        // Clearing all cookies first lets the null check below show that MainActivity alone sets
        // none.
        CookieManager.getInstance().removeAllCookie();
        Intent web = launch();
        assertNull(CookieManager.getInstance().getCookie(CookieSync.DOMAIN));
        // created, not yet started (onStart syncs again): the load itself synced them
        Activity activity = Robolectric.buildActivity(Class.forName(web.getComponent().getClassName())
                .asSubclass(Activity.class), web).create().get();
        // Only create() has run, so the cookies found below were synced by the load itself, before
        // the first load.
        assertEquals(HOME, shadowOf(WebPage.webViewIn(activity.getWindow().getDecorView())).getLastLoadedUrl());
        assertTrue(Uri.parse(HOME).getHost().endsWith("." + CookieSync.DOMAIN));

        String qn241 = null;
        String csrf = null;
        // The cookie header has the form "a=1; b=2". Each pair is split at its first '=' only, so
        // a value that holds '=' stays whole.
        for (String cookie : CookieManager.getInstance().getCookie(CookieSync.DOMAIN).split("; ")) {
            String[] kv = cookie.split("=", 2);
            if (kv[0].equals("QN241")) {
                qn241 = kv[1];
            } else if (kv[0].equals("csrfToken")) {
                csrf = kv[1];
            }
        }
        // QN241 holds URL-encoded JSON; if that cookie were absent, qn241 would stay null and the
        // decode would throw.
        JSONObject ids = JSONObject.parseObject(URLDecoder.decode(qn241, "utf-8"));
        GlobalEnv env = GlobalEnv.getInstance();
        assertEquals(env.getScheme(), ids.getString("scheme"));
        assertEquals(env.getVid(), ids.getString("vid"));
        assertEquals("30050", ids.getString("pid"));
        // The token must be exactly 15 letters or digits; it is passed as the message, so a
        // failing assert shows the value.
        assertTrue(csrf, csrf.matches("[0-9a-zA-Z]{15}"));
    }

    @Test
    public void releaseStartHandsTheManifestChannel() {
        HyApplication app = (HyApplication) RuntimeEnvironment.getApplication();
        // Clearing FLAG_DEBUGGABLE and calling onCreate again takes the release path; the finally
        // sets the flag back even when an assertion fails.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            app.onCreate();
            assertTrue(ProjectManager.getInstance().isRelease());
            assertEquals("ugc_default", CooperService.instance().getAppChannel(app));

            // data.transfer echoes only in a debug build
            JSONObject params = new JSONObject();
            params.put("url", "http://touch.vallalia.com/ugc/release.html");
            params.put("type", "navibar-none");
            WebPage page = WebPage.open(params);
            // network.getType still answers with ret true in a release build.
            assertTrue(page.call("network.getType", null).getBooleanValue("ret"));
            assertNull(page.call("data.transfer", params));
        } finally {
            app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }
}
