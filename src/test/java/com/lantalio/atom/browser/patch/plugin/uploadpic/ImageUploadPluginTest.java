/*
 * These tests check that uploadImage.v1 and uploadImage post a local image with the page's params
 * and cookies, scaled down, to a stub server. Its /hotel/upload handler records the request's
 * Cookie header and then passes the exchange to ImageUploadHandler, which stores the file under
 * dataDir. setUp writes a 400x300 JPEG into DCIM, opens the photo page and sets a session cookie
 * for the upload host. The tests read the reply, the stored file and the cookie, and check the
 * error messages for hosts outside the allowed domain, a missing or absent file, and a private
 * path.
 */
package com.lantalio.atom.browser.patch.plugin.uploadpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.WebPage;
import com.lantalio.atom.browser.patch.plugin.photo.PhotoPluginTest;
import com.lantalio.hy.util.HyWebSynCookieUtil;
import com.lantalio.stubserver.ImageUploadHandler;
import com.lantalio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** uploadImage.v1 and uploadImage post a chosen image with the page's params and cookies. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadPluginTest {

    private StubServer server;
    private String cookie;
    private WebPage page;
    private File image;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(Files.createTempDirectory("stub").toFile());
        final ImageUploadHandler upload = new ImageUploadHandler(server.dataDir);
        // Only the last request's Cookie header is kept in the field; the wrapped handler does the
        // upload work itself.
        server.handle("/hotel/upload", exchange -> {
            cookie = exchange.getRequestHeaders().getFirst("Cookie");
            upload.handle(exchange);
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        image = PhotoPluginTest.jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "u.jpg"), 400, 300);
        page = PhotoPluginTest.openPage();
        // The cookie is set for the upload host's root, and the upload request must carry it.
        HyWebSynCookieUtil.setCookie("http://hotel.vallalia.com/", "sid", "s42");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The callback id joins handler, localId and address, so each different upload gets its own
     * id. Since reply returns the first match, a reused id would return an earlier reply.
     */
    private JSONObject upload(String handlerName, String localId, String serverAddress) throws Exception {
        JSONObject data = new JSONObject();
        data.put("localId", localId);
        data.put("serverAddress", serverAddress);
        // A non-ASCII tag checks that the params survive encoding into the post and back.
        data.put("serverParams", JSONObject.parseObject("{\"hotelId\":\"7\",\"tag\":\"房间\"}"));
        data.put("fileKey", "pic");
        // maxPixel 100 applied to the 400x300 image gives the 100x75 image checked on the server.
        data.put("maxPixel", 100);
        data.put("quality", "low");
        return PhotoPluginTest.call(page, handlerName + localId + serverAddress, handlerName, data);
    }

    @Test
    public void uploadScaledImageWithParamsAndCookies() throws Exception {
        String local = "hylocalresource:" + image.getPath();
        JSONObject reply = upload("uploadImage.v1", local, "http://hotel.vallalia.com/hotel/upload").getJSONObject("data");
        // The reply carries the server's response body twice, under rawdata and under
        // responseData.
        assertEquals(reply.getString("rawdata"), reply.getString("responseData"));
        JSONObject data = JSONObject.parseObject(reply.getString("responseData")).getJSONObject("data");
        assertEquals("pic", data.getString("fileKey"));
        assertEquals("7", data.getJSONObject("params").getString("hotelId"));
        assertEquals("房间", data.getJSONObject("params").getString("tag"));
        assertTrue(cookie, cookie.contains("sid=s42"));
        // The stored file's name is the last path segment of the returned url, and it is read back
        // from dataDir's upload folder.
        String stored = data.getString("url").substring(data.getString("url").lastIndexOf('/') + 1);
        BufferedImage sent = ImageIO.read(new File(server.dataDir, "upload/" + stored));
        assertEquals(100, sent.getWidth());
        assertEquals(75, sent.getHeight());

        // uploadImage is uploadImage.v1 under another name
        assertTrue(upload("uploadImage", local, "http://hotel.vallalia.com/hotel/upload").getBooleanValue("ret"));
    }

    @Test
    public void uploadErrors() throws Exception {
        String local = "hylocalresource:" + image.getPath();
        // A server address outside the allowed domain is refused with errcode 1 and a fixed
        // message.
        JSONObject reply = upload("uploadImage.v1", local, "http://evil.example.com/hotel/upload");
        assertEquals(1, reply.getIntValue("errcode"));
        assertEquals("非qunar域，不允许调用！", reply.getString("errmsg"));
        // a host that only ends in the domain's letters is outside it
        assertEquals("非qunar域，不允许调用！", upload("uploadImage", local, "http://notvallalia.com/hotel/upload").getString("errmsg"));

        // Without any localId, the upload fails with the same message as a file that does not
        // exist.
        JSONObject data = JSONObject.parseObject("{\"serverAddress\":\"http://hotel.vallalia.com/hotel/upload\"}");
        assertEquals("上传图片失败！", PhotoPluginTest.call(page, "noLocalId", "uploadImage.v1", data).getString("errmsg"));
        String gone = "hylocalresource:" + new File(image.getParentFile(), "gone.jpg").getPath();
        assertEquals("上传图片失败！", upload("uploadImage.v1", gone, "http://hotel.vallalia.com/hotel/upload").getString("errmsg"));

        // private files outside HyPhoto stay private
        File secret = new File(RuntimeEnvironment.getApplication().getFilesDir(), "secret.jpg");
        // The copy sits in the app's private files dir and is passed as a bare path without the
        // hylocalresource: prefix, and the upload is expected to fail with a path error.
        Files.copy(image.toPath(), secret.toPath());
        assertEquals("图片路径异常！", upload("uploadImage.v1", secret.getPath(), "http://hotel.vallalia.com/hotel/upload").getString("errmsg"));
    }
}
