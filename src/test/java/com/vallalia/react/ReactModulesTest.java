/*
 * Tests the app's native modules by calling them as the JS bridge does. ReactHost.call finds the
 * module by name in the running manager's catalyst instance, invokes its @ReactMethod by
 * reflection, then idles the main looper so posted work and callbacks have run before the asserts.
 * Results come back through ReactHost.Cb recorders. field reads the objects a module hands to JS
 * by a path of field names, and clickButton presses dialog buttons as a user would. JUnit builds a
 * new test instance for each method, so each test starts with its own activity, dialogs and
 * started intents.
 */
package com.vallalia.react;

import static com.vallalia.react.ReactHost.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.R;
import com.facebook.react.bridge.ReadableMap;
import com.lantalio.stubserver.StubServer;
import com.vallalia.react.common.exception.Error;
import com.vallalia.react.modules.alert.entity.SimpleButton;
import com.vallalia.react.modules.cameraroll.entity.QPhotoData;
import com.vallalia.react.modules.cameraroll.entity.QPhotoFromGroupData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import javax.imageio.ImageIO;

/** The five native modules, reached from the running manager as the JS bridge reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {

    /**
     * Gives the upload test a server folder and an image file; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Built in a field initializer, so the activity is already set up and idle when a test method
     * starts.
     */
    private final ReactHost host = new ReactHost("hotel_ugc_sleep_rn_android", "ugc_hybrid_write_review");

    @Test
    public void hytiveOpensHybridPagesAndGoesBack() {
        ReactHost.Cb cb = new ReactHost.Cb();
        // The JS object carries url, name and a nested data object; ReactHost.map turns the nested
        // object into a nested ReadableMap.
        host.call("Hytive", "open", map("{url:'http://sleep.vendor.example/a?b=1',name:'detail',data:{id:7}}"), cb);
        // await returns null if the callback is not called within 10 s, so a silent module fails
        // here with a NullPointerException rather than a false assertion.
        assertTrue(((ReadableMap) cb.await()[0]).getBoolean("ret"));
        Intent open = shadowOf(host.activity).getNextStartedActivity();
        // The link keeps url, name and data as query parameters, each URL-encoded; data is first
        // serialised to JSON, so {id:7} becomes %7B%22id%22%3A7%7D.
        assertEquals("qunarhyaphonehotelugcsleep://hy?url=http%3A%2F%2Fsleep.vendor.example%2Fa%3Fb%3D1&name=detail&data=%7B%22id%22%3A7%7D",
                open.getDataString());
        // the app's SchemeParseActivity answers the link
        assertEquals("com.lantalio.hotel.ugc.SchemeParseActivity",
                host.activity.getPackageManager().resolveActivity(open, 0).activityInfo.name);

        ReactHost.Cb none = new ReactHost.Cb();
        // Neither url nor name is given, so the module must refuse; the callback still receives a
        // map rather than an exception.
        host.call("Hytive", "open", map("{type:'navibar'}"), none);
        assertFalse(((ReadableMap) none.await()[0]).getBoolean("ret"));
        // A second await returns at once with the same first call, because the latch has already
        // counted down and calls.get(0) never changes.
        assertEquals("url 和 name 不能同时为null", ((ReadableMap) none.await()[0]).getString("errmsg"));

        host.call("Hytive", "backTo", map("{name:'home',data:{ok:true}}"), new ReactHost.Cb());
        // backTo uses a plain start, not a start for result, so it is read with
        // getNextStartedActivity.
        Intent backTo = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("qunarhyaphonehotelugcsleep://hyback?name=home&data=%7B%22ok%22%3Atrue%7D", backTo.getDataString());
        assertEquals("com.lantalio.hotel.ugc.SchemeParseActivity",
                host.activity.getPackageManager().resolveActivity(backTo, 0).activityInfo.name);

        // back: the web page returns, and this screen closes with it
        host.call("Hytive", "back", map("{score:5}"), new ReactHost.Cb());
        // back differs from backTo: it starts for a result, with request code 21, and carries only
        // data, with no name parameter.
        ShadowActivity.IntentForResult back = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals("qunarhyaphonehotelugcsleep://hyback?data=%7B%22score%22%3A5%7D", back.intent.getDataString());
        assertEquals(21, back.requestCode);
        assertFalse(host.activity.isFinishing());
        // The screen may close only once the started page reports back; the asserts before and
        // after this result check that order.
        shadowOf(host.activity).receiveResult(back.intent, Activity.RESULT_OK, null);
        assertTrue(host.activity.isFinishing());

        // A second host is needed because the first activity is already finishing.
        ReactHost other = new ReactHost("hotel_ugc_sleep_rn_android", "ugc_hybrid_write_review");
        // The call passes no arguments, so close must be a @ReactMethod with no parameters;
        // otherwise Method.invoke throws and call turns that into an AssertionError.
        other.call("Hytive", "close");
        assertTrue(other.activity.isFinishing());
    }

    @Test
    public void alertCallsBackWithPressedButtonAndText() {
        ReactHost.Cb cb = new ReactHost.Cb();
        // plain-text gives the dialog an input field; buttons is an array of one-entry objects
        // mapping a key to a label, and cancelButtonKey names one of those keys.
        host.call("RCTAlertManager", "alertWithArgs",
                map("{title:'昵称',message:'请输入',type:'plain-text',buttons:[{'0':'确定'},{'1':'取消'}],cancelButtonKey:'1'}"), cb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("小明");
        // Pressing the button under key '0' must call back with that key as a number and the typed
        // text: (0, "小明").
        clickButton(dialog, "确定");
        assertArrayEquals(new Object[]{0, "小明"}, cb.await());
        assertFalse(dialog.isShowing());

        ReactHost.Cb cancel = new ReactHost.Cb();
        // Without a text type there is no input, so pressing the cancel button, key '1', calls
        // back with (1, "").
        host.call("RCTAlertManager", "alertWithArgs", map("{title:'删除?',buttons:[{'0':'删除'},{'1':'取消'}],cancelButtonKey:'1',destructiveButtonKey:'0'}"), cancel);
        clickButton(ShadowDialog.getLatestDialog(), "取消");
        assertArrayEquals(new Object[]{1, ""}, cancel.await());

        ReactHost.Cb login = new ReactHost.Cb();
        host.call("RCTAlertManager", "alertWithArgs", map("{title:'登录',type:'login-password',buttons:[{'0':'登录'}]}"), login);
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        ((EditText) loginDialog.findViewById(R.id.login)).setText("xm");
        ((EditText) loginDialog.findViewById(R.id.password)).setText("secret");
        clickButton(loginDialog, "登录");
        // For login-password the second callback argument is a map, not a string, holding both
        // fields.
        assertEquals("xm", ((ReadableMap) login.await()[1]).getString("login"));
        assertEquals("secret", ((ReadableMap) login.await()[1]).getString("password"));

        // no live activity: answered at once with (0, "")
        host.activity.finish();
        ReactHost.Cb gone = new ReactHost.Cb();
        host.call("RCTAlertManager", "alertWithArgs", map("{title:'t'}"), gone);
        assertArrayEquals(new Object[]{0, ""}, gone.await());
    }

    @Test
    public void actionSheetCallsBackWithChosenIndex() {
        ReactHost.Cb cb = new ReactHost.Cb();
        // options is a JS array; ReactHost turns it into a proxy ReadableArray whose getters read
        // the items by index.
        host.call("RCTActionSheetManager", "showActionSheetWithOptions",
                map("{title:'选项',options:['拍照','相册','取消'],cancelButtonIndex:2}"), cb);
        // The chosen row's index in options comes back: '相册' is item 1, so the result is (1, ""),
        // with an empty second value.
        clickButton(ShadowDialog.getLatestDialog(), "相册");
        assertArrayEquals(new Object[]{1, ""}, cb.await());

        ReactHost.Cb fail = new ReactHost.Cb();
        // An empty options map is refused; the first callback is the failure callback here, the
        // reverse of the order used by the photo manager.
        host.call("RCTActionSheetManager", "showShareActionSheetWithOptions", map("{}"), fail, new ReactHost.Cb());
        assertEquals(10001, ((Error) fail.await()[0]).getErrorTypeInterface().getCode());
    }

    @Test
    public void photoManagerListsGroupsAndPhotosAndTakesPhoto() throws Exception {
        // Registers the test's FakeMediaProvider under the MediaStore authority, so module queries
        // and addImage inserts reach the same rows.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // Two photos go into bucket 11 and one into bucket 22, so two groups are expected, with a
        // count of 2 for Camera.
        long first = addImage("/sdcard/DCIM/Camera/1.jpg", "11", "Camera", 640, 480, 0);
        // Same stored size as the first photo, but rotated 90°, which the next-page asserts rely
        // on.
        long second = addImage("/sdcard/DCIM/Camera/2.jpg", "11", "Camera", 640, 480, 90);
        addImage("/sdcard/Pictures/3.jpg", "22", "Pictures", 100, 100, 0);

        ReactHost.Cb groups = new ReactHost.Cb();
        host.call("QRCTPhotoManager", "getPhotoGroups", groups, new ReactHost.Cb());
        List<?> list = (List<?>) groups.await()[0];
        assertEquals(2, list.size());
        // The group order is not fixed, so the Camera group is picked by its id.
        Object camera = field(list, "0.id").equals("11") ? list.get(0) : list.get(1);
        assertEquals("Camera", field(camera, "name"));
        assertEquals(2, (int) field(camera, "count"));

        ReactHost.Cb page = new ReactHost.Cb();
        // first:1 asks for a page of one photo from bucket 11; the page's endCursor is that
        // photo's id, to be passed as after.
        host.call("QRCTPhotoManager", "getPhotosFromGroup", "11", map("{first:1}"), page, new ReactHost.Cb());
        QPhotoFromGroupData data = (QPhotoFromGroupData) page.await()[0];
        assertEquals(1, ((List<?>) field(data, "edges")).size());
        Object photo = field(data, "edges.0.node.image");
        assertEquals("content://media/external/images/media/" + first, field(photo, "uri"));
        assertEquals(480, (int) field(photo, "height"));
        assertEquals(640, (int) field(photo, "width"));
        assertEquals("" + first, field(data, "pageInfo.endCursor"));
        // One of the two Camera photos is still left, so hasNextPage is true.
        assertTrue((boolean) field(data, "pageInfo.hasNextPage"));

        ReactHost.Cb next = new ReactHost.Cb();
        // Continuing after the first id with room for 10 returns only the second photo, which ends
        // the bucket, so hasNextPage is false.
        host.call("QRCTPhotoManager", "getPhotosFromGroup", "11", map("{first:10,after:'" + first + "'}"), next, new ReactHost.Cb());
        QPhotoFromGroupData last = (QPhotoFromGroupData) next.await()[0];
        assertFalse((boolean) field(last, "pageInfo.hasNextPage"));
        Object turned = field(last, "edges.0.node.image");
        assertEquals("content://media/external/images/media/" + second, field(turned, "uri"));
        // Stored as 640 wide and 480 high with orientation 90, the photo comes back turned: 640
        // high and 480 wide.
        assertEquals(640, (int) field(turned, "height"));
        assertEquals(480, (int) field(turned, "width"));

        // the camera writes the photo where it was told, then the result comes back
        ReactHost.Cb taken = new ReactHost.Cb();
        host.call("QRCTPhotoManager", "takePhotoAndSave", taken, new ReactHost.Cb());
        ShadowActivity.IntentForResult capture = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The module tells the camera where to write by a media content URI; its DATA column gives
        // the file path the test writes to.
        Cursor row = host.activity.getContentResolver().query((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        assertTrue(row.moveToFirst());
        File shot = new File(row.getString(0));
        row.close();
        // Writing a 40×30 JPEG stands in for the camera's picture; after RESULT_OK the module
        // reads its size back as 40 wide and 30 high.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        shadowOf(host.activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        QPhotoData saved = (QPhotoData) taken.await()[0];
        assertTrue(((String) field(saved, "uri")).startsWith("content://media/external/images/media/"));
        assertEquals(30, (int) field(saved, "height"));
        assertEquals(40, (int) field(saved, "width"));

        ReactHost.Cb cancelled = new ReactHost.Cb();
        // The success callback comes first here, so cancelled is the failure callback that the
        // cancelled capture must reach.
        host.call("QRCTPhotoManager", "takePhotoAndSave", new ReactHost.Cb(), cancelled);
        capture = shadowOf(host.activity).getNextStartedActivityForResult();
        shadowOf(host.activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals(10201, ((Error) cancelled.await()[0]).getErrorTypeInterface().getCode());
    }

    @Test
    public void imageUploaderPostsToServerAndRefusesOtherHosts() throws Exception {
        // Started before the calls and stopped in finally, so a failing assert does not leave it
        // running for later tests.
        StubServer server = new StubServer(tmp.newFolder("server")).start();
        try {
            File image = tmp.newFile("photo.jpg");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", image);
            ReactHost.Cb ok = new ReactHost.Cb();
            ReactHost.Cb fail = new ReactHost.Cb();
            // serverAddress is passed URL-encoded, in the form the module receives it from JS.
            String address = URLEncoder.encode("http://upload.sampletrip.example/upload/image", "UTF-8");
            host.call("QRCTImageUploader", "uploadImage", Uri.fromFile(image).toString(),
                    map("{serverAddress:'" + address + "',fileKey:'pic',serverParams:{uid:'u7'}}"), ok, fail);
            // The success callback receives the server's response body as a JSON string; data
            // echoes the file key, the serverParams and the file's byte size.
            JSONObject body = JSONObject.parseObject((String) ok.await()[0]);
            assertTrue(body.getBooleanValue("ret"));
            JSONObject data = body.getJSONObject("data");
            assertEquals("pic", data.getString("fileKey"));
            assertEquals("u7", data.getJSONObject("params").getString("uid"));
            assertEquals(image.length(), data.getLongValue("size"));
            assertTrue(data.getString("url").startsWith("http://upload.sampletrip.example/upload/image/files/"));
            assertTrue(fail.calls.isEmpty());

            // longest side capped at the larger of maxWidth and maxHeight
            ReactHost.Cb small = new ReactHost.Cb();
            // The 40×30 image has its longest side, 40, capped at max(10, 20) = 20, keeping the
            // aspect ratio, so 20×15 is stored.
            host.call("QRCTImageUploader", "uploadImage", image.getAbsolutePath(),
                    map("{serverAddress:'" + address + "',maxWidth:10,maxHeight:20,quality:80}"), small, new ReactHost.Cb());
            String url = JSONObject.parseObject((String) small.await()[0]).getJSONObject("data").getString("url");
            // The stored file is named after the last path segment of the returned url, under the
            // server's upload folder.
            BufferedImage stored = ImageIO.read(new File(server.dataDir, "upload/" + url.substring(url.lastIndexOf('/') + 1)));
            assertEquals(20, stored.getWidth());
            assertEquals(15, stored.getHeight());

            ReactHost.Cb badQuality = new ReactHost.Cb();
            // A quality of 101 is refused through the failure callback before anything is sent.
            host.call("QRCTImageUploader", "uploadImage", image.getAbsolutePath(), map("{serverAddress:'" + address + "',quality:101}"),
                    new ReactHost.Cb(), badQuality);
            assertEquals(10002, ((Error) badQuality.await()[0]).getErrorTypeInterface().getCode());
            ReactHost.Cb noAddress = new ReactHost.Cb();
            // With no serverAddress, the failure callback gets its own error code.
            host.call("QRCTImageUploader", "uploadImage", image.getAbsolutePath(), map("{fileKey:'pic'}"), new ReactHost.Cb(), noAddress);
            assertEquals(10003, ((Error) noAddress.await()[0]).getErrorTypeInterface().getCode());

            ReactHost.Cb refused = new ReactHost.Cb();
            // The host contains the allowed domain name but ends in another domain, so merely
            // containing the name is not enough to pass the domain check.
            host.call("QRCTImageUploader", "uploadImage", Uri.fromFile(image).toString(),
                    map("{serverAddress:'" + URLEncoder.encode("http://sampletrip.example.evil.example/up", "UTF-8") + "'}"),
                    new ReactHost.Cb(), refused);
            Error error = (Error) refused.await()[0];
            assertEquals(10011, error.getErrorTypeInterface().getCode());
            assertEquals("非sampletrip域，不允许调用！", error.getErrorMessage());
        } finally {
            server.stop();
        }
    }

    /**
     * Inserts one image row into the media provider and returns its id, the last path segment of
     * the inserted URI, which the module's URIs and cursors also use.
     */
    private long addImage(String path, String bucketId, String bucket, int width, int height, int orientation) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        Uri uri = host.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** A field of what a module hands to JS, by its path of field names (a list item by its index). */
    private static Object field(Object object, String path) {
        // Splits the path on dots; inside a List a part is an index, otherwise a field name.
        // "edges.0.node.image" reads edges, then item 0, then node, then image.
        for (String name : path.split("\\.")) {
            object = object instanceof List ? ((List<?>) object).get(Integer.parseInt(name)) : ReflectionHelpers.getField(object, name);
        }
        return object;
    }

    /** Presses the button with this text: a row of the button list, or the cancel button under it. */
    private static void clickButton(Dialog dialog, String text) {
        // Searches the dialog's whole window, since the list and the cancel button sit in its
        // decor view.
        View root = dialog.getWindow().getDecorView();
        // The dialog must contain a ListView; find returns null when it does not.
        ListView list = find(root, ListView.class, null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((SimpleButton) list.getAdapter().getItem(i)).getText())) {
                // A row click with the row's index as position and id, the way the list reports a
                // user's tap.
                list.performItemClick(null, i, i);
                ReactHost.idle();
                return;
            }
        }
        // If no row has that label, the button is searched among the window's TextViews, and the
        // assert names the missing label.
        TextView button = find(root, TextView.class, text);
        assertNotNull(text, button);
        button.performClick();
        ReactHost.idle();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // The text is compared only when one is given, and only then is the view cast to TextView,
        // so text searches must ask for a TextView type.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // Depth-first over the children, returning the first match, so with duplicate labels the
        // earlier view in the tree wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
