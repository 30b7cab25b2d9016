/*
 * Tests the app's own title bars and plugins through the WebPage helper, which opens a web
 * activity from JSON params and records what is sent to the page. A tap on a title bar view is
 * checked by reading the "button" field of the newest "navigation.click" message sent to the page.
 * The first test builds title bars from navigation JSON in two ways: as an object in the open
 * params and as encoded text inside a scheme link. The second test checks the channel plugin, and
 * checks that the app-active and app-leave plugins answer only when the foreground state changes.
 */
package com.lantalio.hotel.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.WebPage;
import com.lantalio.hy.util.Foreground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.test.platform.app.InstrumentationRegistry;

/** The app's custom titles and the app's own plugins. */
@RunWith(RobolectricTestRunner.class)
public class AppPageTest {

    static final String URL = "http://touch.vallalia.com/ugc/review.html";

    /**
     * Performs the view's click and then reads the newest navigation.click message, so the two
     * steps must stay in this order.
     */
    static String click(WebPage page, int id) {
        page.activity.findViewById(id).performClick();
        return lastClick(page);
    }

    static String lastClick(WebPage page) {
        return page.lastSent("navigation.click").getString("button");
    }

    /**
     * The view with this id must be a TextView, or the cast throws.
     */
    static String text(WebPage page, int id) {
        return ((TextView) page.activity.findViewById(id)).getText().toString();
    }

    @Test
    public void customTitlesReportClicks() throws Exception {
        // MainActivity registers the app's title types
        Robolectric.buildActivity(MainActivity.class).setup();

        JSONObject params = new JSONObject();
        params.put("url", URL);
        // The multi-button bar takes left and right as arrays, so each side can hold several
        // buttons.
        params.put("type", "navibar-mul-btn");
        params.put("navigation", JSONObject.parseObject("{\"left\":[{\"name\":\"back\",\"style\":\"text\",\"text\":\"Back\"}],"
                + "\"title\":{\"style\":\"text\",\"text\":\"Reviews\"},\"right\":[{\"style\":\"text\",\"text\":\"Save\","
                + "\"name\":\"save\"},{\"style\":\"icon\",\"icon\":\"\\uf07d\"}]}"));
        WebPage mul = WebPage.open(params);
        assertEquals("Reviews", text(mul, R.id.browser_title_text));
        ViewGroup right = (ViewGroup) mul.activity.findViewById(R.id.browser_right);
        assertEquals("Save", ((TextView) right.getChildAt(0)).getText().toString());
        // The second right button has no name and reports "right1", its side plus its index, while
        // a named button such as the left one reports its own name, "back".
        right.getChildAt(1).performClick();
        assertEquals("right1", lastClick(mul));
        // The title text reports the fixed name "title" rather than its text.
        assertEquals("title", click(mul, R.id.browser_title_text));
        ((ViewGroup) mul.activity.findViewById(R.id.browser_left)).getChildAt(0).performClick();
        assertEquals("back", lastClick(mul));

        // a scheme link carries navigation as text
        String navigation = "{\"title\":{\"style\":\"dualTitle\",\"titleText\":\"Hotel\",\"subtitleText\":\"Beijing\"},"
                + "\"right\":{\"style\":\"text\",\"text\":\"Map\"}}";
        // Uri.encode keeps the braces, quotes and colons of the navigation JSON inside one query
        // value; SchemeParseActivity then reads it back as text.
        Uri link = Uri.parse("qunarhyaphonehotelugcsleep://hy?type=navibar-normal&url=" + Uri.encode(URL)
                + "&navigation=" + Uri.encode(navigation));
        Activity parser = Robolectric.buildActivity(SchemeParseActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        // follow builds the web activity from the intent that SchemeParseActivity started.
        WebPage dual = WebPage.follow(shadowOf(parser).getNextStartedActivity());
        assertEquals("Hotel", text(dual, R.id.browser_title_text));
        assertEquals("Beijing", text(dual, R.id.browser_title_text_sub));
        assertEquals("Map", text(dual, R.id.browser_right_text));
        assertEquals("title", click(dual, R.id.browser_title));
        // With a single right object instead of an array, clicks report "right" and "left" with no
        // index.
        assertEquals("right", click(dual, R.id.browser_right));
        assertEquals("left", click(dual, R.id.browser_left));
    }

    @Test
    public void appPluginsAnswer() {
        // Foreground registers with the first Application of the JVM only; tests get a new one each
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(Foreground.init(RuntimeEnvironment.getApplication()));
        JSONObject params = new JSONObject();
        params.put("url", URL);
        params.put("type", "navibar-none");
        WebPage page = WebPage.open(params);
        // The reply wraps its result under "data"; the channel reported is "ugc_default".
        assertEquals("ugc_default", page.call("qunar.getChannel", null).getJSONObject("data").getString("channel"));

        // answered at the next change only
        assertNull(page.call("ugc.onAppActive", null));
        // The replies are read below under the callback ids cb2 (onAppActive) and cb3
        // (onAppLeave).
        assertNull(page.call("ugc.onAppLeave", null));
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and stopping the only activity sends the app to the background. Foreground
        // decides only after CHECK_DELAY, so the clock is run 100 ms past it.
        instrumentation.callActivityOnPause(page.activity);
        instrumentation.callActivityOnStop(page.activity);
        page.run(Foreground.CHECK_DELAY + 100);
        // Going to the background answers only the leave callback, with active false.
        assertNull(page.reply("cb2"));
        assertFalse(page.reply("cb3").getJSONObject("data").getBooleanValue("active"));
        instrumentation.callActivityOnRestart(page.activity);
        instrumentation.callActivityOnStart(page.activity);
        instrumentation.callActivityOnResume(page.activity);
        // run(0) runs the tasks that are already due, without moving the clock.
        page.run(0);
        assertTrue(page.reply("cb2").getJSONObject("data").getBooleanValue("active"));
        // Coming back answers cb2 with active true, while cb3 still has its single earlier reply.
        assertEquals(1, page.replies("cb3"));
    }
}
