/*
 * Tests push delivery from the push service's broadcast to a web page opened with WebPage. setUp
 * resets and re-creates Foreground for this test's application and opens the page, and service
 * broadcasts a message with the payload. A payload that arrives while the app is in the foreground
 * goes to the page's notification.receive events at once. In the background it becomes a system
 * notification, whose intent leads through SchemeParseActivity back to the page, which then
 * receives it. Each test enables notifications on the page before any payload is sent.
 */
package com.vallalia.wagon.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.WebPage;
import com.lantalio.hotel.ugc.ForegroundListenerImpl;
import com.lantalio.hotel.ugc.SchemeParseActivity;
import com.lantalio.hy.util.Foreground;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** Getui's broadcasts through PushReceiver and PushMainThreadReceiver to the page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The broadcast action that service uses to reach the app's push receiver.
     */
    private static final String GETUI_ACTION = "com.igexin.sdk.action.YOUR_GETUI_APP_ID";

    private Application app;
    private WebPage page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps statics from test to test: Foreground must watch this test's application,
        // as HyApplication set it up
        Field foreground = Foreground.class.getDeclaredField("instance");
        foreground.setAccessible(true);
        foreground.set(null, null);
        Foreground.init(app);
        // The listener is added before the page opens, so the app's foreground and background
        // switches are seen from the first activity on.
        Foreground.get().addListener(new ForegroundListenerImpl());
        JSONObject params = new JSONObject();
        params.put("url", "http://touch.vallalia.com/hotel/push.html?hybridid=hotel_ugc_push");
        params.put("name", "push");
        params.put("type", "navibar-none");
        page = WebPage.open(params);
    }

    /** The push service's message to the app. */
    private void service(String taskid, byte[] payload) {
        Intent intent = new Intent(GETUI_ACTION);
        // Each message carries the action code, task id, payload bytes and a message id.
        intent.putExtra("action", 10001);
        intent.putExtra("taskid", taskid);
        intent.putExtra("payload", payload);
        intent.putExtra("messageid", "m1");
        app.sendBroadcast(intent);
        // Runs the page for 0 ms after the broadcast, before the test reads what it received.
        page.run(0);
    }

    private List<JSONObject> received() {
        return page.sent("notification.receive");
    }

    @Test
    public void clientIdAnswersEnable() {
        // the client id the push service sent when the app started
        JSONObject reply = page.call("notification.enable", null);
        assertTrue(reply.getBooleanValue("ret"));
        assertFalse(reply.getJSONObject("data").getString("deviceToken").isEmpty());
    }

    @Test
    public void foregroundPayloadReachesPage() {
        page.call("notification.enable", null);
        // The payload is JSON bytes; the page gets it under data.data, so id 7 is read two levels
        // down.
        service("t1", "{\"title\":\"New review\",\"id\":7}".getBytes());
        assertEquals(1, received().size());
        JSONObject data = received().get(0).getJSONObject("data");
        // activeFlag true marks a payload received while the app was in the foreground.
        assertTrue(data.getBooleanValue("activeFlag"));
        assertEquals(7, data.getJSONObject("data").getIntValue("id"));
    }

    @Test
    public void backgroundPayloadIsShownThenDelivered() {
        page.call("notification.enable", null);
        // the user leaves the app
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page.activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(page.activity);
        // Pausing and stopping alone are not enough: the page runs past Foreground.CHECK_DELAY so
        // Foreground reports the app as in the background before the push arrives.
        page.run(Foreground.CHECK_DELAY + 100);
        service("t2", "{\"title\":\"New review\",\"id\":8}".getBytes());
        assertTrue(received().isEmpty());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // The payload's title becomes the notification's text.
        assertEquals("New review", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SchemeParseActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("push", open.getStringExtra("action"));

        // the user opens it: SchemeParseActivity brings the web page forward
        Robolectric.buildActivity(SchemeParseActivity.class, open).create();
        Intent forward = shadowOf(app).getNextStartedActivity();
        assertEquals(page.activity.getClass().getName(), forward.getComponent().getClassName());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnNewIntent(page.activity, forward);
        instrumentation.callActivityOnRestart(page.activity);
        instrumentation.callActivityOnStart(page.activity);
        instrumentation.callActivityOnResume(page.activity);
        page.run(0);
        // The held payload is delivered once the page is back, with activeFlag false because it
        // arrived in the background.
        assertEquals(1, received().size());
        JSONObject data = received().get(0).getJSONObject("data");
        assertFalse(data.getBooleanValue("activeFlag"));
        assertEquals(8, data.getJSONObject("data").getIntValue("id"));
        // Opening the notification also removes it.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
