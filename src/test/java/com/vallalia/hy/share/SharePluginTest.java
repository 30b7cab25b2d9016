package com.vallalia.hy.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.WebPage;
import com.lantalio.hotel.ugc.wxapi.WXEntryActivity;
import com.lantalio.hy.ProjectManager;
import com.vallalia.hy.share.view.HyShareDialog;
import com.vallalia.hy.share.view.WeChatShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J16: SharePlugin's channels, the share dialog, WeChat through the SDK and WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {

    private static final String URL = "http://touch.vallalia.com/hotel/share.html";
    private static final String WECHAT = "com.tencent.mm";

    private Application app;
    private WebPage page;
    private int seq;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // WeChatShareUtil keeps its api for the process; each test has a new application
        Field api = WeChatShareUtil.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, null);
        // as HyApplication does
        ProjectManager.getInstance().addGlobalPlugins(Collections.singletonList(SharePlugin.class.getName()));
        JSONObject params = new JSONObject();
        params.put("url", URL);
        params.put("name", "share");
        params.put("type", "navibar-none");
        page = WebPage.open(params);
    }

    private void installWeChat(int supportApi) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WECHAT;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", supportApi);
        shadowOf(app.getPackageManager()).installPackage(info);
        addSendActivity(WECHAT, "com.tencent.mm.ui.tools.ShareImgUI", "image/*");
    }

    private void addSendActivity(String pkg, String cls, String type) throws Exception {
        ComponentName name = new ComponentName(pkg, cls);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType(type);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    /** The page calls handlerName; the callback id to look for the answer under. */
    private String send(String handlerName, String data) {
        String id = "share" + (++seq);
        JSONObject msg = new JSONObject();
        msg.put("handlerName", handlerName);
        msg.put("callbackId", id);
        msg.put("data", JSONObject.parseObject(data));
        page.send(msg.toJSONString());
        return id;
    }

    /** The next activity intent started with this action (others are dropped). */
    private Intent started(String action) {
        Intent intent;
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
        answer.putExtra("_wxapi_command_type", request.getIntExtra("_wxapi_command_type", 0));
        answer.putExtra("_wxapi_baseresp_errcode", errCode);
        answer.putExtra("_wxapi_baseresp_transaction", request.getStringExtra("_wxapi_basereq_transaction"));
        assertEquals(app.getPackageName(), request.getStringExtra("_mmessage_appPackage"));
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        page.run(0);
    }

    private WebView offscreenWebView() {
        List<WebView> views = new ArrayList<WebView>();
        collect(page.activity.getWindow().getDecorView(), views);
        views.remove(page.webView());
        return views.get(0);
    }

    private static void collect(android.view.View view, List<WebView> out) {
        if (view instanceof WebView) {
            out.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private List<String> tiles(HyShareDialog dialog) {
        GridView grid = (GridView) dialog.findViewById(R.id.gridView);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            HyShareDialog.ShareChannel c = (HyShareDialog.ShareChannel) grid.getAdapter().getItem(i);
            names.add(c.shareChannel == HyShareDialog.SHARE_CHANNEL_WECHAT_TIMELINE ? "timeline" : c.packageName);
        }
        return names;
    }

    private void click(HyShareDialog dialog, int position) {
        GridView grid = (GridView) dialog.findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        page.run(0);
    }

    @Test
    public void shareDialogSendsWebPageToWeChatAndAnswers() throws Exception {
        installWeChat(0x21020001);
        addSendActivity("com.android.mms", "com.android.mms.ui.ComposeMessageActivity", "image/*");
        addSendActivity("com.android.email", "com.android.email.activity.MessageCompose", "image/*");
        addSendActivity("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity", "image/*");

        send("onMenuShare", "{title:'Common',desc:'common text',link:'http://touch.vallalia.com/c'}");
        String timeline = send("onMenuShareTimeline", "{title:'Hotel',desc:'Nice stay',link:'http://touch.vallalia.com/h'}");
        String sms0 = send("onMenuShareSMS", "{title:'Sms',desc:'sms text',link:'http://touch.vallalia.com/s'}");
        send("doShare", "{platforms:[{platform:'sms'},{platform:'wechat_timeline'},{platform:'wechat_friends'},{platform:'mail'}]}");

        HyShareDialog dialog = (HyShareDialog) ShadowDialog.getLatestDialog();
        assertEquals(java.util.Arrays.asList("com.android.mms", "timeline", WECHAT, "com.android.email"), tiles(dialog));

        click(dialog, 1);
        Intent request = started("com.tencent.mm.sdk.openapi.SEND");
        assertEquals(WECHAT, request.getPackage());
        assertEquals(1, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("Hotel", request.getStringExtra("_wxobject_title"));
        assertEquals("Nice stay", request.getStringExtra("_wxobject_description"));
        assertEquals("http://touch.vallalia.com/h", request.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertNotNull(request.getByteArrayExtra("_wxobject_thumbdata"));
        assertNull(page.reply(timeline));

        wechatAnswers(request, 0);
        assertTrue(page.reply(timeline).getBooleanValue("ret"));

        // an app tile sends the text at once and answers the stored SMS call
        send("doShare", "{}");
        dialog = (HyShareDialog) ShadowDialog.getLatestDialog();
        int sms = tiles(dialog).indexOf("com.android.mms");
        click(dialog, sms);
        Intent text = started(Intent.ACTION_SEND);
        assertEquals("com.android.mms", text.getComponent().getPackageName());
        assertEquals("sms text, http://touch.vallalia.com/s", text.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(page.reply(sms0).getBooleanValue("ret"));
    }

    @Test
    public void weChatFailureAndMissingWeChat() throws Exception {
        installWeChat(0x21020001);
        String friends = send("sendAppMessage", "{title:'Hotel',desc:'Nice stay',link:'http://touch.vallalia.com/h'}");
        Intent request = started("com.tencent.mm.sdk.openapi.SEND");
        assertEquals(0, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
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
        shadowOf(app.getPackageManager()).installPackage(mms);
        String data = "{title:'Hotel',desc:'Nice stay',link:'http://touch.vallalia.com/h',shareSMS:'10086'}";

        assertTrue(page.reply(send("shareSMS", data)).getBooleanValue("ret"));
        Intent sms = started(Intent.ACTION_VIEW);
        assertEquals("10086", sms.getStringExtra("address"));
        assertEquals("『Hotel』http://touch.vallalia.com/hNice stay", sms.getStringExtra("sms_body"));

        assertTrue(page.reply(send("shareEmail", data)).getBooleanValue("ret"));
        Intent mail = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/octet-stream", mail.getType());
        assertEquals("Hotel", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("『Hotel』http://touch.vallalia.com/hNice stay", mail.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(page.reply(send("shareWeiboApp", data)).getBooleanValue("ret"));
        Intent weibo = started(Intent.ACTION_SEND);
        assertEquals("com.sina.weibo.ComposerDispatchActivity", weibo.getComponent().getClassName());
        assertEquals("Nice stay, http://touch.vallalia.com/h", weibo.getStringExtra(Intent.EXTRA_TEXT));

        JSONObject reply = page.reply(send("getSharePlatfroms", "{platforms:[{platform:'wechat_timeline'},"
                + "{platform:'wechat_friends'},{platform:'sina_weibo'},{platform:'sms'},{platform:'mail'},{platform:'qq'}]}"));
        assertEquals("[{\"platform\":\"wechat_timeline\",\"support\":true},{\"platform\":\"wechat_friends\",\"support\":true},"
                + "{\"platform\":\"sina_weibo\",\"support\":true},{\"platform\":\"sms\",\"support\":true},"
                + "{\"platform\":\"mail\",\"support\":false},{\"platform\":\"qq\"}]",
                reply.getJSONObject("data").getJSONArray("platforms").toJSONString());
    }

    @Test
    public void imagesToTimeline() throws Exception {
        installWeChat(0x21020001);
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        send("shareImageToTimeline", "{type:'base64String',imgBase64String:'"
                + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "'}");
        Intent request = started("com.tencent.mm.sdk.openapi.SEND");
        assertEquals(1, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertNotNull(request.getByteArrayExtra("_wximageobject_imageData"));
        assertEquals(-1, page.reply(send("shareImageToTimeline", "{imgUrl:'http://x/y.png'}")).getIntValue("errcode"));

        // ugc.shareByHtml: the page's HTML is drawn off screen until it says it is ready
        String html = send("ugc.shareByHtml", "{html:'<html><body>hi</body></html>',width:60,height:40,"
                + "offsetX:5,offsetY:5,channel:'wechatTimeline'}");
        WebView offscreen = offscreenWebView();
        shadowOf(offscreen).getWebChromeClient().onJsPrompt(offscreen, "", "true", "", new JsPromptResult(null));
        Thread.sleep(300);
        page.run(0);
        request = started("com.tencent.mm.sdk.openapi.SEND");
        assertNotNull(request.getByteArrayExtra("_wximageobject_imageData"));
        wechatAnswers(request, 0);
        assertTrue(page.reply(html).getBooleanValue("ret"));

        // a page that never says it is ready times out
        String late = send("ugc.shareByHtml", "{html:'<html></html>',width:60,height:40,channel:'wechatTimeline',timeout:1}");
        Thread.sleep(1300);
        page.run(0);
        assertEquals(-2, page.reply(late).getIntValue("errcode"));
        assertNull(started("com.tencent.mm.sdk.openapi.SEND"));
    }

    @Test
    public void dialogKeepsPlatformOrderWhenAppsAreMissing() throws Exception {
        installWeChat(0x21020001);
        addSendActivity("com.android.email", "com.android.email.activity.MessageCompose", "image/*");
        send("doShare", "{platforms:[{platform:'sms'},{platform:'wechat_timeline'},{platform:'wechat_friends'},{platform:'mail'}]}");
        assertEquals(java.util.Arrays.asList("timeline", WECHAT, "com.android.email"), tiles((HyShareDialog) ShadowDialog.getLatestDialog()));
        send("doShare", "{platforms:[{platform:'sina_weibo'},{platform:'wechat_timeline'}]}");
        assertEquals(java.util.Arrays.asList("timeline"), tiles((HyShareDialog) ShadowDialog.getLatestDialog()));
    }
}
