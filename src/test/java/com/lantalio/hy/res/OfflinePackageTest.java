/*
 * Checks offline packages: zip files whose manifest.json maps page URLs to files inside the zip.
 * The application registers packages from its assets at start and copies them into the external
 * hybrid folder. The page's web view client then answers requests for mapped URLs from the package
 * and returns null for others. The update test places a newer and an older package in the stub
 * server's folder, sends the update request, and waits for HybridManager to report the newer
 * version. The md5 test downloads with a checksum that does not match and checks that nothing is
 * registered or kept. qp writes such a package with one mapped file.
 */
package com.lantalio.hy.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lantalio.atom.browser.WebPage.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lantalio.atom.browser.WebPage;
import com.lantalio.hy.res.Listener.QpDownloadManager;
import com.lantalio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Offline packages registered at start, served for their URLs, updated from the update server. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {

    static final String QP = "hotel_ugc_sleep_97_20160401192339.qp";
    static final String RN_QP = "hotel_ugc_sleep_rn_android_3_20160401195345.qp";
    static final String PAGE = "http://sleep.vallalia.com/touch/ugchybrid.jsp?hybridid=hotel_ugc_sleep";
    static final String CSS = "http://sleep.vallalia.com/touch/ugchybrid.css";
    /** Config's beta hybridUpgrade URL (the app is a debug build) */
    static final String SERVER = "http://beta.vendor.example:8038/hybridUpgrade";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a fresh stub server; the tests read its request and download logs from
        // its dataDir.
        server = new StubServer(tmp.newFolder("server")).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void assetPackagesServeTheirUrlsInTheWebView() throws Exception {
        // HyApplication registered the asset packages at start
        assertEquals(97, HybridManager.getInstance().getHybridInfoById("hotel_ugc_sleep").version);
        // Versions 97 and 3 match the number just before the timestamp in the QP and RN_QP file
        // names.
        assertEquals(3, HybridManager.getInstance().getHybridInfoById("hotel_ugc_sleep_rn_android").version);
        assertTrue(new File(app.getExternalFilesDir(null), "hybrid/" + QP).isFile());

        WebView webView = WebPage.open(PAGE).webView();
        // shouldInterceptRequest is called directly on the client the page installed, as the web
        // view would call it for each resource.
        WebResourceResponse css = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, CSS);
        assertEquals("text/css", css.getMimeType());
        assertTrue(text(css.getData()).startsWith("body {"));
        WebResourceResponse page = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, PAGE);
        assertEquals("text/html", page.getMimeType());
        assertTrue(text(page.getData()).contains("<h1>"));
        // A URL that is in no manifest gets null, which leaves the request to the network.
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, "http://sleep.vallalia.com/other.js"));
    }

    @Test
    public void updateDownloadsNewerPackage() throws Exception {
        File packages = new File(server.dataDir, "hybridUpgrade/packages");
        qp(new File(packages, "hotel_ugc_sleep_98_20260101000000.qp"), CSS, "body { color: green; }");
        // This package is older than the registered 97, while the 98 one is newer; the wait below
        // expects 98.
        qp(new File(packages, "hotel_ugc_sleep_96_20150101000000.qp"), CSS, "old");

        HyResInitializer.getInstance(app).sendUpdateRequest();
        // waitFor returns once the 98 package has been downloaded and registered under the id.
        waitFor(() -> HybridManager.getInstance().getHybridInfoById("hotel_ugc_sleep").version == 98);

        String request = new String(java.nio.file.Files.readAllBytes(new File(server.dataDir, "hybridUpgrade/requests.log").toPath()));
        // The logged request shows the client reported the id with its current version, 97.
        assertTrue(request, request.contains("\"hybridId\":\"hotel_ugc_sleep\"") && request.contains("\"version\":97"));
        WebView webView = WebPage.open(PAGE).webView();
        WebResourceResponse css = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, CSS);
        assertEquals("text/css", css.getMimeType());
        assertEquals("body { color: green; }", text(css.getData()).trim());
        File hybrid = new File(app.getExternalFilesDir(null), "hybrid");
        assertTrue(new File(hybrid, "hotel_ugc_sleep_98_20260101000000.qp").isFile());
        // Installing 98 deletes the 97 file from the hybrid folder.
        assertFalse("replaced package removed", new File(hybrid, QP).exists());
        assertEquals("98", String.valueOf(HybridManager.getInstance().getHybridInfoById("hotel_ugc_sleep").version));
    }

    @Test
    public void badMd5IsRefused() throws Exception {
        // a download whose md5 does not match what the update server announced
        File packages = new File(server.dataDir, "hybridUpgrade/packages");
        qp(new File(packages, "hotel_ugc_sleep_99_20260101000000.qp"), CSS, "bad");
        // The md5 passed here is not this package's checksum, so the download must be thrown away.
        QpDownloadManager.getInstance().download("hotel_ugc_sleep", 99,
                SERVER + "/download/hotel_ugc_sleep_99_20260101000000.qp", "00000000000000000000000000000000");
        // A download is held in caches under the package name with the version in braces; the test
        // waits for that file to be deleted.
        File cached = new File(app.getFilesDir(), "caches/hotel_ugc_sleep_99_20260101000000{99}.qp");
        File downloads = new File(server.dataDir, "hybridUpgrade/downloads.log");
        // Waiting for downloads.log first makes sure the download really happened before the
        // absent cache file is read as deleted.
        waitFor(() -> downloads.exists());
        waitFor(() -> !cached.exists());
        assertEquals(97, HybridManager.getInstance().getHybridInfoById("hotel_ugc_sleep").version);
        assertFalse(new File(app.getExternalFilesDir(null), "hybrid/hotel_ugc_sleep_99_20260101000000.qp").exists());

        // an asset with another package's md5 file, with nothing registered yet
        HybridManager.getInstance().clear();
        // The QP asset is paired with RN_QP's md5 file, so registration returns false and copies
        // nothing.
        assertFalse(HyResInitializer.getInstance(app).regiestNewModuleFromAssert(app.getAssets(), QP, RN_QP + "md5"));
        assertNull(HybridManager.getInstance().getHybridInfoById("hotel_ugc_sleep"));
        assertFalse(new File(app.getExternalFilesDir(null), "hybrid/" + QP).exists());
    }

    /** A package: zip of manifest.json {url: file} and the file. */
    static void qp(File file, String url, String content) throws Exception {
        // Creates the server's package folders on first use.
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            // manifest.json maps the given URL to a.css, the entry written next.
            zip.write(("{\"" + url + "\":\"a.css\"}").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("a.css"));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    static String text(InputStream in) throws Exception {
        // Response bodies are decoded as UTF-8, the charset qp writes package content in.
        return new String(HybridManager.readAll(in), StandardCharsets.UTF_8);
    }
}
