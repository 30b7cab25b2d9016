package com.lantalio.atom.browser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper: a HyWebActivity opened as the app opens it, with a page standing in for the H5 page.
 * Robolectric's web view runs no JavaScript: every url the app loads counts as loaded (the client
 * gets onPageStarted/onPageFinished), page calls go to the object registered as
 * WebViewJavascriptBridgeNative, and every WebViewJavascriptBridge._android2js(..) the app sends is
 * recorded, per web view, while the main looper runs.
 */
public class WebPage {

    public final HyWebBaseActivity activity;
    /** every message the app sent to a page, in order: {handlerName|responseId,..} */
    public final List<JSONObject> received = new ArrayList<JSONObject>();
    /** every page url the app loaded, in order */
    public final List<String> loaded = new ArrayList<String>();
    /**
     * Last "url\nscript" state recorded per web view, in the order the views were found; a null
     * value means nothing has been recorded yet. Views are never removed.
     */
    private final Map<WebView, String> seen = new LinkedHashMap<WebView, String>();
    /**
     * Numbers callback ids cb1, cb2, ... so that no two calls from one page share an id.
     */
    private int seq;

    private WebPage(HyWebBaseActivity activity) {
        this.activity = activity;
        // Records whatever the activity loaded while it was being created.
        run(0);
    }

    /** Opens url as a page with no title bar (type navibar-none). */
    public static WebPage open(String url) {
        JSONObject params = new JSONObject();
        params.put("url", url);
        params.put("type", "navibar-none");
        return open(params);
    }

    /** Opens params {url, type, name, navigation, data..} through HyActivityManager, as MainActivity does. */
    public static WebPage open(JSONObject params) {
        // A plain launcher activity stands in as the caller; its shadow captures the intent the
        // manager starts.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("params", params.toJSONString());
        HyActivityManager.getInstance().startActivity(launcher, bundle);
        return follow(shadowOf(launcher).getNextStartedActivity());
    }

    /** Builds the HyWebActivity an intent of the app starts. */
    @SuppressWarnings("unchecked")
    public static WebPage follow(Intent intent) {
        try {
            // Builds whatever class the intent names; the cast below fails unless it is a
            // HyWebBaseActivity.
            Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() step by step, running the looper in between so that no load goes unrecorded
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(clazz, intent).create();
            // The page exists before start, so the first run already sees the web view that create
            // made.
            WebPage page = new WebPage((HyWebBaseActivity) controller.get());
            controller.start().postCreate(null).resume();
            page.run(0);
            controller.visible();
            page.run(0);
            controller.topActivityResumed(true);
            page.run(0);
            return page;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The web view of the page on top. */
    public WebView webView() {
        List<WebView> views = new ArrayList<WebView>();
        collect(activity.getWindow().getDecorView(), views);
        // Web views are collected depth first, so the last one found is taken as the top page.
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    /** The first web view under view (an activity that is no HyWebActivity), or null. */
    public static WebView webViewIn(View view) {
        List<WebView> views = new ArrayList<WebView>();
        collect(view, views);
        return views.isEmpty() ? null : views.get(0);
    }

    /** The top page calls handlerName with data; returns the reply's responseData, or null if none came. */
    public JSONObject call(String handlerName, JSONObject data) {
        String callbackId = "cb" + (++seq);
        JSONObject msg = new JSONObject();
        msg.put("handlerName", handlerName);
        msg.put("callbackId", callbackId);
        msg.put("data", data);
        send(msg.toJSONString());
        return reply(callbackId);
    }

    /** Hands json to the top page's WebViewJavascriptBridgeNative._js2android, then runs the looper. */
    public void send(String json) {
        Object api = shadowOf(webView()).getJavascriptInterface("WebViewJavascriptBridgeNative");
        try {
            Method method = api.getClass().getMethod("_js2android", String.class);
            // Needed when the interface object's class is not public; getMethod alone would then
            // refuse the call.
            method.setAccessible(true);
            method.invoke(api, json);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        run(0);
    }

    /** The responseData of the reply to callbackId, or null. */
    public JSONObject reply(String callbackId) {
        // The first reply wins; replies() counts any later ones.
        for (JSONObject m : received) {
            if (callbackId.equals(m.getString("responseId"))) {
                return m.getJSONObject("responseData");
            }
        }
        return null;
    }

    /** How many replies to callbackId came. */
    public int replies(String callbackId) {
        int n = 0;
        for (JSONObject m : received) {
            n += callbackId.equals(m.getString("responseId")) ? 1 : 0;
        }
        return n;
    }

    /** The messages the app sent with handlerName (native calls and events), in order. */
    public List<JSONObject> sent(String handlerName) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject m : received) {
            if (handlerName.equals(m.getString("handlerName"))) {
                list.add(m);
            }
        }
        return list;
    }

    /** Runs the tasks due now, then gives the data of the last message the app sent with handlerName. */
    public JSONObject lastSent(String handlerName) {
        run(0);
        List<JSONObject> list = sent(handlerName);
        // Throws IndexOutOfBoundsException when nothing was sent with handlerName.
        return list.get(list.size() - 1).getJSONObject("data");
    }

    /** Runs the main looper's tasks due within ms from now, one at a time, recording what each loads. */
    public void run(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // end is fixed before any task runs, so tasks cannot stretch the window.
        long end = SystemClock.uptimeMillis() + ms;
        // Picks up loads made outside the looper before the first task runs.
        while (record()) {
        }
        while (true) {
            // A zero duration means nothing is queued. Otherwise this is the task's uptime; with
            // ms 0, only tasks already due run.
            Duration next = looper.getNextScheduledTaskTime();
            // a task may move the clock past end (runOneTask sets it to the task's time)
            if (next.isZero() || next.toMillis() > Math.max(end, SystemClock.uptimeMillis())) {
                break;
            }
            looper.runOneTask();
            // Recorded after every task: the shadow keeps only the last url and script, so two
            // loads in one task show as one.
            while (record()) {
            }
        }
        // Only moves the clock: every task due by end has already run above.
        if (SystemClock.uptimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    /**
     * Runs the main looper until cond holds, for work that other threads hand to it; fails after 10 s.
     * Its clock keeps pace with the real one, so a frame a paused Choreographer holds back (and the
     * sync barrier of a pending layout) does not hold up the other threads' messages.
     */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // The deadline is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * True if any web view's last url or script changed; callers repeat it until nothing does,
     * since the page callbacks it fires may load more.
     */
    private boolean record() {
        boolean changed = false;
        List<WebView> views = new ArrayList<WebView>();
        collect(activity.getWindow().getDecorView(), views);
        for (WebView view : views) {
            if (!seen.containsKey(view)) {
                seen.put(view, null);
            }
        }
        for (Map.Entry<WebView, String> entry : seen.entrySet()) {
            WebView view = entry.getKey();
            ShadowWebView shadow = shadowOf(view);
            String url = shadow.getLastLoadedUrl();
            String script = shadow.getLastEvaluatedJavascript();
            // The "\n" joins url and script, so each half can be compared on its own below.
            String state = url + "\n" + script;
            if (state.equals(entry.getValue())) {
                continue;
            }
            String before = entry.getValue();
            entry.setValue(state);
            changed = true;
            // A url is new only if it differs from the last one; the same url loaded twice in a
            // row counts once.
            if (url != null && (before == null || !before.startsWith(url + "\n"))) {
                // javascript: urls carry bridge messages and count as no page load.
                if (url.startsWith("javascript:")) {
                    parse(url);
                } else {
                    loaded.add(url);
                    if (shadow.getWebViewClient() != null) {
                        // the engine loads the page
                        shadow.getWebViewClient().onPageStarted(view, url, null);
                        shadow.getWebViewClient().onPageFinished(view, url);
                    }
                }
            }
            // As with urls, the same script evaluated twice in a row is parsed once.
            if (script != null && (before == null || !before.endsWith("\n" + script))) {
                parse(script);
            }
        }
        return changed;
    }

    private void parse(String js) {
        String call = "WebViewJavascriptBridge._android2js('";
        // Only the last bridge call in js is read; earlier ones in the same string are dropped.
        int i = js.lastIndexOf(call);
        if (i < 0) {
            return;
        }
        // the message runs to the first unescaped quote; more script may follow it
        String s = js.substring(i + call.length());
        StringBuilder out = new StringBuilder();
        for (int k = 0; k < s.length() && s.charAt(k) != '\''; k++) {
            char c = s.charAt(k);
            if (c == '\\' && k + 1 < s.length()) {
                char n = s.charAt(++k);
                // \n, \r and \f become control characters; any other escaped character is kept as
                // itself, so \' gives ' and \\ gives \.
                out.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n == 'f' ? '\f' : n);
            } else {
                out.append(c);
            }
        }
        try {
            received.add(JSONObject.parseObject(out.toString()));
        } catch (RuntimeException e) {
            // not a bridge message
        }
    }

    /**
     * Pre-order depth first; a web view's own children are not searched.
     */
    private static void collect(View view, List<WebView> out) {
        if (view instanceof WebView) {
            out.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
