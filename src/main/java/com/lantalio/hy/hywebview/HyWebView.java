/*
 * Wraps a web view engine in a FrameLayout and forwards nearly every HyIWebView call to it. init
 * asks the project's IRealWebView provider for an engine and falls back to a plain
 * HyAndroidWebView when the provider returns null or anything throws. The engine's view fills this
 * layout, and the engine itself is kept in oriWebView for delegation. Each construction also
 * updates a persisted "times" counter. The first construction after the class loads also sends a
 * usage report through UpVersionRequestTask if more than a day has passed since the stored
 * "last_times".
 */
package com.lantalio.hy.hywebview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.IRealWebView;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.context.WebViewStateListener;
import com.lantalio.hy.debug.fragment.bean.ComponetListInfo;
import com.lantalio.hy.filter.Intercepter;
import com.lantalio.hy.hywebview.upload.UpLoadSPUtil;
import com.lantalio.hy.hywebview.upload.UpVersionParam;
import com.lantalio.hy.hywebview.upload.UpVersionRequestTask;
import com.lantalio.hy.util.LogTool;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

class HyWebView extends FrameLayout implements HyIWebView {
    private static final String TAG = HyWebView.class.getName();
    /**
     * The engine that receives every forwarded call; init always assigns it, and the forwarding
     * methods assume it is non-null.
     */
    private HyIWebView oriWebView = null;
    /**
     * The engine's view, added as this layout's child: getWebView returns it, while createView
     * returns the wrapper.
     */
    private View realView = null;
    private static Storage storage;
    /**
     * Static, so the upload check in init runs only for the first HyWebView built after class
     * load, not once per instance.
     */
    private static boolean first = true;
    /**
     * Reads the inner view's scroll rather than this frame's own.
     */
    public int getWebViewScrollY(){
        return realView.getScrollY();
    }
    public HyWebView(Context context) {
        super(context);
        init(context);
    }

    public HyWebView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public HyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // The cast sits outside the try, so a non-Activity context makes the constructor throw
        // ClassCastException.
        Activity activity=(Activity)context;
        try {
            setRealUseView(activity);
        }catch (Throwable t){
            LogTool.e("hd","使用webview异常", t);
            oriWebView = new HyAndroidWebView();
            realView = oriWebView.createView(activity);
        }
        realView.requestFocus(View.FOCUS_DOWN);
        // On press or release, moves focus to the touched view if it lacks it.
        realView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                }
                // Returning false leaves the touch unconsumed, so the web view still handles
                // scrolling and clicks.
                return false;
            }
        });
        // Child fills the whole frame, so the wrapper and the engine view always share the same
        // bounds.
        addView(realView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        try {
            // The flag is cleared before the check, so a failing upload is not retried by later
            // constructions.
            if (first) {
                first = false;
                if (isUploadInfo()) {
                    uploadVersionInfo(context);
                    // The timestamp is stored whenever the day check passes, even if
                    // uploadVersionInfo returned early because the counter was zero.
                    UpLoadSPUtil.getInstance().putLong("last_times", System.currentTimeMillis());
                    QLog.d("hydev","Up:上传信息 ");
                } else {
                    QLog.d("hydev","Up:没到时间不上传 ");
                }

            }
            // Runs after the upload, so this construction counts toward the next report: a counter
            // of 3 is sent, reset to 0, then becomes 1 here.
            saveUploadVersionTimes(context);
        }catch (Throwable e){
            QLog.e("hydev",e,"upLoadVersion");
        }
    }
    private void setRealUseView(Activity activity){
        // A null provider throws here, and init's catch handles it.
        IRealWebView realWebViewClient=ProjectManager.getInstance().getIRealWebView();
        oriWebView = realWebViewClient.getRealWebView(activity);
        if (null!=oriWebView){
            realView=oriWebView.getWebView();
        }else {
            oriWebView = new HyAndroidWebView();
            realView = oriWebView.createView(activity);
            LogTool.i("hydev", "use webview");
        }
    }

    /**
     * 是否应该上传
     * @return
     * true:需要上传
     * false:不需要上传
     */
    private boolean isUploadInfo(){
        // Adds one calendar day to the last upload time. If the last upload was Monday at 10:00,
        // this returns true only after Tuesday at 10:00.
        Calendar cl=Calendar.getInstance();
        cl.setTimeInMillis(UpLoadSPUtil.getInstance().getLong("last_times"));
        cl.add(Calendar.DAY_OF_MONTH,1);
        Calendar nowTimeMills=Calendar.getInstance();
        nowTimeMills.setTimeInMillis(System.currentTimeMillis());
        return nowTimeMills.after(cl);
    }

    private void uploadVersionInfo(Context context) {
        // The number of constructions since the last report; with nothing counted, no request is
        // sent.
        int times = UpLoadSPUtil.getInstance().getInt("times");
        if (times <= 0) {
            return;
        }
        // Zeroed before sending, and UpVersionCallBack adds the sent count back if the request
        // fails, so uses are not lost.
        UpLoadSPUtil.getInstance().putInt("times",0);
        String versionInfo=QApplication.getVersionInfo();
        List<ComponetListInfo> mListData= JSONArray.parseArray(versionInfo,ComponetListInfo.class);
        // Each stays -1 if its package is absent from the version list; any parse failure is
        // caught in init.
        int browserVersion=-1,hyVersion=-1;
        for (ComponetListInfo componetListInfo:mListData){
            if (componetListInfo.getPackageName().equals("com.lantalio.atom.browser")){
                browserVersion=componetListInfo.getVersion();
            }else if (componetListInfo.getPackageName().equals("com.lantalio.hy")){
                hyVersion=componetListInfo.getVersion();
            }
        }
        // The engine version field is sent as -1 and the engine result as false.
        UpVersionParam upVersionParam=new UpVersionParam(Build.MANUFACTURER,Build.MODEL,Build.VERSION.SDK_INT, -1, GlobalEnv.getInstance().getGid(),
                false,times,browserVersion,hyVersion,GlobalEnv.getInstance().getVid());
        UpVersionRequestTask.getInstance().run(upVersionParam);
    }

    private void saveUploadVersionTimes(Context context) {
        QLog.d("hydev","UpSaveVersionTimes:");
        // Counted on every construction, whether or not an upload happened.
        UpLoadSPUtil.getInstance().add("times", 1);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void setDebugable(boolean enable) {
        oriWebView.setDebugable(enable);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        oriWebView.setLayerType(layerType, paint);
    }

    @Override
    public View createView(Activity activity ) {
        // Returns the wrapper rather than the inner engine view, so callers add this frame to
        // their layout.
        return this;
    }

    @Override
    public void loadUrl(String url) {
        oriWebView.loadUrl(url);
    }

    @Override
    public String getTitle() {
        return oriWebView.getTitle();
    }


    @Override
    public void loadDataWithBaseURL(String baseUrl, String html, String mimeType, String encoding, String failUrl) {
        oriWebView.loadDataWithBaseURL(baseUrl, html, mimeType, encoding, failUrl);
    }

    @Override
    public boolean canGoBack() {
        return oriWebView.canGoBack();
    }

    @Override
    public void goBack() {
        oriWebView.goBack();
    }

    @Override
    public boolean canGoForward() {
        return oriWebView.canGoForward();
    }

    @Override
    public void goForward() {
        oriWebView.goForward();
    }

    @Override
    public void setHyWebViewClient(Object webviewclient) {
        oriWebView.setHyWebViewClient(webviewclient);
    }

    @Override
    public void setHyWebViewChromeClient(Object webChromeClient) {
        oriWebView.setHyWebViewChromeClient(webChromeClient);
    }

    @Override
    public void addJavascriptInterface(Object j, String name, HyPRWebView hyPRWebView) {
        oriWebView.addJavascriptInterface(j, name, hyPRWebView);
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        oriWebView.setJavaScriptEnabled(flag);
    }

    @Override
    public void setCacheMode(int mode) {
        oriWebView.setCacheMode(mode);
    }

    @Override
    public View getWebView() {
        return realView;
    }

    @Override
    public int getContentHeight() {
        return oriWebView.getContentHeight();
    }

    @Override
    public float getScale() {
        return oriWebView.getScale();
    }

    @Override
    public void clearHistory() {
        oriWebView.clearHistory();
    }

    @Override
    public void postUrl(String url, byte[] params) {
        oriWebView.postUrl(url, params);
    }

    @Override
    public void loadUrl(String url, Map<String, String> header) {
        oriWebView.loadUrl(url, header);
    }

    @Override
    public void evaluateJavascript(String js, ValueCallback<String> value) {
        oriWebView.evaluateJavascript(js, value);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        oriWebView.restoreState(savedInstanceState);
    }

    @Override
    public void saveState(Bundle outState) {
        oriWebView.saveState(outState);
    }

    @Override
    public void reload() {
        oriWebView.reload();
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        // Intents are never handled here and are not passed to the engine.
        return false;
    }

    @Override
    public void onResume() {
        oriWebView.onResume();
    }

    @Override
    public void onPause() {
        oriWebView.onPause();
    }

    @Override
    public void clearViewStatus() {
        oriWebView.clearViewStatus();
    }

    @Override
    public void setBridge(IBridge bridge, String UrlFilter, HyPRWebView hyPRWebView) {
        oriWebView.setBridge(bridge, UrlFilter, hyPRWebView);
    }

    @Override
    public void setIntercepter(Intercepter interceptTool) {
        oriWebView.setIntercepter(interceptTool);
    }

    @Override
    public Intercepter getIntercepter() {
        return oriWebView.getIntercepter();
    }

    @Override
    public void removeWebViewStateListener(WebViewStateListener listener) {
        oriWebView.removeWebViewStateListener(listener);
    }

    @Override
    public void addWebViewStateListener(WebViewStateListener listener) {
        oriWebView.addWebViewStateListener(listener);
    }

    @Override
    public String getUserAgent() {
        return oriWebView.getUserAgent();
    }

    @Override
    public void setUserAgent(String agent) {
        oriWebView.setUserAgent(agent);
    }

    @Override
    public void appendUserAgent(String agent) {
        oriWebView.appendUserAgent(agent);
    }

    @Override
    public String getUrl() {
        return oriWebView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return oriWebView.getOriginalUrl();
    }

    @Override
    public void setBackgoundColor(int color) {
        oriWebView.setBackgoundColor(color);
    }

    @Override
    public void onDestory() {
        oriWebView.onDestory();
    }
}
