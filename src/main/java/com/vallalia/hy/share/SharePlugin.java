/*
 * Bridges calls from a hybrid web page to Android sharing and answers them through JSResponse.
 * receiveJsMsg routes each handler name to one of three paths. The onMenuShare* names only park
 * their ContextParam and JSResponse in static QShareConstent fields. The direct names build
 * Android intents or hand a bitmap or web page to WeChatShareUtil, and ugc.shareByHtml renders
 * HTML offscreen into a bitmap. Results of WeChatShareUtil sends come back as an in-process
 * broadcast, which reaches onRespComplete once onCreate has registered the receiver; it picks
 * which stored response to answer from the friendsItem, timelineItem and htmlTimeLineItem flags.
 * onDestory unregisters the receiver and clears the stored state.
 */
package com.vallalia.hy.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.Base64Tool;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.QunarAPIErrorMessage;
import com.lantalio.tools.log.QLog;
import com.vallalia.hy.share.view.HyShareDialog;
import com.vallalia.hy.share.view.WeChatShareUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SharePlugin implements HyPlugin {

    /**
     * Set only in receiveJsMsg, from the calling view, so every dialog, intent and thumbnail fetch
     * uses the view of the most recent JS call; the public share methods see null here until the
     * first call arrives.
     */
    private Context context;

    /**
     * Package and activity names below pick one target out of the activities that accept a
     * text/plain ACTION_SEND; the *_ACTIVITY_NAME values are matched as substrings of the activity
     * class name.
     */
    private static final String WEIBO_PKG_NAME = "com.sina.weibo";
    private static final String TENCENT_WEIBO_PKG_NAME = "com.tencent.WBlog";
    private static final String QZONE_PKG_NAME = "com.qzone";
    private static final String QZONE_SHARE_ACTIVITY_NAME = "QZonePublishMoodActivity";
    private static final String QQ_PKG_NAME = "com.tencent.mobileqq";
    private static final String QQ_SHARE_FRIEND_ACTIVITY_NAME = "com.tencent.mobileqq.activity.JumpActivity";
    /**
     * Key of the int result extra read from the broadcast; 0 means success and anything else,
     * including a missing extra, means failure.
     */
    private static final String RESULT = "share.wx.response";

    @Override
    public void onCreate() {
        // The receiver field is static, so this guard keeps a single registration per process even
        // when several plugin instances are created.
        if (weixinBroadCast == null) {
            weixinBroadCast = new WeixinBroadcastReciver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BROADCAST_ACITON);
            // Registered with the application-level context from ProjectManager, so only
            // in-process broadcasts carrying BROADCAST_ACITON reach it, whichever view is current.
            LocalBroadcastManager.getInstance(ProjectManager.getInstance().getContext()).registerReceiver(weixinBroadCast, filter);
        }
    }

    @Override
    public void onDestory() {
        if (weixinBroadCast != null) {
            LocalBroadcastManager.getInstance(ProjectManager.getInstance().getContext()).unregisterReceiver(weixinBroadCast);
            weixinBroadCast = null;
        }
        // Clearing the shared slots means a response still waiting on a share result can no longer
        // be answered after teardown.
        destroyQShareConstent();
    }

    /**
     * Nulls every stored param and response but leaves the friendsItem, timelineItem and
     * htmlTimeLineItem flags as they are.
     */
    private void destroyQShareConstent() {
        QShareConstent.commonParamRes = null;
        QShareConstent.commonParam = null;
        QShareConstent.weixinTimeline = null;
        QShareConstent.shareWXTimelineRes = null;
        QShareConstent.weixinFriend = null;
        QShareConstent.shareWXFriendsRes = null;
        QShareConstent.weibo = null;
        QShareConstent.weiboRes = null;
        QShareConstent.tencentWeibo = null;
        QShareConstent.tencentWeiboRes = null;
        QShareConstent.qqFriend = null;
        QShareConstent.qqFriendRes = null;
        QShareConstent.sms = null;
        QShareConstent.smsRes = null;
        QShareConstent.email = null;
        QShareConstent.emailRes = null;
        QShareConstent.shareWXHtmlImageLineRes = null;
    }

    @Override
    @PluginAnnotation(name = "onMenuShareTimeline | onMenuShareAppMessage | onMenuShareWeiboApp | onMenuShareWeibo | onMenuShareQQ | onMenuShare | onMenuShareSMS | onMenuShareEmail |"
            + "shareTimeline | sendAppMessage | shareWeiboApp | shareTencentWeibo | shareSMS | shareEmail | doShare | shareImageToTimeline | getSharePlatfroms | ugc.shareByHtml")
    public void receiveJsMsg(JSResponse jsResponse, String handlerName) {
        ContextParam param = jsResponse.getContextParam();
        // Refreshed on every call, before dispatch, so the branch below and any later async
        // callback use this call's view context.
        context = param.hyView.getContext();
        // The onMenuShare* branches send no reply now; the stored JSResponse is answered later,
        // for the WeChat slots by onRespComplete. friendsItem and timelineItem are always set as
        // an opposite pair.
        if ("onMenuShareTimeline".equals(handlerName)) {
            setWeixinTimeline(param);
            QShareConstent.shareWXTimelineRes = jsResponse;
            QShareConstent.friendsItem = false;
            QShareConstent.timelineItem = true;
        } else if ("onMenuShareAppMessage".equals(handlerName)) {
            setWeixinFriend(param);
            QShareConstent.shareWXFriendsRes = jsResponse;
            QShareConstent.friendsItem = true;
            QShareConstent.timelineItem = false;
        } else if ("onMenuShareWeiboApp".equals(handlerName)) {
            setWeibo(param);
            QShareConstent.weiboRes = jsResponse;
        } else if ("onMenuShareWeibo".equals(handlerName)) {
            setTencentWeibo(param);
            QShareConstent.tencentWeiboRes = jsResponse;
        } else if ("onMenuShareQQ".equals(handlerName)) {
            setQQShareParams(param);
            QShareConstent.qqFriendRes = jsResponse;
        } else if ("onMenuShare".equals(handlerName)) {
            // The clear runs before the new common params are stored, so any per-channel
            // onMenuShare* config must be set again after onMenuShare to survive.
            destroyQShareConstent();
            setCommonParams(param);
            QShareConstent.commonParamRes = jsResponse;
        } else if ("onMenuShareSMS".equals(handlerName)) {
            setSMS(param);
            QShareConstent.smsRes = jsResponse;
        } else if ("onMenuShareEmail".equals(handlerName)) {
            setEmail(param);
            QShareConstent.emailRes = jsResponse;
        } else if ("shareTimeline".equals(handlerName)) {
            // The response is stored before the share starts, so a result broadcast arriving at
            // any point afterwards finds it.
            QShareConstent.shareWXTimelineRes = jsResponse;
            shareTimeline(param);
            QShareConstent.friendsItem = false;
            QShareConstent.timelineItem = true;
        } else if ("sendAppMessage".equals(handlerName)) {
            QShareConstent.shareWXFriendsRes = jsResponse;
            sendAppMessage(param);
            QShareConstent.friendsItem = true;
            QShareConstent.timelineItem = false;
        } else if ("shareWeiboApp".equals(handlerName)) {
            shareWeiboApp(param);
            // Success is sent as soon as the method returns, because the share methods log their
            // exceptions rather than rethrow them.
            jsResponse.success(null);
        } else if ("shareTencentWeibo".equals(handlerName)) {
            shareTencentWeibo(param);
            jsResponse.success(null);
        } else if ("shareSMS".equals(handlerName)) {
            shareSMS(param);
            jsResponse.success(null);
        } else if ("shareEmail".equals(handlerName)) {
            shareEmail(param);
            jsResponse.success(null);
        } else if ("doShare".equals(handlerName)) {
            // Opens the dialog and sends no reply to JS here.
            showShareItems(param);
        } else if ("shareImageToTimeline".equals(handlerName)) {
            QShareConstent.shareWXTimelineRes = jsResponse;
            sendImageToTimeline(jsResponse);
            QShareConstent.friendsItem = false;
            QShareConstent.timelineItem = true;
        } else if ("ugc.shareByHtml".equals(handlerName)) {
            QShareConstent.shareWXHtmlImageLineRes = jsResponse;
            QShareConstent.friendsItem = false;
            QShareConstent.timelineItem = false;
            // The two WeChat flags are cleared so that only the HTML-image response is targeted by
            // onRespComplete's flag checks for this share.
            QShareConstent.htmlTimeLineItem = true;
            shareByHtml(jsResponse);
        } else if ("getSharePlatfroms".equals(handlerName)) {
            // Answered at once with a per-platform support list; a handler name matching no branch
            // gets no reply at all.
            supportChannel(jsResponse);
        }
    }

    /**
     * Validates the call and starts rendering; only exceptions thrown while setting up are caught
     * here, and later failures are reported from the timer and WebView callbacks.
     */
    private void shareByHtml(final JSResponse jsResponse) {
        if (jsResponse != null) {
            if (jsResponse.getContextParam() == null) {
                jsResponse.error(-1, "运行异常", null);
                return;
            }
            if (jsResponse.getContextParam().data == null) {
                jsResponse.error(QunarAPIErrorMessage.PARAMETER_CAN_NOT_EMMPTY_CODE, "参数不能为空", null);
                return;
            }
            try {
                getHtmlPic(jsResponse);
            } catch (Exception e) {
                LogTool.e("wt", "html生成图片异常", e);
                jsResponse.error(QunarAPIErrorMessage.CRASH_CODE, "发生异常", null);
            }
        }
    }

    private void getHtmlPic(final JSResponse jsResponse) {

        final JSONObject param = jsResponse.getContextParam().data;

        // A one-element array lets the anonymous callbacks flip the flag. Every read and write
        // happens on the UI thread, in the WebView callback or in runnables posted to hyView.
        final boolean[] loadFinish = new boolean[1];// 对外变量要加final
        loadFinish[0] = false;
        // fastjson's getIntValue returns 0 for a missing key, so a call without width or height
        // makes createBitmap below throw and end in a parameter error.
        int width = param.getIntValue("width");
        int height = param.getIntValue("height");
        final int offsetX = param.getIntValue("offsetX");
        final int offsetY = param.getIntValue("offsetY");

        final String channel = param.getString("channel");
        String html = param.getString("html");
        int timeOut = param.getIntValue("timeout");
        boolean debug = param.getBooleanValue("debug");


        // An empty html value is rejected before any WebView or timer is created, so nothing needs
        // tearing down.
        if (TextUtils.isEmpty(html)) {
            jsResponse.error(QunarAPIErrorMessage.PARAMETER_ERROR_CODE, "html参数不能为空", null);
        } else {
            // loadData below is told its data is base64, so the markup is encoded here first.
            html = Base64Tool.getInstance().encode(html);
            // The timeout is given in seconds, with 0 or a missing value meaning 3 seconds:
            // timeout 5 becomes 5000 ms.
            if (timeOut == 0) {
                timeOut = 3000;
            } else {
                timeOut *= 1000;
            }


            final Timer timerPro = new Timer();
            final Timer timerOut = new Timer();
            final WebView wb = new WebView(jsResponse.getContextParam().hyView.getContext());

            // The view is sized to the crop rectangle plus its offsets. With width 300 and offsetX
            // 20 the view is 320 wide and the crop takes x from 20 to 320.
            FrameLayout.LayoutParams vl = new FrameLayout.LayoutParams(width + offsetX, height + offsetY);
            // ViewGroup.addView without an index appends the WebView as the last child, drawn on
            // top and visible; index 0 draws it first, behind the page's other children.
            if(debug){
                jsResponse.getContextParam().hyView.addView(wb, vl);

            } else {
                jsResponse.getContextParam().hyView.addView(wb, 0, vl);
            }

            wb.getSettings().setJavaScriptEnabled(true);// 可用JS
            wb.getSettings().setDefaultTextEncodingName("UTF-8");// 设置编码
            wb.setInitialScale(100);// 初始缩放为100%
            wb.setHorizontalScrollBarEnabled(false);//水平不显示
            wb.setVerticalScrollBarEnabled(false); //垂直不显示
            // A plain WebViewClient keeps any navigation inside this WebView instead of handing it
            // to another app.
            wb.setWebViewClient(new WebViewClient());

            // 设置WebView的客户端
            wb.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                          JsPromptResult result) {
                    // 在这里拦截js的提示框
                    LogTool.i("wt", "prompt..." + message);
                    // The page signals readiness through prompt: the poller evaluates
                    // prompt(ready), so once the page's global ready stringifies to "true" the
                    // message is "true".
                    if (wb != null && wb == view) {
                        // The flag makes only the first "true" capture, and it also blocks capture
                        // once the timeout runner has set it.
                        if ("true".equals(message) && !loadFinish[0]) {
                            loadFinish[0] = true;
                            if (timerOut != null) {
                                timerOut.cancel();
                            }
                            // 延迟100ms后再截图
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    // The timer fires on its own thread, so the capture is posted
                                    // back to the view's thread, where the WebView and its drawing
                                    // cache must be used.
                                    jsResponse.getContextParam().hyView.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            Bitmap map = null;
                                            try {

                                                wb.setDrawingCacheEnabled(true);
                                                wb.buildDrawingCache();
                                                Bitmap bt = wb.getDrawingCache();

                                                // Crops the requested region out of the full render;
                                                // a region reaching past the cached bitmap makes
                                                // createBitmap throw, which lands in the catch
                                                // below.
                                                map = Bitmap.createBitmap(bt, offsetX, offsetY, width, height);
                                                wb.setDrawingCacheEnabled(false);

                                                // A null channel throws and any value other than
                                                // wechatTimeline gets an error reply; on the
                                                // wechatTimeline path no success is sent here, since
                                                // onRespComplete answers through
                                                // shareWXHtmlImageLineRes.
                                                if (channel.equals("wechatTimeline")) {
                                                    WeChatShareUtil.sendImageBitmap(jsResponse.getContextParam().hyView.getContext(), map, true);
                                                } else {
                                                    jsResponse.error(QunarAPIErrorMessage.PARAMETER_ERROR_CODE, "参数错误", null);
                                                }

                                            } catch (Exception e) {
                                                LogTool.e("wt", "尺寸过大，请修改参数: offsetX:" + offsetX + " offsetY:" + offsetY + " width:"
                                                        + width + " height:" + height);
                                                jsResponse.error(QunarAPIErrorMessage.PARAMETER_ERROR_CODE, "参数错误", null);
                                            }

                                            // Runs whether or not the capture worked, so the
                                            // poller stops and the WebView is released on every
                                            // ready path.
                                            loadFinished(jsResponse, timerPro, wb);
                                        }

                                    });

                                }
                            }, 100L);
                        }
                    }
                    // Cancelling and returning true marks the prompt as handled, so no prompt
                    // dialog is shown to the user.
                    result.cancel();
                    return true;
                }
            });

            wb.loadData(html, "text/html; charset=UTF-8", "base64");
            LogTool.i("wt", html);

            // Single-shot timeout. Setting the flag makes a late "true" prompt do nothing, then it
            // replies -2 and tears down the WebView; the ready path cancels this timer first.
            timerOut.schedule(new TimerTask() {

                @Override
                public void run() {
                    jsResponse.getContextParam().hyView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadFinish[0] = true;
                            jsResponse.error(-2, "超时", null);
                            loadFinished(jsResponse, timerPro, wb);
                        }
                    });
                }
            }, timeOut);
            // Polls every 30 ms from the start, injecting the prompt until the page reports ready
            // or the timeout fires.
            timerPro.schedule(new TimerTask() {

                @Override
                public void run() {
                    jsResponse.getContextParam().hyView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadFinish[0] == false) {
                                wb.loadUrl("javascript:void(prompt(ready))");
                                LogTool.i("wt", "prompt...");
                            }
                        }
                    });
                }
            }, 0L, 30L);
        }

    }

    /**
     * The poller is cancelled first so it stops injecting JS. The view is detached from its parent
     * before destroy, as Android requires for WebView.destroy.
     */
    private void loadFinished(JSResponse response, Timer timePro, WebView wb) {
        if (timePro != null) {
            timePro.cancel();
        }
        response.getContextParam().hyView.removeView(wb);
        wb.removeAllViews();
        wb.destroy();
        LogTool.i("wt", "prompt... stop");
    }

    /**
     * Each non-null entry becomes an object with its platform and a support flag; null entries are
     * skipped, and unknown platforms keep only the platform key. Example:
     * [{platform:"sms"},{platform:"x"}] gives [{platform:"sms",support:…},{platform:"x"}].
     */
    private void supportChannel(JSResponse jsResponse) {
        if (jsResponse != null) {
            if (jsResponse.getContextParam() == null) {
                jsResponse.error(-1, "运行异常", null);
                return;
            }
            if (jsResponse.getContextParam().data == null) {
                jsResponse.error(-1, "参数异常", null);
                return;
            }
            JSONArray jsonArray = jsResponse.getContextParam().data.getJSONArray("platforms");
            if (jsonArray == null) {
                jsResponse.error(-1, "参数异常", null);
                return;
            }
            JSONArray resultArray = new JSONArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                if (temp != null) {
                    JSONObject object = new JSONObject();
                    String shareChannel = temp.getString("platform");
                    object.put("platform", shareChannel);

                    // The timeline channel asks WeChatShareUtil whether timeline sharing is
                    // supported, while the friends channel only checks that the app is installed.
                    if ("wechat_timeline".equals(shareChannel)) {
                        if (WeChatShareUtil.isSupportTimeLine(jsResponse.getContextParam().hyView.getContext())) {
                            object.put("support", true);
                        } else {
                            object.put("support", false);
                        }

                    } else if ("wechat_friends".equals(shareChannel)) {
                        if (WeChatShareUtil.hasInstallWeixin(jsResponse.getContextParam().hyView.getContext())) {
                            object.put("support", true);
                        } else {
                            object.put("support", false);
                        }
                    } else if ("sina_weibo".equals(shareChannel)) {
                        if (hasInstallSinaWeibo()) {
                            object.put("support", true);
                        } else {
                            object.put("support", false);
                        }
                    } else if ("sms".equals(shareChannel)) {
                        if (hasInstallSMS()) {
                            object.put("support", true);
                        } else {
                            object.put("support", false);
                        }

                    } else if ("mail".equals(shareChannel)) {
                        if (hasInstallEmail()) {
                            object.put("support", true);
                        } else {
                            object.put("support", false);
                        }
                    }
                    // Added even when no branch matched, so the output keeps one entry per
                    // non-null input entry, in input order.
                    resultArray.add(object);
                }
            }
            JSONObject result = new JSONObject();
            result.put("platforms", resultArray);
            jsResponse.success(result);
        }

    }

    /**
     * Uses the ProjectManager context, so it works before any JS call has set the field. Null or
     * empty names, and names the package manager does not know, give false.
     */
    private boolean checkApkExist(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                Context context = ProjectManager.getInstance().getContext();
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                return info != null;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else
            return false;
    }

    private boolean hasInstallSinaWeibo() {
        String packageName = "com.sina.weibo";
        return checkApkExist(packageName);
    }

    private boolean hasInstallSMS() {
        // Only this exact package is checked, so another messaging app on the device is not
        // counted.
        String packageName = "com.android.mms";
        return checkApkExist(packageName);
    }

    private boolean hasInstallEmail() {
        String packageName = "com.android.email";
        return checkApkExist(packageName);
    }

    /**
     * Sends an image given either as a URL or as base64 text. A missing type or a missing matching
     * key is answered with an error. Any other type value gets no response. WeChat's answer reaches
     * JS through onRespComplete, as for shareTimeline.
     */
    private void sendImageToTimeline(JSResponse jsResponse) {
        if (jsResponse != null) {
            if (jsResponse.getContextParam() == null) {
                jsResponse.error(-1, "运行异常", null);
                return;
            }
            if (jsResponse.getContextParam().data == null) {
                jsResponse.error(-1, "参数异常", null);
                return;
            }
            JSONObject object = jsResponse.getContextParam().data;
            if (!object.containsKey("type")) {
                jsResponse.error(-1, "参数异常", null);
            } else {
                String type = object.getString("type");
                // Type values are compared case-sensitively; an empty imgUrl still goes on to
                // sendUrlBitmap, which then sends the bundled default icon.
                if ("url".equals(type)) {
                    if (!object.containsKey("imgUrl")) {
                        jsResponse.error(-1, "参数异常", null);
                    } else {
                        String imgUrl = object.getString("imgUrl");
                        sendUrlBitmap(imgUrl, jsResponse.getContextParam().hyView.getContext());
                    }
                } else if ("base64String".equals(type)) {
                    if (!object.containsKey("imgBase64String")) {
                        jsResponse.error(-1, "参数异常", null);
                    } else {
                        String base64String = object.getString("imgBase64String");
                        base642Bitmap(base64String, jsResponse);
                    }
                }
            }
        }
    }

    /**
     * An empty URL, or a failed fetch, sends the bundled default icon; a fetched static bitmap is
     * sent on the UI thread. A fetched image that is not a CloseableBitmap sends nothing and has
     * no fallback.
     */
    private void sendUrlBitmap(String imgUrl, Context context) {
        if (TextUtils.isEmpty(imgUrl)) {
            Bitmap thumb = BitmapFactory.decodeResource(QApplication.getContext().getResources(),
                    R.drawable.atom_browser_icon_share_dialog_default);
            WeChatShareUtil.sendImageBitmap(context, thumb, true);
        } else {
            DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber = new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                    if (imageReference != null) {
                        try {
                            CloseableImage image = imageReference.get();
                            if (image instanceof CloseableBitmap) {
                                final Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                                // The clone keeps the bitmap alive after the finally below closes
                                // the original reference; the runnable closes the clone once the
                                // send is done.
                                final CloseableReference<CloseableImage> heldReference = imageReference.clone();
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (bitmap != null) {
                                                WeChatShareUtil.sendImageBitmap(context, bitmap, true);
                                            }
                                        } finally {
                                            heldReference.close();
                                        }
                                    }
                                });
                            }
                        } finally {
                            imageReference.close();
                        }
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    dataSource.getFailureCause();// handle failures
                    Bitmap thumb = BitmapFactory.decodeResource(QApplication.getContext().getResources(),
                            R.drawable.atom_browser_icon_share_dialog_default);
                    WeChatShareUtil.sendImageBitmap(context, thumb, true);
                }
            };

            ImageRequest imageRequest = ImageRequest.fromUri(imgUrl);
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                    .fetchDecodedImage(imageRequest, null);
            dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        }
    }

    /**
     * Malformed base64 makes Base64.decode throw, and that exception's message is returned to JS
     * as the error text.
     */
    private void base642Bitmap(String string, JSResponse jsResponse) {
        Bitmap bitmap;
        try {
            byte[] base64Bytes = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            jsResponse.error(-1, e.getMessage(), null);
            return;
        }
        WeChatShareUtil.sendImageBitmap(jsResponse.getContextParam().hyView.getContext(), bitmap, true);
    }

    private void showShareItems(ContextParam param) {
        // Uses the context field set by receiveJsMsg together with the current page's title and
        // URL.
        new HyShareDialog(context, param.hyView.getTitle(), param.hyView.getUrl(), param).show();
    }

    private void setCommonParams(ContextParam param) {
        // Each setter overwrites a single static slot, so the latest call from any web view
        // replaces the earlier one.
        QShareConstent.commonParam = param;
    }

    private void setQQShareParams(ContextParam param) {
        QShareConstent.qqFriend = param;
    }

    private void setWeixinTimeline(ContextParam param) {
        QShareConstent.weixinTimeline = param;
    }

    private void setWeixinFriend(ContextParam param) {
        QShareConstent.weixinFriend = param;
    }

    private void setWeibo(ContextParam param) {
        QShareConstent.weibo = param;
    }

    private void setTencentWeibo(ContextParam param) {
        QShareConstent.tencentWeibo = param;
    }

    private void setSMS(ContextParam param) {
        QShareConstent.sms = param;
    }

    private void setEmail(ContextParam param) {
        QShareConstent.email = param;
    }

    /**
     * 对外提供的通用分享接口：解析参数后显示分享弹窗
     *
     * @param param 分享用的参数
     */
    public void shareCommon(ContextParam param) {
        // Any failure, including a null data object, is only logged and no dialog is shown.
        if (param != null) {
            String shareUrl;
            String shareContent;
            String shareTitle;
            try {
                JSONObject jsonStr = JSON.parseObject(param.data.toString());

                // The imgUrl value is read and discarded; only link and title reach the dialog.
                jsonStr.getString("imgUrl");
                shareUrl = jsonStr.getString("link");
                shareContent = jsonStr.getString("desc");
                shareTitle = jsonStr.getString("title");
                // 执行分享操作
                qStartShare(shareTitle, shareContent, shareUrl, null);
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * 启动分享，显示分享弹窗
     *
     * @param shareTitle   分享标题
     * @param shareContent 分享描述
     * @param shareUrl     分享跳转链接
     * @param shareBmp     用于分享的标志性图片
     */
    public void qStartShare(String shareTitle, String shareContent, String shareUrl, Bitmap shareBmp) {
        // 构造并显示分享弹窗
        new HyShareDialog(context, shareTitle, shareUrl).show();
    }

    /**
     * Passes true into qStartShareNeedBitmap; sendAppMessage passes false, and that flag is
     * forwarded as the last argument of WeChatShareUtil.sendWebPage.
     */
    public void shareTimeline(ContextParam param) {
        if (param != null) {
            String shareUrl;
            String thumbUrl;
            String shareContent;
            String shareTitle;
            try {
                // The data object is serialized and parsed again, so a null data throws here and
                // is caught and logged below.
                JSONObject jsonStr = JSONObject.parseObject(param.data.toString());

                thumbUrl = jsonStr.getString("imgUrl");
                shareUrl = jsonStr.getString("link");
                shareContent = jsonStr.getString("desc");
                shareTitle = jsonStr.getString("title");

                // 执行分享操作
                qStartShareNeedBitmap(shareTitle, shareContent, shareUrl, thumbUrl, true);
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    public void sendAppMessage(ContextParam param) {
        if (param != null) {
            String shareUrl;
            String thumbUrl;
            String shareContent;
            String shareTitle;
            try {
                JSONObject jsonStr = JSONObject.parseObject(param.data.toString());

                thumbUrl = jsonStr.getString("imgUrl");
                shareUrl = jsonStr.getString("link");
                shareContent = jsonStr.getString("desc");
                shareTitle = jsonStr.getString("title");

                // 执行分享操作
                qStartShareNeedBitmap(shareTitle, shareContent, shareUrl, thumbUrl, false);

            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * Produces a thumbnail for the web-page share. Fetched bitmaps are cut to 150x150 and must
     * encode to under 32000 bytes as JPEG; otherwise, and when no URL is given or the fetch fails,
     * the bundled default icon is used.
     */
    private void qStartShareNeedBitmap(final String title, final String content, final String url, final String imageUrl, final boolean shareType) {
        if (TextUtils.isEmpty(imageUrl)) {
            Bitmap thumb = BitmapFactory.decodeResource(QApplication.getContext().getResources(),
                    R.drawable.atom_browser_icon_share_dialog_default);

            WeChatShareUtil.sendWebPage(context, url, title, content, thumb, shareType);

        } else {
            DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber = new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                    if (imageReference != null) {
                        try {
                            CloseableImage image = imageReference.get();
                            if (image instanceof CloseableBitmap) {
                                final Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                                // The clone keeps the bitmap valid until the UI-thread runnable
                                // has built the thumbnail; that runnable closes it in its finally
                                // block.
                                final CloseableReference<CloseableImage> heldReference = imageReference.clone();
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Bitmap thumb = bitmap;
                                            if (thumb != null) {
                                                // extractThumbnail scales and centre-crops to
                                                // exactly 150x150, whatever the source aspect ratio.
                                                thumb = ThumbnailUtils.extractThumbnail(bitmap, 150, 150);
                                            }
                                            // A null thumbnail also fails this check, so it is
                                            // replaced by the default icon too.
                                            if (!verifyBitmapSize(thumb, 32000)) {
                                                thumb = BitmapFactory.decodeResource(QApplication.getContext().getResources(),
                                                        R.drawable.atom_browser_icon_share_dialog_default);
                                            }

                                            WeChatShareUtil.sendWebPage(context, url, title, content, thumb, shareType);
                                        } finally {
                                            heldReference.close();
                                        }
                                    }
                                });
                            }
                        } finally {
                            imageReference.close();
                        }
                    }

                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    dataSource.getFailureCause();// handle failures
                    Bitmap thumb = BitmapFactory.decodeResource(QApplication.getContext().getResources(),
                            R.drawable.atom_browser_icon_share_dialog_default);

                    WeChatShareUtil.sendWebPage(context, url, title, content, thumb, shareType);
                }
            };

            ImageRequest imageRequest = ImageRequest.fromUri(imageUrl);
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                    .fetchDecodedImage(imageRequest, null);
            // Callbacks run on the delivering thread because of CallerThreadExecutor; only the
            // success path moves to the UI thread before sending.
            dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        }
    }

    /**
     * Opens a chooser for any ACTION_SEND handler, with the built text as the body and the title,
     * or "" when there is none, as the subject.
     */
    public void shareEmail(ContextParam param) {
        if (param != null) {
            String shareUrl;
            String shareContent;
            String shareTitle;
            try {
                JSONObject jsonStr = JSONObject.parseObject(param.data.toString());

                shareUrl = jsonStr.getString("link");
                shareContent = jsonStr.getString("desc");
                shareTitle = jsonStr.getString("title");

                // 执行分享
                Intent it = new Intent(android.content.Intent.ACTION_SEND);
                it.putExtra(android.content.Intent.EXTRA_TEXT, buildSharedEmailMsg(shareTitle, shareUrl, shareContent));
                if (shareTitle == null) {
                    shareTitle = "";
                }
                it.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
                it.setType("application/octet-stream");
                context.startActivity(Intent.createChooser(
                        it,
                        context.getResources().getString(R.string.atom_waimai_choose_email_client)
                ));
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * Joins the title in 『』 brackets, then the URL, then the description, with no separators and
     * skipping nulls. Title "A", link "u", desc "d" give "『A』ud".
     */
    private String buildSharedEmailMsg(String shareTitle, String shareUrl, String shareContent) {
        StringBuilder sb = new StringBuilder();
        if (shareTitle != null) {
            sb.append("『").append(shareTitle).append("』");
        }
        if (shareUrl != null) {
            sb.append(shareUrl);
        }
        if (shareContent != null) {
            sb.append(shareContent);
        }
        return sb.toString();
    }

    /**
     * Opens an SMS composer with the built text as sms_body and, when the shareSMS key is
     * non-empty, that value as the address extra.
     */
    public void shareSMS(ContextParam param) {
        if (param != null) {
            String shareUrl;
            String shareContent;
            String shareTitle;
            String receiver = null;
            try {
                JSONObject jsonStr = JSONObject.parseObject(param.data.toString());

                shareUrl = jsonStr.getString("link");
                shareContent = jsonStr.getString("desc");
                shareTitle = jsonStr.getString("title");
                if (jsonStr.containsKey("shareSMS")) {
                    receiver = jsonStr.getString("shareSMS");
                }

                // 执行分享
                Uri uri = Uri.parse("smsto:");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(receiver)) {
                    it.putExtra("address", receiver);
                }
                it.putExtra("sms_body", buildSharedSMSMsg(shareTitle, shareUrl, shareContent));
                // Intent.setType clears the smsto: data set in the constructor, so the intent goes
                // out with an action and a MIME type only.
                it.setType("vnd.android-dir/mms-sms");
                context.startActivity(it);
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * Same layout as buildSharedEmailMsg: title "A", link "u", desc "d" give "『A』ud".
     */
    private String buildSharedSMSMsg(String shareTitle, String shareUrl, String shareContent) {
        StringBuilder sb = new StringBuilder();
        if (shareTitle != null) {
            sb.append("『").append(shareTitle).append("』");
        }
        if (shareUrl != null) {
            sb.append(shareUrl);
        }
        if (shareContent != null) {
            sb.append(shareContent);
        }
        return sb.toString();
    }

    /**
     * Sends plain text straight to the first text/plain ACTION_SEND activity of WEIBO_PKG_NAME. If
     * none is found, pack and cls stay null, the ComponentName constructor throws, and the
     * exception is only logged.
     */
    public void shareWeiboApp(ContextParam param) {
        if (param != null) {
            String shareUrl;
            String shareContent;
            String shareTitle;
            try {
                JSONObject jsonStr = JSONObject.parseObject(param.data.toString());

                shareUrl = jsonStr.getString("link");
                shareContent = jsonStr.getString("desc");
                shareTitle = jsonStr.getString("title");

                // 执行分享
                String pack = null;
                String cls = null;
                PackageManager pm = context.getPackageManager();
                Intent itImg = new Intent(android.content.Intent.ACTION_SEND, null);
                itImg.setType("text/plain");
                for (ResolveInfo item : pm.queryIntentActivities(itImg, 0)) {
                    if (item.activityInfo.packageName != null && item.activityInfo.packageName.equals(WEIBO_PKG_NAME)) {
                        pack = item.activityInfo.packageName;
                        cls = item.activityInfo.name;
                        break;
                    }
                }

                if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareContent)
                        && !shareContent.contains("vallalia.com") && !shareContent.contains(shareUrl)) {
                    itImg.putExtra(Intent.EXTRA_TEXT, shareContent + ", " + shareUrl);
                } else if (TextUtils.isEmpty(shareContent)) {
                    itImg.putExtra(Intent.EXTRA_TEXT, shareTitle + ", " + shareUrl);
                } else {
                    itImg.putExtra(Intent.EXTRA_TEXT, shareContent);
                }
                itImg.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                itImg.setComponent(new ComponentName(pack, cls));
                context.startActivity(itImg);
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * Same lookup and text rules as shareWeiboApp, matched against TENCENT_WEIBO_PKG_NAME.
     */
    public void shareTencentWeibo(ContextParam param) {
        if (param != null) {
            String shareUrl;
            String shareContent;
            String shareTitle;
            try {
                JSONObject jsonStr = JSONObject.parseObject(param.data.toString());

                shareUrl = jsonStr.getString("link");
                shareContent = jsonStr.getString("desc");
                shareTitle = jsonStr.getString("title");

                // 执行分享
                String pack = null;
                String cls = null;
                PackageManager pm = context.getPackageManager();
                Intent itImg = new Intent(android.content.Intent.ACTION_SEND, null);
                itImg.setType("text/plain");
                for (ResolveInfo item : pm.queryIntentActivities(itImg, 0)) {
                    if (item.activityInfo.packageName != null
                            && item.activityInfo.packageName.equals(TENCENT_WEIBO_PKG_NAME)) {
                        pack = item.activityInfo.packageName;
                        cls = item.activityInfo.name;
                        break;
                    }
                }

                if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareContent)
                        && !shareContent.contains("vallalia.com") && !shareContent.contains(shareUrl)) {
                    itImg.putExtra(Intent.EXTRA_TEXT, shareContent + ", " + shareUrl);
                } else if (TextUtils.isEmpty(shareContent)) {
                    itImg.putExtra(Intent.EXTRA_TEXT, shareTitle + ", " + shareUrl);
                } else {
                    itImg.putExtra(Intent.EXTRA_TEXT, shareContent);
                }
                itImg.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                itImg.setComponent(new ComponentName(pack, cls));
                context.startActivity(itImg);
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * Same text rules as shareWeiboApp, but the target must be in QQ_PKG_NAME with a class name
     * containing QQ_SHARE_FRIEND_ACTIVITY_NAME.
     */
    public void shareQQFriend(ContextParam param) {
        if (param != null) {
            String shareUrl;
            String shareContent;
            String shareTitle;
            try {
                JSONObject jsonStr = JSONObject.parseObject(param.data.toString());

                shareUrl = jsonStr.getString("link");
                shareContent = jsonStr.getString("desc");
                shareTitle = jsonStr.getString("title");

                // 执行分享
                String pack = null;
                String cls = null;
                PackageManager pm = context.getPackageManager();
                Intent itImg = new Intent(Intent.ACTION_SEND, null);
                itImg.setType("text/plain");
                for (ResolveInfo item : pm.queryIntentActivities(itImg, 0)) {
                    if (item.activityInfo.packageName.equals(QQ_PKG_NAME)
                            && item.activityInfo.name.contains(QQ_SHARE_FRIEND_ACTIVITY_NAME)) {
                        pack = item.activityInfo.packageName;
                        cls = item.activityInfo.name;
                        break;
                    }
                }

                if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareContent)
                        && !shareContent.contains("vallalia.com") && !shareContent.contains(shareUrl)) {
                    itImg.putExtra(Intent.EXTRA_TEXT, shareContent + ", " + shareUrl);
                } else if (TextUtils.isEmpty(shareContent)) {
                    itImg.putExtra(Intent.EXTRA_TEXT, shareTitle + ", " + shareUrl);
                } else {
                    itImg.putExtra(Intent.EXTRA_TEXT, shareContent);
                }
                itImg.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                itImg.setComponent(new ComponentName(pack, cls));
                context.startActivity(itImg);
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * Same text rules as shareWeiboApp, but the target must be in QZONE_PKG_NAME with a class name
     * containing QZONE_SHARE_ACTIVITY_NAME.
     */
    public void shareQZone(ContextParam param) {
        if (param != null) {
            String shareUrl;
            String shareContent;
            String shareTitle;
            try {
                JSONObject jsonStr = JSONObject.parseObject(param.data.toString());

                shareUrl = jsonStr.getString("link");
                shareContent = jsonStr.getString("desc");
                shareTitle = jsonStr.getString("title");

                // 执行分享
                String pack = null;
                String cls = null;
                PackageManager pm = context.getPackageManager();
                Intent itImg = new Intent(Intent.ACTION_SEND, null);
                itImg.setType("text/plain");
                for (ResolveInfo item : pm.queryIntentActivities(itImg, 0)) {
                    if (item.activityInfo.packageName.equals(QZONE_PKG_NAME)
                            && item.activityInfo.name.contains(QZONE_SHARE_ACTIVITY_NAME)) {
                        pack = item.activityInfo.packageName;
                        cls = item.activityInfo.name;
                        break;
                    }
                }

                if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareContent)
                        && !shareContent.contains("vallalia.com") && !shareContent.contains(shareUrl)) {
                    itImg.putExtra(Intent.EXTRA_TEXT, shareContent + ", " + shareUrl);
                } else if (TextUtils.isEmpty(shareContent)) {
                    itImg.putExtra(Intent.EXTRA_TEXT, shareTitle + ", " + shareUrl);
                } else {
                    itImg.putExtra(Intent.EXTRA_TEXT, shareContent);
                }
                itImg.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                itImg.setComponent(new ComponentName(pack, cls));
                context.startActivity(itImg);
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * True only for a non-null bitmap whose quality-100 JPEG is non-empty and strictly under
     * maxLimited bytes. With a limit of 32000, a 31999-byte encoding passes and one of 32000 bytes
     * does not.
     */
    private boolean verifyBitmapSize(Bitmap bmp, int maxLimited) {
        boolean result = false;
        if (bmp != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
            byte[] array = os.toByteArray();
            try {
                os.close();
            } catch (Exception e) {
                QLog.e(e);
            }
            if (array != null && array.length > 0 && array.length < maxLimited) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Sender and receiver must use this exact action string for share results to arrive.
     */
    private static final String BROADCAST_ACITON = "com.vallalia.share.response";

    /**
     * Static, so it is shared by all plugin instances; it is set by the first onCreate and cleared
     * by onDestory.
     */
    private static WeixinBroadcastReciver weixinBroadCast = null;

    class WeixinBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra yields 1, which onRespComplete treats as failure.
            int result = intent.getIntExtra(RESULT, 1);

            onRespComplete(result);
        }
    }

    /**
     * Status 0 is success and anything else is failure. The HTML-image response is answered on its
     * own and its flag is reset either way.
     */
    public static void onRespComplete(int resultDes) {
        JSONObject jsonObjectCallBackParams = new JSONObject();
        try {
            jsonObjectCallBackParams.put("status", resultDes);
            jsonObjectCallBackParams.put("__msg_type", "callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //成功
        if (resultDes == 0) {
            if (QShareConstent.shareWXHtmlImageLineRes != null && QShareConstent.htmlTimeLineItem) {
                QShareConstent.shareWXHtmlImageLineRes.success(null);
                QShareConstent.htmlTimeLineItem = false;
            }

            // On success only one further response is answered, in the order friends, timeline,
            // common: with friendsItem set and commonParamRes present, only the friends response
            // gets success.
            if (QShareConstent.shareWXFriendsRes != null && QShareConstent.friendsItem) {
                QShareConstent.shareWXFriendsRes.success(null);
            } else if (QShareConstent.shareWXTimelineRes != null && QShareConstent.timelineItem) {
                QShareConstent.shareWXTimelineRes.success(null);
            } else if (QShareConstent.commonParamRes != null) {
                QShareConstent.commonParamRes.success(null);
            }
        }
        //失败
        else {
            if (QShareConstent.shareWXHtmlImageLineRes != null && QShareConstent.htmlTimeLineItem) {
                QShareConstent.shareWXHtmlImageLineRes.error(30, "微信分享失败", null);
                QShareConstent.htmlTimeLineItem = false;
            }
            // On failure the checks are independent, so with friendsItem set and commonParamRes
            // present, both of those responses receive error 20103.
            if (QShareConstent.shareWXFriendsRes != null && QShareConstent.friendsItem) {
                QShareConstent.shareWXFriendsRes.error(20103, "微信分享失败！", null);
            }
            if (QShareConstent.shareWXTimelineRes != null && QShareConstent.timelineItem) {
                QShareConstent.shareWXTimelineRes.error(20103, "微信分享失败！", null);
            }
            if (QShareConstent.commonParamRes != null) {
                QShareConstent.commonParamRes.error(20103, "微信分享失败！", null);
            }
        }
    }

}
