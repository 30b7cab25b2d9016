/*
 * Checks two background reports the hybrid web view layer sends to a local stub server. The first
 * is the crosswalk check fired by the application's onCreate, whose answer lands in the
 * qunar_cross_walk preferences. The second is the usage count upload fired by the first web view
 * of a process. setUp clears the static singletons and flags these reports read, so each test
 * starts as a new process would. The upload test drives UpVersionRequestTask's status byte by
 * reflection and waits on it: it expects 2 once the server stored the upload and 3 once the server
 * could not be reached.
 */
package com.lantalio.hy.hywebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lantalio.atom.browser.WebPage.waitFor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lantalio.atom.browser.WebPage;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.hywebview.upload.UpLoadSPUtil;
import com.lantalio.hy.hywebview.upload.UpVersionRequestTask;
import com.lantalio.hy.hywebview.xwalk.dynamic.CrossCheckRequestTask;
import com.lantalio.hy.hywebview.xwalk.dynamic.CrossSpUtils;
import com.lantalio.hy.hywebview.xwalk.dynamic.CrossWalkInitializer;
import com.lantalio.hy.util.SPUtil;
import com.lantalio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

/** The crosswalk check and the daily web view usage upload, each to its server. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReportTest {

    static final String PAGE = "http://touch.vallalia.com/a.html";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own stub server in a fresh temporary folder, and the tests read the
        // request logs it writes back from its dataDir.
        server = new StubServer(tmp.newFolder("server")).start();
        // Robolectric keeps statics from test to test: bind them to this test's application as a new
        // process would
        ReflectionHelpers.setStaticField(CrossWalkInitializer.class, "crossInstance", null);
        // spUtil is replaced rather than cleared, so the crosswalk answer is written to this
        // application's qunar_cross_walk preferences, the file the first test reads back.
        ReflectionHelpers.setStaticField(CrossSpUtils.class, "spUtil", new SPUtil(app, "qunar_cross_walk"));
        ReflectionHelpers.setStaticField(UpLoadSPUtil.class, "instance", null);
        // With first true, the next web view counts as the process's first, and the upload test
        // relies on that to start the upload.
        ReflectionHelpers.setStaticField(HyWebView.class, "first", true);
        // Status 0 lets the upload task run again instead of keeping the status a previous test
        // left it in.
        UpVersionRequestTask.getInstance().setStatus((byte) 0);
    }

    @After
    public void tearDown() {
        // server can be null here because the upload test stops it and drops it partway through.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void crosswalkCheckStoresAnswer() throws Exception {
        // the app's start sends the check
        CrossCheckRequestTask.getInstance().setStatus((byte) 0);
        // Calling onCreate on the already created application replays the start-up path that sends
        // the check.
        app.onCreate();

        SharedPreferences prefs = app.getSharedPreferences("qunar_cross_walk", Context.MODE_PRIVATE);
        // The answer is written asynchronously, so waitFor polls until the key appears.
        waitFor(() -> prefs.contains("use_cross_walk"));
        // Android 15 has an updatable system web view: the server answers version1Valid false
        assertFalse(prefs.getBoolean("use_cross_walk", true));
        assertTrue(prefs.getBoolean("check_cross_walk", false));
        // update.log holds the form body the stub server received; the checks expect one crosswalk
        // version and md5 pair, the OS level and the package name.
        String form = new String(Files.readAllBytes(new File(server.dataDir, "crosswalk/update.log").toPath()));
        assertTrue(form, form.contains("sysVersion=35") && form.contains("&crossVersion1=1&crossMd51=")
                && form.contains("packageName=" + app.getPackageName()) && !form.contains("crossVersion2"));
    }

    @Test
    public void usageUploadSendsTheCountAndResetsIt() throws Exception {
        // Three uses are pending before the page opens; after a good upload the counter restarts
        // at 1 for the page just opened.
        UpLoadSPUtil.getInstance().putInt("times", 3);
        // the first web view of the process, a day after the last upload: sends 3, counts itself
        WebPage.open(PAGE);
        waitFor(() -> status() == 2);
        Properties stored = new Properties();
        try (FileInputStream in = new FileInputStream(new File(server.dataDir, "crosswalk/use.properties"))) {
            stored.load(in);
        }
        // The stub server files each upload under the device's vid, so the stored value is the
        // count that was sent.
        assertEquals("3", stored.getProperty(GlobalEnv.getInstance().getVid()));
        assertEquals(1, UpLoadSPUtil.getInstance().getInt("times"));
        // A nonzero last_times marks the successful upload; it is set back to 0 below so the next
        // open looks due again.
        assertTrue(UpLoadSPUtil.getInstance().getLong("last_times") > 0);

        // next day, server unreachable: the count sent is kept for the next upload
        String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
        server.stop();
        server = null;
        // The saved proxy settings are set again after stop, so the next upload still goes to the
        // stopped server's address and fails there.
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port);
        try {
            // last_times 0, first true and status 0 repeat, within the same process, the
            // conditions that start an upload.
            UpLoadSPUtil.getInstance().putLong("last_times", 0);
            ReflectionHelpers.setStaticField(HyWebView.class, "first", true);
            UpVersionRequestTask.getInstance().setStatus((byte) 0);
            WebPage.open(PAGE);
            waitFor(() -> status() == 3);
            // The 1 left after the first upload was not sent, and this page adds one more: 1 + 1 =
            // 2.
            assertEquals(2, UpLoadSPUtil.getInstance().getInt("times"));
        } finally {
            // Cleared in finally so a failing assertion cannot leave the proxy set for later
            // tests.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private static byte status() {
        // status has no getter here, so it is read by reflection; the waits compare this byte with
        // 2 and 3.
        return ReflectionHelpers.getField(UpVersionRequestTask.getInstance(), "status");
    }
}
