/*
 * These tests open a web activity for each built-in title bar type and pass it a navigation JSON.
 * They then check the views the bar builds and that tapping them sends a navigation.click message
 * back to the page, whose data names the control under "button" or "name". A second test checks
 * that options without a style still work and that navigation.refresh replaces the bar's options.
 * Every page is opened through WebPage, which records the messages the app sends so they can be
 * read back in order.
 */
package com.lantalio.atom.browser;

import static com.lantalio.atom.browser.HyWebActivityTest.URL;
import static com.lantalio.atom.browser.HyWebActivityTest.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The built-in title types, and their clicks reaching the page as navigation.click. */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {

    /**
     * The params come from HyWebActivityTest.params with the shared URL and a name built from the
     * type, such as "title-navibar-normal". With a null navigation, no navigation key is put at
     * all.
     */
    private static WebPage open(String type, String navigation) {
        JSONObject params = params(URL, "title-" + type, type);
        if (navigation != null) {
            params.put("navigation", JSONObject.parseObject(navigation));
        }
        return WebPage.open(params);
    }

    /**
     * lastSent first runs the tasks due now, so a click's posted message is recorded before it is
     * read. It then returns the data of the newest navigation.click, and fails on the list lookup
     * if none was sent.
     */
    private static JSONObject lastClick(WebPage page) {
        return page.lastSent("navigation.click");
    }

    @Test
    public void builtInTitles() {
        WebPage none = open("navibar-none", null);
        // With navibar-none no title bar view exists, so the lookup returns null instead of a
        // hidden view.
        assertNull(none.activity.findViewById(R.id.browser_titleBar));

        WebPage normal = open("navibar-normal", "{\"title\":{\"style\":\"text\",\"text\":\"Hotels\"},"
                + "\"right\":{\"style\":\"text\",\"text\":\"Map\"}}");
        assertEquals("Hotels", ((TextView) normal.activity.findViewById(R.id.browser_title_text)).getText().toString());
        assertEquals("Map", ((TextView) normal.activity.findViewById(R.id.browser_right_text)).getText().toString());
        // Each assertion reads only the newest click, so every check must follow its own click:
        // the right button reports "right" and the title reports "title".
        normal.activity.findViewById(R.id.browser_right).performClick();
        assertEquals("right", lastClick(normal).getString("button"));
        normal.activity.findViewById(R.id.browser_title).performClick();
        assertEquals("title", lastClick(normal).getString("button"));

        // A segment title turns each entry of the segments list into a RadioButton of browser_rg,
        // and the entry marked isChecked starts out checked.
        WebPage segment = open("navibar-normal", "{\"title\":{\"style\":\"segment\",\"segments\":["
                + "{\"style\":\"text\",\"text\":\"Near\",\"name\":\"near\",\"isChecked\":true},"
                + "{\"style\":\"text\",\"text\":\"Far\",\"name\":\"far\"}]}}");
        RadioGroup group = (RadioGroup) segment.activity.findViewById(R.id.browser_rg);
        assertEquals(2, group.getChildCount());
        assertEquals("Near", ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString());
        // Clicking the second segment reports its name ("far") under the "name" key, not under
        // "button".
        group.getChildAt(1).performClick();
        assertEquals("far", lastClick(segment).getString("name"));

        // A right list of two entries builds two right buttons; the second one,
        // browser_right_text2, reports its own name as the button.
        WebPage transparent = open("navibar-transparent", "{\"right\":[{\"style\":\"text\",\"text\":\"A\",\"name\":\"fav\"},"
                + "{\"style\":\"text\",\"text\":\"B\",\"name\":\"share2\"}]}");
        transparent.activity.findViewById(R.id.browser_right_text2).performClick();
        assertEquals("share2", lastClick(transparent).getString("button"));
        // The transparent bar still has a left button that reports "left", although the navigation
        // JSON gave none.
        transparent.activity.findViewById(R.id.browser_left).performClick();
        assertEquals("left", lastClick(transparent).getString("button"));

        WebPage browser = open("browser", null);
        // The browser type takes its title from the page: onReceivedTitle on the chrome client
        // sets browser_title_text.
        shadowOf(browser.webView()).getWebChromeClient().onReceivedTitle(browser.webView(), "Page title");
        assertEquals("Page title", ((TextView) browser.activity.findViewById(R.id.browser_title_text)).getText().toString());
        browser.activity.findViewById(R.id.browser_left).performClick();
        assertEquals("left", lastClick(browser).getString("button"));
    }

    @Test
    public void optionsWithoutStyle() {
        // The title here has no style, and the bar must still build the right text.
        WebPage normal = open("navibar-normal", "{\"title\":{\"text\":\"T\"},\"right\":{\"style\":\"text\",\"text\":\"Map\"}}");
        assertEquals("Map", ((TextView) normal.activity.findViewById(R.id.browser_right_text)).getText().toString());
        // call sends the refresh through the bridge and reads the reply after one looper run; the
        // right text then shows the refreshed options.
        normal.call("navigation.refresh", JSONObject.parseObject("{\"left\":{\"name\":\"l\"},\"right\":{\"style\":\"text\",\"text\":\"List\"}}"));
        assertEquals("List", ((TextView) normal.activity.findViewById(R.id.browser_right_text)).getText().toString());

        WebPage transparent = open("navibar-transparent", "{\"right\":[{\"style\":\"text\",\"text\":\"A\"}]}");
        // The transparent bar accepts lists for left and right in a refresh as well, and the first
        // right entry fills browser_right_text.
        transparent.call("navigation.refresh", JSONObject.parseObject("{\"left\":[{\"name\":\"l\"}],\"right\":[{\"style\":\"text\",\"text\":\"C\"}]}"));
        assertEquals("C", ((TextView) transparent.activity.findViewById(R.id.browser_right_text)).getText().toString());
        // an empty left list is still a refresh error
        assertEquals(20403, transparent.call("navigation.refresh", JSONObject.parseObject("{\"left\":[]}")).getIntValue("errcode"));
    }
}
