/*
 * Tests the react.open plugin from a web page. setUp opens a fresh page named "review" before each
 * test. On success the plugin answers ret true and starts an intent that resolves to
 * ReactMainActivity, which starts ReactActivity and finishes. Once the main looper is idle,
 * ReactActivity has hidden its loading and network-failure views, and its root view holds the
 * module name and the parsed initialProps. A call without a module, or without a hybridId, answers
 * with an error and starts nothing.
 */
package com.lantalio.hotel.ugc.reactplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.R;
import com.facebook.react.ReactRootView;
import com.lantalio.atom.browser.WebPage;
import com.vallalia.react.activity.ReactActivity;
import com.vallalia.react.activity.ReactMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A page's react.open opens ReactActivity with the module from the React Native package. */
@RunWith(RobolectricTestRunner.class)
public class ReactOpenPluginTest {

    private WebPage page;

    @Before
    public void setUp() {
        JSONObject params = new JSONObject();
        params.put("url", "http://touch.vallalia.com/hotel/index.html");
        params.put("name", "review");
        params.put("type", "navibar-none");
        page = WebPage.open(params);
    }

    @Test
    public void reactOpenShowsModule() {
        // initialProps is a JSON string inside the JSON params, so its quotes are escaped twice;
        // it arrives as launch options holding hotelId 12.
        JSONObject reply = page.call("react.open", JSONObject.parseObject(
                "{\"hybridId\":\"hotel_ugc_sleep_rn_android\",\"module\":\"ugc_hybrid_write_review\",\"initialProps\":\"{\\\"hotelId\\\":12}\"}"));
        assertTrue(reply.getBooleanValue("ret"));

        Intent link = shadowOf(page.activity).getNextStartedActivity();
        // The intent is checked by resolving it through the manifest, not by reading an explicit
        // component.
        assertEquals(ReactMainActivity.class.getName(),
                page.activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity main = Robolectric.buildActivity(ReactMainActivity.class, link).setup().get();
        Intent open = shadowOf(main).getNextStartedActivity();
        // ReactMainActivity only passes the call on: it starts ReactActivity and finishes.
        assertTrue(main.isFinishing());

        ReactActivity react = Robolectric.buildActivity(ReactActivity.class, open).setup().get();
        // Idling the main looper runs the queued work before the loading and failure views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, react.findViewById(R.id.pub_react_llLoading).getVisibility());
        assertEquals(View.GONE, react.findViewById(R.id.pub_react_ll_network_failed).getVisibility());
        ReactRootView root = (ReactRootView) react.findViewById(R.id.react_root_view);
        // The module name and launch options are private fields of ReactRootView, so they are read
        // by reflection.
        assertEquals("ugc_hybrid_write_review", ReflectionHelpers.getField(root, "mJSModuleName"));
        assertEquals(12, ((Bundle) ReflectionHelpers.getField(root, "mLaunchOptions")).getInt("hotelId"));
    }

    @Test
    public void reactOpenNeedsModuleAndPackage() {
        JSONObject noModule = page.call("react.open", JSONObject.parseObject("{\"hybridId\":\"hotel_ugc_sleep_rn_android\"}"));
        // A missing module gives errcode -1.
        assertEquals(-1, noModule.getIntValue("errcode"));
        assertEquals("modele is null", noModule.getString("errmsg"));
        JSONObject nowhere = page.call("react.open", JSONObject.parseObject("{\"module\":\"ugc_hybrid_write_review\"}"));
        // With a module but no hybridId, and no url either, the error message names both.
        assertEquals("hybridid和url不能都为null", nowhere.getString("errmsg"));
        // Neither failing call starts an activity.
        assertEquals(null, shadowOf(page.activity).getNextStartedActivity());
    }
}
