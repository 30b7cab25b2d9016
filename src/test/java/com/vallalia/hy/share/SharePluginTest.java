/*
 * Exercises the share plugin as a page calls it. Each test opens a page, fakes installed apps by
 * adding packages and ACTION_SEND activities to Robolectric's package manager, sends bridge
 * messages through send, and reads the Intents the plugin starts. WeChat requests are recognised
 * by the SDK's SEND action. wechatAnswers plays WeChat's reply by starting WXEntryActivity with
 * the request's transaction, after which the stored callback gets its reply. The share dialog is
 * read and clicked through its GridView tiles. SizedWebView, used only by the image test, gives
 * web views real measure and layout so the off-screen page can be drawn.
 */
package com.vallalia.hy.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.WebPage;
import com.lantalio.hotel.ugc.wxapi.WXEntryActivity;
import com.lantalio.stubserver.StubServer;
import com.vallalia.hy.share.view.HyShareDialog;
import com.vallalia.hy.share.view.WeChatShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** SharePlugin's channels, the share dialog, WeChat through the SDK and WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {

    private static final String URL = "http://touch.vallalia.com/hotel/share.html";
    private static final String WECHAT = "com.tencent.mm";

    private Application app;
    private WebPage page;
    /**
     * seq numbers the callback ids share1, share2 and so on, one per send within a test.
     */
    private int seq;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // WeChatShareUtil keeps its api for the process; each test has a new application
        Field api = WeChatShareUtil.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, null);
        JSONObject params = new JSONObject();
        params.put("url", URL);
        params.put("name", "share");
        params.put("type", "navibar-none");
        // navibar-none opens the page without a title bar; the image-from-URL test later replaces
        // it with a page that has one.
        page = WebPage.open(params);
    }

    private void installWeChat(int supportApi) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        // supportApi goes in as the package's versionCode; the tests pass 0x21020001 when timeline
        // shares must go through and 0x21020000 when they must be refused.
        info.versionCode = supportApi;
        shadowOf(app.getPackageManager()).installPackage(info);
        addSendActivity(WECHAT, "com.tencent.mm.ui.tools.ShareImgUI", "image/*");
    }

    private void addSendActivity(String pkg, String cls, String type) throws Exception {
        ComponentName name = new ComponentName(pkg, cls);
        // addActivityIfNotPresent leaves an already added component alone; the filter sets the
        // MIME type its SEND activity accepts.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType(type);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    /** The page calls handlerName; the callback id to look for the answer under. */
    private String send(String handlerName, String data) {
        // Ids are unique within a test, so each reply can be fetched with the id this returns.
        String id = "share" + (++seq);
        JSONObject msg = new JSONObject();
        msg.put("handlerName", handlerName);
        msg.put("callbackId", id);
        // fastjson's parseObject returns null for null text, so send(name, null) sends a message
        // with no data object.
        msg.put("data", JSONObject.parseObject(data));
        page.send(msg.toJSONString());
        // a shown dialog holds the looper's plain messages until the next frame
        page.run(50);
        return id;
    }

    /** The next activity intent started with this action (others are dropped). */
    private Intent started(String action) {
        Intent intent;
        // Returns null once the queue is empty without a match.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** WeChat answers the request it got, as it does: it starts the app's WXEntryActivity. */
    private void wechatAnswers(Intent request, int errCode) {
        Intent answer = new Intent(app, WXEntryActivity.class);
        answer.putExtra("errCode", errCode);
        // The request's transaction is echoed back, which ties the answer to the pending call.
        answer.putExtra("transaction", request.getStringExtra("transaction"));
        // The request must name the app's package, which is where WXEntryActivity lives.
        assertEquals(app.getPackageName(), request.getStringExtra("appPackage"));
        // Only onCreate runs, and that is where the entry activity takes the answer; run(100) then
        // lets the reply reach the page.
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        page.run(100);
    }

    private List<String> tiles(HyShareDialog dialog) {
        GridView grid = (GridView) dialog.findViewById(R.id.gridView);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            HyShareDialog.ShareChannel c = (HyShareDialog.ShareChannel) grid.getAdapter().getItem(i);
            // The timeline tile shares WeChat's package name with the friends tile, so it is named
            // timeline to tell the two apart; every other tile is named by its package.
            names.add(c.shareChannel == HyShareDialog.SHARE_CHANNEL_WECHAT_TIMELINE ? "timeline" : c.packageName);
        }
        return names;
    }

    private void click(HyShareDialog dialog, int position) {
        GridView grid = (GridView) dialog.findViewById(R.id.gridView);
        // performItemClick with a fresh tile view at that position acts as a tap; run(50) lets the
        // share that follows go ahead.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        page.run(50);
    }

    @Test
    public void shareDialogSendsWebPageToWeChatAndAnswers() throws Exception {
        installWeChat(0x21020001);
        addSendActivity("com.android.mms", "com.android.mms.ui.ComposeMessageActivity", "image/*");
        addSendActivity("com.android.email", "com.android.email.activity.MessageCompose", "image/*");
        addSendActivity("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity", "image/*");

        // These calls store content per channel before doShare: a common share, a timeline share
        // and an SMS share. The SMS and timeline callbacks stay pending until a tile sends them.
        send("onMenuShare", "{title:'Common',desc:'common text',link:'http://touch.vallalia.com/c'}");
        String timeline = send("onMenuShareTimeline", "{title:'Hotel',desc:'Nice stay',link:'http://touch.vallalia.com/h'}");
        String sms0 = send("onMenuShareSMS", "{title:'Sms',desc:'sms text',link:'http://touch.vallalia.com/s'}");
        // The platform list sets which tiles appear and in what order; Weibo is installed but not
        // listed, so it gets no tile.
        send("doShare", "{platforms:[{platform:'sms'},{platform:'wechat_timeline'},{platform:'wechat_friends'},{platform:'mail'}]}");

        HyShareDialog dialog = (HyShareDialog) ShadowDialog.getLatestDialog();
        // The tiles follow the list: sms, wechat_timeline, wechat_friends, mail.
        assertEquals(java.util.Arrays.asList("com.android.mms", "timeline", WECHAT, "com.android.email"), tiles(dialog));

        // Position 1 is the timeline tile.
        click(dialog, 1);
        Intent request = started("com.tencent.mm.sdk.openapi.SEND");
        assertEquals(WECHAT, request.getPackage());
        // Scene 1 is the timeline here; the friends share in the failure test sends scene 0.
        assertEquals(1, request.getIntExtra("scene", -1));
        assertEquals("Hotel", request.getStringExtra("title"));
        assertEquals("Nice stay", request.getStringExtra("description"));
        assertEquals("http://touch.vallalia.com/h", request.getStringExtra("webpageUrl"));
        assertNotNull(request.getByteArrayExtra("thumbData"));
        // There is no reply yet, because the timeline callback waits for WeChat's answer.
        assertNull(page.reply(timeline));

        wechatAnswers(request, 0);
        // With errCode 0, the stored timeline callback is answered with ret true.
        assertTrue(page.reply(timeline).getBooleanValue("ret"));

        // an app tile sends the text at once and answers the stored SMS call
        send("doShare", "{}");
        dialog = (HyShareDialog) ShadowDialog.getLatestDialog();
        // The tile is found by name because this doShare passed no platform list to fix the order.
        int sms = tiles(dialog).indexOf("com.android.mms");
        click(dialog, sms);
        Intent text = started(Intent.ACTION_SEND);
        assertEquals("com.android.mms", text.getComponent().getPackageName());
        // Text shares join the stored description and link with a comma and a space.
        assertEquals("sms text, http://touch.vallalia.com/s", text.getStringExtra(Intent.EXTRA_TEXT));
        // The SMS callback stored earlier is answered as soon as the text is sent, with no app
        // reply needed.
        assertTrue(page.reply(sms0).getBooleanValue("ret"));

        // WeChat's favourites tile hands the common share to that screen
        addSendActivity(WECHAT, "com.tencent.mm.ui.tools.AddFavoriteUI", "image/*");
        send("doShare", "{}");
        dialog = (HyShareDialog) ShadowDialog.getLatestDialog();
        // lastIndexOf takes the last tile named by WeChat's package, which lies past the friends
        // tile.
        click(dialog, tiles(dialog).lastIndexOf(WECHAT));
        Intent favourite = started(Intent.ACTION_SEND);
        assertEquals("com.tencent.mm.ui.tools.AddFavoriteUI", favourite.getComponent().getClassName());
        // The favourites screen gets the common share set by onMenuShare at the start of the test.
        assertEquals("common text, http://touch.vallalia.com/c", favourite.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void weChatFailureAndMissingWeChat() throws Exception {
        installWeChat(0x21020001);
        // sendAppMessage sends to friends at once, without a dialog.
        String friends = send("sendAppMessage", "{title:'Hotel',desc:'Nice stay',link:'http://touch.vallalia.com/h'}");
        Intent request = started("com.tencent.mm.sdk.openapi.SEND");
        assertEquals(0, request.getIntExtra("scene", -1));
        // An errCode of -2 from WeChat reaches the page as ret false with errcode 20103.
        wechatAnswers(request, -2);
        JSONObject reply = page.reply(friends);
        assertFalse(reply.getBooleanValue("ret"));
        assertEquals(20103, reply.getIntValue("errcode"));

        // too old for the timeline, then not installed at all: no request, the user is told
        installWeChat(0x21020000);
        send("shareTimeline", "{title:'Hotel',desc:'Nice stay',link:'http://touch.vallalia.com/h'}");
        assertNull(started("com.tencent.mm.sdk.openapi.SEND"));
        assertEquals(app.getString(R.string.atom_browser_weixin_errcode_not_support_timeline), ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).deletePackage(WECHAT);
        send("sendAppMessage", "{title:'Hotel',desc:'Nice stay',link:'http://touch.vallalia.com/h'}");
        assertNull(started("com.tencent.mm.sdk.openapi.SEND"));
        assertEquals(app.getString(R.string.atom_browser_weixin_errcode_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsEmailWeiboAndPlatforms() throws Exception {
        installWeChat(0x21020001);
        addSendActivity("com.sina.weibo", "com.sina.weibo.ComposerDispatchActivity", "text/plain");
        PackageInfo mms = new PackageInfo();
        mms.packageName = "com.android.mms";
        // mms is installed with no SEND activity, and the platforms check below still expects sms
        // to be supported.
        shadowOf(app.getPackageManager()).installPackage(mms);
        String data = "{title:'Hotel',desc:'Nice stay',link:'http://touch.vallalia.com/h',shareSMS:'10086'}";

        // shareSMS answers at once and opens a VIEW Intent with shareSMS as the address.
        assertTrue(page.reply(send("shareSMS", data)).getBooleanValue("ret"));
        Intent sms = started(Intent.ACTION_VIEW);
        assertEquals("10086", sms.getStringExtra("address"));
        // SMS and mail bodies wrap the title in 『』 and run the link and the description together
        // with no separator.
        assertEquals("『Hotel』http://touch.vallalia.com/hNice stay", sms.getStringExtra("sms_body"));

        assertTrue(page.reply(send("shareEmail", data)).getBooleanValue("ret"));
        // Mail goes through a chooser, and the mail Intent itself is its EXTRA_INTENT.
        Intent mail = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/octet-stream", mail.getType());
        assertEquals("Hotel", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("『Hotel』http://touch.vallalia.com/hNice stay", mail.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(page.reply(send("shareWeiboApp", data)).getBooleanValue("ret"));
        Intent weibo = started(Intent.ACTION_SEND);
        assertEquals("com.sina.weibo.ComposerDispatchActivity", weibo.getComponent().getClassName());
        // Weibo gets the description and the link joined by a comma and a space, with no title.
        assertEquals("Nice stay, http://touch.vallalia.com/h", weibo.getStringExtra(Intent.EXTRA_TEXT));

        JSONObject reply = page.reply(send("getSharePlatfroms", "{platforms:[{platform:'wechat_timeline'},"
                + "{platform:'wechat_friends'},{platform:'sina_weibo'},{platform:'sms'},{platform:'mail'},{platform:'qq'}]}"));
        JSONArray platforms = reply.getJSONObject("data").getJSONArray("platforms");
        // There is one entry per requested platform, in order: the first four are supported, mail
        // is not (no mail activity is added in this test), and qq is left without a support key.
        assertEquals(6, platforms.size());
        for (int i = 0; i < 4; i++) {
            assertTrue(platforms.getJSONObject(i).getBoolean("support"));
        }
        assertFalse(platforms.getJSONObject(4).getBoolean("support"));
        assertEquals("qq", platforms.getJSONObject(5).getString("platform"));
        assertFalse(platforms.getJSONObject(5).containsKey("support"));
        // Missing data, or data without a platforms list, is answered with errcode -1.
        assertEquals(-1, page.reply(send("getSharePlatfroms", null)).getIntValue("errcode"));
        assertEquals(-1, page.reply(send("getSharePlatfroms", "{}")).getIntValue("errcode"));
    }

    /** Robolectric's web view engine takes no size; this one sizes itself as a plain view does. */
    @Implements(WebView.class)
    public static class SizedWebView extends ShadowWebView {
        /**
         * real is the WebView this shadow belongs to, filled in by Robolectric.
         */
        @RealObject
        private WebView real;

        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Direct runs View's own onMeasure instead of the shadow's, so the web view takes the
            // sizes its measure specs give.
            reflector(ViewReflector.class, real).onMeasure(widthSpec, heightSpec);
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // setFrame likewise runs View's code, so layout gives the web view a real frame.
            return reflector(ViewReflector.class, real).setFrame(left, top, right, bottom);
        }
    }

    /**
     * Reflector through which the shadow reaches View's own methods on the real object.
     */
    @ForType(View.class)
    interface ViewReflector {
        @Direct
        void onMeasure(int widthSpec, int heightSpec);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    @Test
    @Config(shadows = SizedWebView.class)
    public void imagesToTimeline() throws Exception {
        installWeChat(0x21020001);
        // A 40x30 red PNG, sent as base64, should come back as a timeline request's imageData.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        send("shareImageToTimeline", "{type:'base64String',imgBase64String:'"
                + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "'}");
        Intent request = started("com.tencent.mm.sdk.openapi.SEND");
        assertEquals(1, request.getIntExtra("scene", -1));
        assertNotNull(request.getByteArrayExtra("imageData"));
        // An imgUrl without a type is refused with errcode -1.
        assertEquals(-1, page.reply(send("shareImageToTimeline", "{imgUrl:'http://x/y.png'}")).getIntValue("errcode"));

        // ugc.shareByHtml: the page's HTML is drawn off screen until it says it is ready
        assertEquals(10003, page.reply(send("ugc.shareByHtml", null)).getIntValue("errcode"));
        // With no data the call gets 10003; with a size but no html it gets 10004.
        assertEquals(10004, page.reply(send("ugc.shareByHtml", "{width:60,height:40}")).getIntValue("errcode"));
        // The offsets and channel go with the html; the reply stays pending until the image has
        // been sent and WeChat answers.
        String html = send("ugc.shareByHtml", "{html:'<html><body>hi</body></html>',width:60,height:40,"
                + "offsetX:5,offsetY:5,channel:'wechatTimeline'}");
        // the off-screen web view goes first in the page's view, before the page's own
        WebView offscreen = WebPage.webViewIn(page.activity.getWindow().getDecorView());
        // The prompt's message true is how the off-screen page reports it is ready, and that
        // starts the capture.
        shadowOf(offscreen).getWebChromeClient().onJsPrompt(offscreen, "", "true", "", new JsPromptResult(null));
        // The capture and the send happen asynchronously, so the test waits until an Intent has
        // been started.
        WebPage.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        request = started("com.tencent.mm.sdk.openapi.SEND");
        assertNotNull(request.getByteArrayExtra("imageData"));
        wechatAnswers(request, 0);
        assertTrue(page.reply(html).getBooleanValue("ret"));

        // a page that never says it is ready times out
        String late = send("ugc.shareByHtml", "{html:'<html></html>',width:60,height:40,channel:'wechatTimeline',timeout:1}");
        // timeout 1 expires quickly because the page never prompts; run(0) inside the wait lets
        // the timeout's posted work run on the looper.
        WebPage.waitFor(() -> {
            page.run(0);
            return page.reply(late) != null;
        });
        // A timeout is answered with errcode -2 and sends nothing to WeChat.
        assertEquals(-2, page.reply(late).getIntValue("errcode"));
        assertNull(started("com.tencent.mm.sdk.openapi.SEND"));
    }

    @Test
    public void dialogKeepsPlatformOrderWhenAppsAreMissing() throws Exception {
        installWeChat(0x21020001);
        addSendActivity("com.android.email", "com.android.email.activity.MessageCompose", "image/*");
        send("doShare", "{platforms:[{platform:'sms'},{platform:'wechat_timeline'},{platform:'wechat_friends'},{platform:'mail'}]}");
        // No mms activity is added here, so sms is dropped while the other tiles keep the listed
        // order.
        assertEquals(java.util.Arrays.asList("timeline", WECHAT, "com.android.email"), tiles((HyShareDialog) ShadowDialog.getLatestDialog()));
        send("doShare", "{platforms:[{platform:'sina_weibo'},{platform:'wechat_timeline'}]}");
        // Weibo is not installed in this test, which leaves only the timeline tile.
        assertEquals(java.util.Arrays.asList("timeline"), tiles((HyShareDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void imageFromUrlThroughTitleShareButtonAndToTimeline() throws Exception {
        installWeChat(0x21020001);
        // This server serves only this test and is stopped in finally; the image is written under
        // its upload folder, where the test expects img to be served from.
        StubServer server = new StubServer(Files.createTempDirectory("stub").toFile()).start();
        String img = "http://img.vallalia.com/upload/image/files/red.png";
        try {
            BufferedImage red = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
            Graphics g = red.getGraphics();
            g.setColor(Color.RED);
            g.fillRect(0, 0, 60, 40);
            ImageIO.write(red, "png", new File(server.dataDir, "upload/red.png"));
            // the page sets up the friends share; its transparent title's share button opens the dialog
            JSONObject params = JSONObject.parseObject("{name:'title',type:'navibar-transparent',navigation:{right:["
                    + "{style:'text',text:'A',name:'fav'},{style:'icon',icon:'',name:'share'}]}}");
            params.put("url", URL);
            // The page is replaced by one with a transparent title bar, and later sends go to it.
            page = WebPage.open(params);
            // imgUrl gives the friends share an image to download for its thumbnail.
            String friends = send("onMenuShareAppMessage", "{title:'Hotel',desc:'Nice stay',link:'http://touch.vallalia.com/h',imgUrl:'" + img + "'}");
            page.activity.findViewById(R.id.browser_right_text2).performClick();
            page.run(50);
            HyShareDialog dialog = (HyShareDialog) ShadowDialog.getLatestDialog();
            click(dialog, tiles(dialog).indexOf(WECHAT));
            WebPage.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent request = started("com.tencent.mm.sdk.openapi.SEND");
            // a 150x150 thumbnail of the image, not the default icon
            byte[] thumb = request.getByteArrayExtra("thumbData");
            // The 60x40 source comes back as a thumbnail 150 pixels wide.
            assertEquals(150, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
            wechatAnswers(request, 0);
            assertTrue(page.reply(friends).getBooleanValue("ret"));

            String timeline = send("shareImageToTimeline", "{type:'url',imgUrl:'" + img + "'}");
            WebPage.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            request = started("com.tencent.mm.sdk.openapi.SEND");
            byte[] sent = request.getByteArrayExtra("imageData");
            Bitmap image = BitmapFactory.decodeByteArray(sent, 0, sent.length);
            // The timeline image keeps the source width of 60, and its centre pixel at (30, 20)
            // stays opaque red.
            assertEquals(60, image.getWidth());
            assertEquals(0xffff0000, image.getPixel(30, 20));
            assertNull(page.reply(timeline));
            wechatAnswers(request, 0);
            assertTrue(page.reply(timeline).getBooleanValue("ret"));
        } finally {
            server.stop();
        }
    }
}
