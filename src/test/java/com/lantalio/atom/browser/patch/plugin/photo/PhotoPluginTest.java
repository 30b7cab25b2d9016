/*
 * These tests drive the photo plugin's bridge handlers through a WebPage opened on a photo page.
 * They cover chooseImage through its source dialog (album chooser screen or camera), the web view
 * client serving hylocalresource: ids, previewImage opening a pager, and downloadImage saving
 * base64 data or a downloaded URL. setUp reports external storage as mounted, registers
 * FakeMediaProvider under the MediaStore authority so inserted image rows feed the chooser, and
 * opens the page before each test. The static helpers jpeg, openPage and call are also used by the
 * upload plugin tests.
 */
package com.lantalio.atom.browser.patch.plugin.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.browser.R;
import com.lantalio.atom.browser.WebPage;
import com.lantalio.core.basectx.launcherfragment.TransparentFragmentActivity;
import com.lantalio.stubserver.StubServer;
import com.vallalia.react.FakeMediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** chooseImage (chooser screen, camera), the hylocalresource: filter, previewImage, downloadImage. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPluginTest {

    /** A w x h JPEG at path. */
    public static File jpeg(File file, int w, int h) throws IOException {
        // mkdirs lets the helper write under DCIM or the files dir even before those folders exist
        // in the test sandbox. ImageIO writes a real JPEG of the given size.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Opens a page of the app's own host. */
    public static WebPage openPage() {
        JSONObject params = new JSONObject();
        params.put("url", "http://touch.vallalia.com/hotel/photo.html");
        params.put("name", "photo");
        // The page carries the name "photo", and the navibar-none type gives it no title bar
        // views.
        params.put("type", "navibar-none");
        return WebPage.open(params);
    }

    /** Sends handlerName with data as the page does and waits for the reply. */
    public static JSONObject call(WebPage page, String id, String handlerName, Object data) throws InterruptedException {
        JSONObject msg = new JSONObject();
        msg.put("handlerName", handlerName);
        msg.put("callbackId", id);
        // A String data is parsed, so it nests in the message as a JSON object rather than as a
        // quoted string.
        msg.put("data", data instanceof String ? JSONObject.parseObject((String) data) : data);
        page.send(msg.toJSONString());
        // The reply may be produced by work on other threads, so the test polls with waitFor,
        // which fails after 10 s. Each poll calls page.run(0) so that bridge messages the web view
        // evaluated get parsed into received; without it, reply would stay null.
        WebPage.waitFor(() -> {
            page.run(0);
            return page.reply(id) != null;
        });
        // reply returns the first reply with this id, so ids must not be reused within a page.
        return page.reply(id);
    }

    private WebPage page;
    private File dcim;

    @Before
    public void setUp() {
        // The photo code runs with external storage reported as mounted, and DCIM is where the
        // test photos are written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Inserts and queries that go through the content resolver for MediaStore reach this fake
        // provider.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        page = openPage();
    }

    private static byte[] read(InputStream in) throws IOException {
        // The buffer is sized by available(), so this expects the stream to report its whole
        // length up front. The loop covers reads that return fewer bytes than asked.
        byte[] bytes = new byte[in.available()];
        int n = 0;
        while (n < bytes.length) {
            n += in.read(bytes, n, bytes.length - n);
        }
        return bytes;
    }

    private byte[] served(String localId) throws IOException {
        // The page's web view client answers the hylocalresource: id itself; any type other than
        // image/jpeg fails the check.
        WebResourceResponse r = shadowOf(page.webView()).getWebViewClient().shouldInterceptRequest(page.webView(), localId);
        assertEquals("image/jpeg", r.getMimeType());
        return read(r.getData());
    }

    private ShadowActivity.IntentForResult chooseFrom(String id, String data, int item) {
        // chooseImage first shows a source dialog, and item selects the source. In these tests 0
        // starts an ACTION_IMAGE_CAPTURE intent, and 1 starts the chooser screen with a
        // maxImageNum extra.
        page.send("{\"handlerName\":\"chooseImage\",\"callbackId\":\"" + id + "\",\"data\":" + data + "}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        // The looper run lets the start posted by the dialog click happen before the started
        // intent is read.
        page.run(0);
        return shadowOf(page.activity).getNextStartedActivityForResult();
    }

    /** The photo a chooser cell's drawee shows, or null while it shows its placeholder or failure. */
    private static Bitmap shown(View cell) {
        SimpleDraweeView drawee = cell.findViewById(R.id.atom_browser_imageView);
        // The drawee hierarchy's private settable drawable is read by reflection; getCurrent gives
        // the layer now shown. Only a decoded photo is a BitmapDrawable, so a placeholder or
        // failure layer yields null.
        Drawable image = ((Drawable) ReflectionHelpers.getField(drawee.getHierarchy(), "mActualImageSettableDrawable")).getCurrent();
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap() : null;
    }

    @Test
    public void chooseImageFromChooserScreen() throws Exception {
        // One large 400x300 photo and one small 40x30 photo, with extensions in different letter
        // cases. The rows for gone.jpg and c.Jpg point at files that are never written.
        File a = jpeg(new File(dcim, "a.jpg"), 400, 300);
        File b = jpeg(new File(dcim, "b.JPEG"), 40, 30);
        String[] paths = {a.getPath(), b.getPath(), new File(dcim, "gone.jpg").getPath(), new File(dcim, "c.Jpg").getPath()};
        for (int i = 0; i < paths.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, paths[i]);
            // DATE_TAKEN falls with the index: a gets 4, b 3, gone 2 and c.Jpg 1. The later checks
            // expect a in cell 0 and first in localIds.
            values.put(MediaStore.Images.Media.DATE_TAKEN, paths.length - i);
            page.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        // The count of 3 comes through as maxImageNum, and the thumbnail maxPixel of 100 is
        // checked on the reply below.
        ShadowActivity.IntentForResult started = chooseFrom("album", "{\"count\":3,\"thumbnail\":{\"maxPixel\":100,\"quality\":\"middle\"}}", 1);
        assertEquals(3, started.intent.getIntExtra("maxImageNum", 0));
        // Robolectric only records the started intent, so the chooser activity is built from it by
        // hand.
        Activity chooser = Robolectric.buildActivity(TransparentFragmentActivity.class, started.intent).setup().get();
        // clicks within 500 ms of the clock's start are taken for repeats
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView grid = chooser.findViewById(R.id.atom_browser_gridview);
        // Four rows were inserted, but only a and b exist on disk, so the grid holds 2 cells.
        assertEquals(2, grid.getAdapter().getCount());
        // the cells show the photos, the large one scaled down for its column
        WebPage.waitFor(() -> shown(grid.getChildAt(0)) != null && shown(grid.getChildAt(1)) != null);
        assertTrue(shown(grid.getChildAt(0)).getWidth() < 400);
        // Selecting both cells makes the counter text read "2".
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        assertEquals("2", ((TextView) chooser.findViewById(R.id.atom_browser_textView)).getText().toString());
        // Confirming finishes the chooser with a result code and intent, which are then handed
        // back to the page's activity as the result of its start request.
        chooser.findViewById(R.id.atom_browser_btn_sure).performClick();
        assertTrue(chooser.isFinishing());
        shadowOf(page.activity).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // run(1000) also runs tasks posted with a delay of up to one second, which lets the reply
        // go out before it is read.
        page.run(1000);

        JSONObject data = page.reply("album").getJSONObject("data");
        assertEquals(Arrays.asList("hylocalresource:" + a.getPath(), "hylocalresource:" + b.getPath()), data.getJSONArray("localIds"));
        JSONArray thumbs = data.getJSONArray("thumbnails");
        // the large one is scaled down, the small one stays as it is
        String thumb = thumbs.getString(0).substring("hylocalresource:".length());
        assertTrue(thumb.contains("thumbnail"));
        // The 400x300 photo scaled to a maxPixel of 100 has a width of 100 on its longer side. The
        // 40x30 photo is already below 100, so its thumbnail is its own id.
        assertEquals(100, ImageIO.read(new File(thumb)).getWidth());
        assertEquals("hylocalresource:" + b.getPath(), thumbs.getString(1));
        // The localId serves the original file's bytes, not the thumbnail's.
        assertArrayEquals(Files.readAllBytes(a.toPath()), served(data.getJSONArray("localIds").getString(0)));
    }

    @Test
    public void chooseImageFromCamera() throws Exception {
        // The camera is item 0. The localIds already passed in are kept in front of the new shot
        // in the reply.
        ShadowActivity.IntentForResult started = chooseFrom("camera", "{\"localIds\":[\"hylocalresource:/sdcard/old.jpg\"]}", 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // the camera app writes the photo where it was asked to: the media row the start made of the file
        Cursor row = page.activity.getContentResolver().query((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        assertTrue(row.moveToFirst());
        File shot = jpeg(new File(row.getString(0)), 64, 48);
        row.close();
        // RESULT_OK comes with no data intent, so the photo is found only through the file behind
        // the EXTRA_OUTPUT uri.
        shadowOf(page.activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        page.run(1000);
        assertEquals(Arrays.asList("hylocalresource:/sdcard/old.jpg", "hylocalresource:" + shot.getPath()),
                page.reply("camera").getJSONObject("data").getJSONArray("localIds"));

        // cancelling the camera and too many images are errors
        started = chooseFrom("cancel", "{}", 0);
        // A cancelled camera result still produces a reply, carrying errcode 20501.
        shadowOf(page.activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        page.run(1000);
        assertEquals(20501, page.reply("cancel").getIntValue("errcode"));
        // A count of 10 is rejected without a dialog. WebPage.call reads the reply right after a
        // single looper run, so the rejection has to come back at once.
        assertEquals(10004, page.call("chooseImage", JSONObject.parseObject("{\"count\":10}")).getIntValue("errcode"));
    }

    @Test
    public void previewImageOpensPagerAtCurrent() {
        // current is the second of three urls, which mix remote and local ids, so the pager opens
        // at index 1 and the indicator shows it counting from one: "2/3".
        JSONObject data = JSONObject.parseObject("{\"current\":\"http://img.vallalia.com/2.jpg\",\"urls\":["
                + "\"http://img.vallalia.com/1.jpg\",\"http://img.vallalia.com/2.jpg\",\"hylocalresource:/sdcard/3.jpg\"]}");
        assertTrue(page.call("previewImage", data).getBooleanValue("ret"));
        // The preview is started with a plain startActivity, so the test builds the activity from
        // the recorded intent.
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        Activity preview = Robolectric.buildActivity(TransparentFragmentActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.atom_browser_web_image_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.atom_browser_txIndicator)).getText().toString());
    }

    @Test
    public void downloadImageSavesBase64AndUrl() throws Exception {
        byte[] image = Files.readAllBytes(jpeg(new File(dcim, "d.jpg"), 20, 10).toPath());
        JSONObject data = new JSONObject();
        // Base64.DEFAULT wraps its output in lines, so the payload the plugin decodes contains
        // newlines.
        data.put("base64DataString", Base64.encodeToString(image, Base64.DEFAULT));
        // The saved file's path, and so its localId, contains HyPhoto.
        String localId = call(page, "b64", "downloadImage", data).getJSONObject("data").getString("localId");
        assertTrue(localId.contains("HyPhoto"));
        assertArrayEquals(image, served(localId));
        // the app's private files are not served
        File secret = jpeg(new File(page.activity.getFilesDir(), "secret.jpg"), 20, 10);
        // A hylocalresource: id pointing into the app's private files dir gets a null response, so
        // the web view is given nothing for it.
        assertNull(shadowOf(page.webView()).getWebViewClient().shouldInterceptRequest(page.webView(), "hylocalresource:" + secret.getPath()));

        // The download URLs below are expected to be answered with the files written under the
        // upload folder of the server's dataDir.
        StubServer server = new StubServer(Files.createTempDirectory("stub").toFile()).start();
        try {
            Files.write(new File(server.dataDir, "upload/e.jpg").toPath(), image);
            localId = call(page, "url", "downloadImage", "{\"serverId\":\"http://img.vallalia.com/upload/image/files/e.jpg\"}")
                    .getJSONObject("data").getString("localId");
            assertArrayEquals(image, served(localId));
            // a URL whose last segment has no extension
            Files.write(new File(server.dataDir, "upload/n").toPath(), image);
            localId = call(page, "noext", "downloadImage", "{\"serverId\":\"http://img.vallalia.com/upload/image/files/n\"}")
                    .getJSONObject("data").getString("localId");
            // The file is read straight from disk rather than through served, which would also
            // demand an image/jpeg type.
            assertArrayEquals(image, Files.readAllBytes(new File(localId.substring("hylocalresource:".length())).toPath()));
            // A file the server does not hold yields errcode 20508.
            assertEquals(20508, call(page, "missing", "downloadImage",
                    "{\"serverId\":\"http://img.vallalia.com/upload/image/files/none.jpg\"}").getIntValue("errcode"));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server running.
            server.stop();
        }
    }
}
