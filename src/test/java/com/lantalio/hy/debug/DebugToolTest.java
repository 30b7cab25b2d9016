/*
 * Drives the debug tool through its real screens. Each test opens a hybrid page and taps the
 * floating Debug button (tapDebug). It then builds the TransparentFragmentActivity the tap starts
 * (follow) and finds views by exact visible text (find) or by id. List rows are read by rendering
 * every adapter item (items, texts). Every test gets a fresh StubServer in a temporary folder for
 * the upgrade request and the host mapping. The constants are shared with
 * DebugSettingsRestartTest, which writes the same values as files and expects them read back.
 */
package com.lantalio.hy.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.WebPage;
import com.lantalio.hy.R;
import com.lantalio.core.basectx.launcherfragment.TransparentFragmentActivity;
import com.lantalio.hy.debug.fragment.DebugFragment;
import com.lantalio.hy.debug.fragment.adapter.DeHyNameAdapter;
import com.lantalio.hy.debug.fragment.adapter.DeOffLineUrlAdapter;
import com.lantalio.hy.debug.fragment.adapter.DePluginAdapter;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The debug tool a debug build shows over every hybrid page. The settings it changes are
 * process-wide (static), so instrumentedPackages gives this class a sandbox of its own and they
 * don't reach other test classes.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "com.lantalio.hy.debug.fragment")
public class DebugToolTest {

    static final String PAGE = "http://touch.vallalia.com/a.html";
    static final String APP_URL = "http://m.example/home.html";
    /**
     * The upgrade address typed into the tool; after Save, HyResInitializer must report it, and
     * the stub server must receive a request under its path.
     */
    static final String SERVER = "http://hybrid.example/hybridUpgrade";
    /** what Save writes (and the next start reads) for the settings made in the test below */
    static final String[] SETTINGS = {"print_msg=true", "app_url=" + APP_URL, "cache=false", "server_url=" + SERVER};
    /**
     * One line of space-separated name and value pairs, exactly what Save writes for the single
     * mapping made below.
     */
    static final String HOSTS = "page.example dev.example";
    /**
     * A resource that zip mode is expected to answer from the package when the sleep page is open.
     */
    static final String CSS = "http://sleep.vallalia.com/touch/ugchybrid.css";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started in setUp and stopped in tearDown, so each test's handlers and request log begin
     * empty.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(tmp.newFolder("server")).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the page's floating "Debug" button and opens the screen it starts. */
    static Activity tapDebug(WebPage page) {
        View button = find(page.activity.getWindow().getDecorView(), "Debug").get(0);
        // A raw down and up pair at the same point, both at time 0, goes through the button's
        // touch handling rather than performClick.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The tool screen is whatever activity the page started last.
        return follow(page.activity);
    }

    /** Builds the fragment host the activity started last. */
    static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(TransparentFragmentActivity.class.getName(), intent.getComponent().getClassName());
        Activity host = Robolectric.buildActivity(TransparentFragmentActivity.class, intent).setup().get();
        idle();
        return host;
    }

    static void idle() {
        // Advances the clock by 100 ms, so short delayed posts run too, not only tasks that are
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void click(Activity host, int id) {
        host.findViewById(id).performClick();
        idle();
    }

    /** Views showing text, in tree order. */
    static List<TextView> find(View view, String text) {
        List<TextView> out = new ArrayList<TextView>();
        // Equality with the whole text, so a search for "Debug" does not count the "DebugTool"
        // title.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return out;
    }

    /** The items of the list on the pager's page. */
    static List<String> items(ListView list) {
        List<String> out = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for every item, so rows the
            // ListView never laid out are read too.
            View row = adapter.getView(i, null, list);
            out.add(texts(row).trim());
        }
        return out;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            // Each TextView adds its text and a trailing space; a row holding TextViews "a" and
            // "b" yields "a b ", which items trims to "a b".
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        // The instanceof test in the loop condition makes any other kind of view contribute an
        // empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    static ListView page(Activity host, String tab, Class<?> adapter) {
        // The tab is found by its title, and its page by adapter class rather than child index,
        // because the pager's children are only the pages it currently holds, not every page in
        // order.
        find(host.getWindow().getDecorView(), tab).get(0).performClick();
        idle();
        ViewPager pager = (ViewPager) host.findViewById(R.id.pub_hy_vp_fragment_check);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof ListView && adapter.isInstance(((ListView) child).getAdapter())) {
                return (ListView) child;
            }
        }
        throw new AssertionError("no page " + tab);
    }

    static String file(String name) throws Exception {
        // Resolves against the app's internal files directory, where the tool saves its settings
        // and host files.
        return file(new File(RuntimeEnvironment.getApplication().getFilesDir(), name));
    }

    @Test
    public void debugButtonOpensTheToolWithItsFourTabs() {
        WebPage page = WebPage.open(PAGE);
        Activity host = tapDebug(page);

        // The tool's fragment is looked up under its class name as the tag.
        Fragment fragment = ((TransparentFragmentActivity) host).getSupportFragmentManager()
                .findFragmentByTag(DebugFragment.class.getName());
        assertTrue(fragment instanceof DebugFragment);
        assertEquals(1, find(host.getWindow().getDecorView(), "DebugTool").size());
        ViewPager pager = (ViewPager) host.findViewById(R.id.pub_hy_vp_fragment_check);
        assertEquals(4, pager.getAdapter().getCount());
        // Each of the four tab titles must appear exactly once on screen.
        for (String tab : new String[]{"设置", "离线url", "插件", "hy资源包"}) {
            assertEquals(tab, 1, find(host.getWindow().getDecorView(), tab).size());
        }
        // the plugin tab lists the page's handler names
        List<String> plugins = items(page(host, "插件", DePluginAdapter.class));
        // Tapping the plugin tab, the third title, must also move the pager to index 2.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(plugins.toString(), plugins.contains("debug.log") && plugins.contains("network.getType"));
    }

    @Test
    public void settingsAreSavedAndSaveUpdatesFromTheServerSet() throws Exception {
        Activity host = tapDebug(WebPage.open(PAGE));
        ((android.widget.ToggleButton) host.findViewById(R.id.pub_hy_tb_mess_hide)).setChecked(true);
        ((TextView) host.findViewById(R.id.pub_hy_app_et_address)).setText(APP_URL);
        click(host, R.id.pub_hy_app_bt_select);
        click(host, R.id.pub_hy_online);
        ViewGroup hosts = (ViewGroup) host.findViewById(R.id.pub_hy_root);
        // Takes the last row without pressing add first, so online mode is expected to show one
        // empty row already; the filter test below presses add_host instead.
        View row = hosts.getChildAt(hosts.getChildCount() - 1);
        ((TextView) row.findViewById(R.id.pub_hy_host_name)).setText("page.example");
        ((TextView) row.findViewById(R.id.pub_hy_host_value)).setText("dev.example");
        ((TextView) host.findViewById(R.id.pub_hy_de_et_address)).setText(SERVER);
        click(host, R.id.pub_hy_save);

        // Save closes the tool.
        assertTrue(host.isFinishing());
        String settings = file("hy_settings.txt");
        for (String line : SETTINGS) {
            assertTrue(settings, settings.contains(line));
        }
        // Exactly the one pair, with no trailing newline.
        assertEquals(HOSTS, file("hy_host.txt"));
        assertEquals(APP_URL, DebugSettingHelper.getAppUrl());
        assertEquals("dev.example", DebugSettingHelper.getHostIP("page.example"));
        assertEquals(SERVER, HyResInitializer.getServerUrl());
        // The upgrade request arrives at the stub server after Save returns, so the test polls
        // until the request log exists before reading it.
        WebPage.waitFor(() -> new File(server.dataDir, "hybridUpgrade/requests.log").exists());
        assertTrue(file(new File(server.dataDir, "hybridUpgrade/requests.log")).contains("\"hybrids\""));
    }

    @Test
    public void logAndMessageViewersShowWhatThePageSent() {
        WebPage page = WebPage.open(PAGE);
        JSONObject log = new JSONObject();
        log.put("message", "hello from the page");
        // debug.log should show in the log viewer and network.getType in the message viewer.
        page.call("debug.log", log);
        page.call("network.getType", new JSONObject());
        Activity host = tapDebug(page);

        click(host, R.id.pub_hy_setting_log);
        // Each viewer opens in another fragment host started by the tool, hence follow(host)
        // rather than follow(page.activity).
        Activity logs = follow(host);
        assertEquals(1, find(logs.getWindow().getDecorView(), "日志信息").size());
        List<String> lines = items((ListView) logs.findViewById(R.id.pub_hy_lv_fra_debug_info));
        // Each log row ends with " | " followed by the message the page sent.
        assertTrue(lines.toString(), lines.get(0).endsWith(" | hello from the page"));

        click(host, R.id.pub_hy_setting_message);
        Activity messages = follow(host);
        assertEquals(1, find(messages.getWindow().getDecorView(), "前端消息").size());
        lines = items((ListView) messages.findViewById(R.id.pub_hy_lv_fra_debug_info));
        // newest first: the reply to network.getType, then the page's call; debug.log is not echoed
        assertTrue(lines.get(0), lines.get(0).contains("| native | ret="));
        assertTrue(lines.get(1), lines.get(1).contains("| javascript | json=") && lines.get(1).contains("network.getType"));
        for (String line : lines) {
            assertFalse(line, line.contains("\"debug.log\""));
        }
    }

    @Test
    public void hyPackageTabListsAndDeletesPackages() throws Exception {
        // Packages are listed from the hybrid folder in the app's external files directory.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "hybrid");
        dir.mkdirs();
        File qp = new File(dir, "demo_3_20160401.qp");
        Files.write(qp.toPath(), new byte[]{1});
        // names not shaped name_version_time.qp are left out
        Files.write(new File(dir, "broken.qp").toPath(), new byte[]{1});
        // A version part that is not a number is expected to be left out as well.
        Files.write(new File(dir, "demo_x_1.qp").toPath(), new byte[]{1});
        Activity host = tapDebug(WebPage.open(PAGE));

        ListView list = page(host, "hy资源包", DeHyNameAdapter.class);
        List<String> rows = items(list);
        // A row's text is the name, version and time parts joined by spaces, as texts builds it.
        int at = rows.indexOf("demo 3 20160401");
        assertTrue(rows.toString(), at >= 0);
        assertFalse(rows.toString(), rows.toString().contains("broken") || rows.toString().contains(" x "));
        // Clicking the row asks for confirmation; the positive button deletes the file, and
        // re-rendering the adapter shows the row removed.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(qp.exists());
        assertFalse(items(list).contains("demo 3 20160401"));
    }

    @Test
    public void nativeComponentListAndSchemaPageOpen() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        File data = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "data");
        data.mkdirs();
        // A file named after the app package, an underscore and a version sits in the data folder.
        Files.write(new File(data, pkg + "_5.qp").toPath(), new byte[]{1});
        Activity host = tapDebug(WebPage.open(PAGE));

        click(host, R.id.pub_hy_native);
        Activity components = follow(host);
        assertEquals(1, find(components.getWindow().getDecorView(), "Native组件").size());
        List<String> rows = items((ListView) components.findViewById(R.id.pub_hy_lv_activity_component));
        // The only row is the package, its version and the downloaded label.
        assertEquals("[" + pkg + " 5 已下载]", rows.toString());

        click(host, R.id.pub_hy_schema);
        Activity schema = follow(host);
        assertEquals(1, find(schema.getWindow().getDecorView(), "Schema跳转").size());
        // The schema screen loads a fixed address into its WebView.
        assertEquals("http://schema.example/mobile/schema/", shadowOf(WebPage.webViewIn(schema.getWindow().getDecorView())).getLastLoadedUrl());
    }

    static String file(File f) throws Exception {
        // Reads the whole file as UTF-8 text.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void filterRecordsOfflineHitsAndMapsHostsToTheSetAddress() throws Exception {
        WebPage page = WebPage.open("http://sleep.vallalia.com/touch/ugchybrid.jsp?hybridid=hotel_ugc_sleep");
        WebView web = page.webView();
        // zip packages: served from the package and recorded in the offline-url tab
        click(tapDebug(page), R.id.pub_hy_zip);
        assertNotNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, CSS));
        List<String> urls = items(page(tapDebug(page), "离线url", DeOffLineUrlAdapter.class));
        // The newest record comes first and starts with the intercepted URL, followed by the space
        // texts adds.
        assertTrue(urls.toString(), urls.get(0).startsWith(CSS + " "));

        // online, with the page's host mapped to a developer's server
        server.handle("/touch/", ex -> {
            // The stub echoes the Host header and the request URI, so the body shows where the
            // mapped request really went.
            byte[] body = (ex.getRequestHeaders().getFirst("Host") + " " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/javascript; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        Activity host = tapDebug(page);
        click(host, R.id.pub_hy_online);
        ViewGroup hosts = (ViewGroup) host.findViewById(R.id.pub_hy_root);
        // add_host appends a row, and the last row is the one filled in.
        click(host, R.id.pub_hy_add_host);
        View row = hosts.getChildAt(hosts.getChildCount() - 1);
        ((TextView) row.findViewById(R.id.pub_hy_host_name)).setText("sleep.vallalia.com");
        ((TextView) row.findViewById(R.id.pub_hy_host_value)).setText("dev.example");
        click(host, R.id.pub_hy_save);

        android.webkit.WebResourceResponse js = shadowOf(web).getWebViewClient()
                .shouldInterceptRequest(web, "http://sleep.vallalia.com/touch/app.js?v=2");
        // The stub's charset parameter is split off, leaving only the bare MIME type.
        assertEquals("application/javascript", js.getMimeType());
        // The echoed request carries the mapped host, with path and query unchanged.
        assertEquals("dev.example http://dev.example/touch/app.js?v=2", new String(HybridManager.readAll(js.getData()), StandardCharsets.UTF_8));
        // unmapped hosts load as usual, unless clear-cache forces static files online
        assertEquals(null, shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "http://other.example/touch/a.html"));
    }
}
