/*
 * Wraps a HyWebView in a FrameLayout that adds a loading overlay, a network-failure overlay with a
 * retry button, back buttons on both overlays and, when the build is not a release and the debug
 * setting is open, a draggable floating button that opens a debug fragment. init inflates the
 * layout and wires these views. It also installs a DefaultWebViewStateListener, reads the bridge
 * script from assets and installs an Intercepter holding a DefaultFilter. setProject must be
 * called afterwards to connect the project's bridge; until then requestTo, sendTo and
 * onSizeChanged skip the bridge. Loading and navigation calls forward to the inner web view and
 * most of them return early once onDestory has run.
 */
package com.lantalio.hy.hywebview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.hy.DefaultFilter;
import com.lantalio.hy.Project;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.R;
import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.context.HyIBaseContext;
import com.lantalio.hy.context.WebViewStateListener;
import com.lantalio.hy.debug.DebugDefaultFilter;
import com.lantalio.hy.debug.DebugSettingHelper;
import com.lantalio.hy.debug.fragment.DebugFragment;
import com.lantalio.hy.debug.fragment.util.DebugFragmentUtil;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.filter.Intercepter;
import com.lantalio.hy.log.CrashAppend;
import com.lantalio.hy.plugin.INativeResponse;
import com.lantalio.hy.plugin.PluginManager;
import com.lantalio.hy.plugin.debug.DebugPlugin;
import com.lantalio.hy.plugin.scheme.QunarJsPlugin;
import com.lantalio.hy.util.HyWebSynCookieUtil;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.NetworkUtil;
import com.lantalio.hy.util.Typefaces;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class HyPRWebView extends FrameLayout implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {

    private HyWebView hyPRView;
    private Project project;
    private Button retryBtn;
    private HyIBaseContext hyIBaseContext;
    private HyIWebView hyWebView = null;
    /**
     * Asset path of the bridge script; init reads it once into bridgeJs, and setProject hands the
     * text to the web view.
     */
    private final String BRIDGE_JS_PATH = "hybrid" + File.separator + "android-bridge@3e3991f53091b7fbe6f368d8f5d8fba0.js";
    private String bridgeJs = null;
    /**
     * When false, page start and errors leave both overlays hidden, and onPageStopped notifies
     * loadingListener at once instead of after the delayed hide.
     */
    private boolean enableCustomViewFlag = true;
    /**
     * Checked together with enableCustomViewFlag in onPageStarted before showing the loading
     * overlay.
     */
    private boolean enableLoadingViewFlag = true;
    private IBridge bridge = null;
    private ILoadingListener loadingListener = null;
    private TextView backloadingView = null;
    private TextView backfailView = null;
    private String initData;
    /**
     * URL of the first page that stops loading; onPageStopped sets it only while it is empty, and
     * retry and history clearing compare against it.
     */
    private String originUrl;

    /**
     * URL from the latest onReceivedError; onPageStarted resets it to an empty string, so it only
     * describes the load in progress or just finished.
     */
    private String currFailingUrl;
    /**
     * Last non-javascript URL given to loadUrl or postUrl; onDestory removes it from the crash
     * context.
     */
    private String url = null;
    /**
     * Set once by onDestory; loading and navigation methods check it and return early afterwards.
     */
    private boolean isDestroy = false;
    /**
     * When true, onPageStopped hides the loading overlay only if an error was received; otherwise
     * the overlay stays visible after the page stops.
     */
    private boolean isRequestHideLoading = false;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on the floating debug button, used to measure
     * drag distance.
     */
    private float firstX=0;
    private float firstY=0;
    /**
     * Stays true while the debug button moves no further than the touch slop; ACTION_UP opens the
     * debug fragment only then.
     */
    private boolean isClick=true;
    private TextView mTvFloat;
    private Activity mActivity=null;

    private RelativeLayout netLoadingView;
    private View netFailedView;
    private Intercepter intercepter;


    public HyPRWebView(Context context) {
        super(context);
        init(context);
    }

    public HyPRWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HyPRWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public Project getProject() {
        return project;
    }

    /**
     * The context must be an Activity: it is cast here and used for onBackPressed and for starting
     * the debug fragment, so any other context throws ClassCastException.
     */
    public void init(final Context ctx) {
        mActivity=(Activity)ctx;
        inflate(ctx, R.layout.pub_hy_webview_layout, this);
        hyPRView = (HyWebView) findViewById(R.id.pub_hy_prview);
        setPullRefreshEnable(false);
        // Both fields refer to the same child view; hyWebView is the interface-typed handle used
        // for delegation.
        hyWebView = hyPRView;
        backloadingView = (TextView)findViewById(R.id.pub_hy_loading_back);
        backloadingView.setTypeface(Typefaces.get(ctx.getApplicationContext(), "fonts/atom_browser-app.ttf"));
        // Shows a glyph from the icon font loaded just above as the back arrow; the same setup is
        // repeated for the failure overlay below.
        backloadingView.setText("\uf07d");
        backloadingView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity)ctx).onBackPressed();
            }
        });
        backfailView = (TextView)findViewById(R.id.pub_hy_fail_back);
        backfailView.setTypeface(Typefaces.get(ctx.getApplicationContext(), "fonts/atom_browser-app.ttf"));
        backfailView.setText("\uf07d");
        backfailView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity)ctx).onBackPressed();
            }
        });

        netLoadingView = (RelativeLayout) findViewById(R.id.pub_hy_llLoading);
        netLoadingView.setAlpha(0.999999f);
        netFailedView = findViewById(R.id.pub_hy_frameLayout);
        retryBtn = (Button) findViewById(R.id.pub_hy_btn_retry);
        // The retry button routes through this view's onClick, which reloads only when the network
        // is connected.
        retryBtn.setOnClickListener(new QOnClickListener(this));

        // Registered first so the overlays follow page start, stop and error events for every
        // page.
        addWebViewStateListener(new DefaultWebViewStateListener());

        if (!ProjectManager.getInstance().isRelease())
            setDebugable(true);
        hyWebView.appendUserAgent(ProjectManager.getInstance().getUserAgent());
        // inject bridge
        bridgeJs = getFromAssets(ctx, BRIDGE_JS_PATH);

        hyWebView.setJavaScriptEnabled(true);

        intercepter = new Intercepter();
        // In release builds, or when the debug setting is off, the plain DefaultFilter is used;
        // otherwise it is wrapped in a DebugDefaultFilter. addFilter also hands the Intercepter to
        // the web view.
        if (GlobalEnv.getInstance().isRelease() || !DebugSettingHelper.isDebugOpen())
        {
            addFilter(new DefaultFilter());
        }else{
            addFilter(new DebugDefaultFilter(new DefaultFilter()));
        }
        PluginManager.addGlobalPlugin(QunarJsPlugin.class.getName());


        // Any Throwable from the debug plugin or the floating button is swallowed, so a debug-only
        // failure cannot abort init.
        if (!GlobalEnv.getInstance().isRelease() && DebugSettingHelper.isDebugOpen())
        {
            try
            {
                PluginManager.addGlobalPlugin(DebugPlugin.class.getName());
                addFloatingWindow();
            } catch (Throwable e)
            {
            }
        }
    }


    /**
     * Applies the same visibility to the back buttons of both the loading and the failure overlay.
     */
    public void setLoadingBackButtonVisiBility(int visiBility)
    {
        backloadingView.setVisibility(visiBility);
        backfailView.setVisibility(visiBility);
    }

    /**
     * Sends webview.resize through the bridge on every global layout pass of this view.
     */
    private void addWebViewSizeChangeListener()
    {
        ViewTreeObserver observer = HyPRWebView.this.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogTool.i("TEST", "webview:height="+getHeight()+"; width="+getWidth());
                HyPRWebView.this.sendTo(HyPRWebView.this,"webview.resize", null);
            }
        });
    }
    /**
     * Notifies the page through the bridge whenever this container changes size; it is skipped
     * before setProject has set the bridge.
     */
    @Override
    protected void onSizeChanged(int w,int h,int oldw,int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        if(bridge != null)
            bridge.evaluateJavascript("webview.resize",this, null, null, null );
        LogTool.i("TEST", "onSizeChanged w="+w+"; h="+h);
     }
    /**
     * Adds a 60dp square, half-transparent Debug button to this container, first placed 60dp from
     * the top-left corner.
     */
    private void addFloatingWindow()
    {

        mTvFloat = new TextView(getContext());
        mTvFloat.setText("Debug");
        mTvFloat.setGravity(Gravity.CENTER);
        mTvFloat.setTextColor(Color.WHITE);
        mTvFloat.setAlpha(0.5f);
        mTvFloat.setBackgroundColor(getResources().getColor(R.color.pub_hy_tool_green));

        LayoutParams params = new LayoutParams(BitmapHelper.dip2px(60), BitmapHelper.dip2px(60));
        params.leftMargin = BitmapHelper.dip2px(60);
        params.topMargin = BitmapHelper.dip2px(60);
        addView(mTvFloat, params);
        mTvFloat.setClickable(true);
       // On API 16 and above, after the first layout the button moves near the bottom-right. For
       // example, with a 1080x1920 px container and a 180 px button, leftMargin = 1080 - 360 = 720
       // and topMargin = 1920 - 540 = 1380. The listener then removes itself, so this happens
       // once.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {

                @TargetApi(16)
                @Override
                public void onGlobalLayout()
                {
                    LayoutParams mparams = (LayoutParams) mTvFloat.getLayoutParams();
                    mparams.leftMargin = getWidth() - mTvFloat.getWidth() * 2;
                    mparams.topMargin = getHeight() - mTvFloat.getWidth() * 3;
                    updateViewLayout(mTvFloat, mparams);
                    // 取消监听
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        // Moves the button with the finger once the drag passes the touch slop and its center
        // stays inside the container. Returning false lets the button's own touch handling also
        // see each event.
        mTvFloat.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        firstX=event.getRawX();
                        firstY=event.getRawY();
                        isClick=true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x=event.getRawX()-firstX;
                        float y=event.getRawY()-(firstY);
                        ViewConfiguration vc = ViewConfiguration.get(mActivity);
                        int min = vc.getScaledTouchSlop();
                        // Compares squared distances to avoid a square root; for example, with a
                        // slop of 8 px, a move of 6 px by 6 px gives 72 > 64 and counts as a drag.
                        if((x*x+y*y)>min*min){
                            int[] frameLocation=new int[2];
                            getLocationOnScreen(frameLocation);
                            if((event.getRawX()>frameLocation[0]+mTvFloat.getMeasuredWidth()/2)&&(event.getRawY()>frameLocation[1]+mTvFloat.getMeasuredHeight()/2)
                                    &&(event.getRawX()<getWidth()-mTvFloat.getMeasuredWidth()/2)&&(event.getRawY()<frameLocation[1]+getHeight()-mTvFloat.getMeasuredHeight()/2)) {
                                LayoutParams params = (LayoutParams) mTvFloat.getLayoutParams();
                                // Centers the button under the finger, converting raw screen
                                // coordinates into margins relative to this container's screen
                                // position.
                                params.leftMargin = (int) (event.getRawX() - mTvFloat.getMeasuredWidth() / 2 - frameLocation[0]);
                                params.topMargin = (int) (event.getRawY() - mTvFloat.getMeasuredHeight() / 2 - frameLocation[1]);
                                updateViewLayout(mTvFloat, params);
                                isClick=false;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if(isClick){
                            // Exposes this view to the debug fragment through a static field
                            // before starting it.
                            DebugFragment.mCurrentWebView=HyPRWebView.this;
                            DebugFragmentUtil.startFragemnt(mActivity, DebugFragment.class, new Bundle());

                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Requires a non-null project: it registers this view with the project, takes the project's
     * bridge and passes it, with the bridge script read in init, to the web view.
     */
    public void setProject(Project project) {
        this.project = project;
        this.project.addHyPRWebView(this);
        this.bridge = project.getBridge();
        hyWebView.setBridge(this.bridge,this.bridgeJs, this);
    }

    /**
     * 设置IBaseContext
     *
     * @param hyIBaseContext
     */
    public void setIBaseContext(HyIBaseContext hyIBaseContext) {
        this.hyIBaseContext = hyIBaseContext;
    }

    /**
     * @return the page title, or an empty string once destroyed
     */
    public String getTitle() {
        if (isDestroy) {
            return "";
        }
        return hyWebView.getTitle();
    }

    /**
     * 获取IBaseContext
     *
     * @return
     */
    public HyIBaseContext getIBaseContext() {
        return hyIBaseContext;
    }

    public String getInitData() {
        return initData;
    }

    public void setInitData(String initData) {
        this.initData = initData;
    }

    public void setLoadingListener(ILoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setUserAgent(String userAgent) {
        hyWebView.setUserAgent(userAgent);
    }

    public boolean isRequestHideLoading() {
        return isRequestHideLoading;
    }

    public void setIsRequestHideLoading(boolean isBrowser) {
        this.isRequestHideLoading = isBrowser;
    }

    public void setPullRefreshEnable(boolean enabled) {
    }

    /**
     * 有些页面不需要展示加载中，自定义loading和网络失败界面
     */
    public void hideCustomView() {
        enableCustomViewFlag = false;
        netLoadingView.setVisibility(View.GONE);
        netFailedView.setVisibility(View.GONE);
    }

    /**
     * Re-enables the overlays and shows the loading overlay; unlike hideCustomView it leaves the
     * failure overlay as it is.
     */
    public void showCustomView() {
        enableCustomViewFlag = true;
        netLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置网络失败界面的可见性
     *
     * @param visibility
     */
    public void setNetFailedViewVisibility(int visibility) {
        this.netFailedView.setVisibility(visibility);
    }
    /**
     * Sets enableCustomViewFlag only, without changing any overlay visibility, unlike
     * hideCustomView and showCustomView.
     */
    public void setCustomViewFlag(boolean enableLoadingViewFlag) {
        this.enableCustomViewFlag = enableLoadingViewFlag;
    }

    /**
     * Colors both the inner web view and this container.
     */
    public void setHyBackgroundColor(int color)
    {
        hyWebView.setBackgoundColor(color);
        this.setBackgroundColor(color);
    }


    /**
     * Reads the asset line by line and appends a newline after each line, so a non-empty result
     * always ends with one. On any exception it returns whatever was read so far, which is empty
     * if the asset could not be opened.
     */
    private String getFromAssets(Context context, String fileName) {
        String result = "";
        StringBuilder sb = new StringBuilder();
        try {
            InputStreamReader inputReader = new InputStreamReader(context
                    .getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = sb.toString();
        }
        return result;
    }

    /**
     * javascript URLs go straight to the web view; other URLs are first recorded in url and in the
     * crash context, and cookies are synced before the load starts. A null url throws at
     * startsWith.
     */
    public void loadUrl(String url) {
        if (isDestroy || hyWebView == null) {
            return;
        }
        if (!url.startsWith("javascript")) {
            this.url = url;
            CrashAppend.instance().setUrl(url);

            HyWebSynCookieUtil.synCookie();
        }
        hyWebView.loadUrl(url);
    }


    /**
     * Returns the same child view that hyWebView refers to.
     */
    public HyIWebView getHyWebView() {
        return (HyIWebView)hyPRView;
    }

    /**
     * Mirrors loadUrl: the recording and cookie sync happen only for non-javascript URLs.
     */
    public void postUrl(String url, byte[] postData) {
        if (isDestroy || hyWebView == null) {
            return;
        }
        if (!url.startsWith("javascript")) {
            this.url = url;
            CrashAppend.instance().setUrl(url);

            HyWebSynCookieUtil.synCookie();
        }
        hyWebView.postUrl(url, postData);
    }

    /**
     * 为webview添加url filter
     *
     * @param filter
     */
    public void addFilter(IFilter filter) {
        // The web view keeps a reference to this single Intercepter; it is passed again after each
        // change.
        intercepter.addFilter(filter);
        hyWebView.setIntercepter(intercepter);
    }

    public void removeFilter(IFilter filter) {
        intercepter.removeFilter(filter);
        hyWebView.setIntercepter(intercepter);
    }

    /**
     * Unlike loadUrl, this only checks the destroyed flag and does not record the URL or sync
     * cookies.
     */
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String history) {
        if (isDestroy) {
            return;
        }
        hyWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, history);
    }

    /**
     * @param isdebug
     */
    public void setDebugable(boolean isdebug) {
        hyWebView.setDebugable(isdebug);
    }

    public void reload() {
        if (isDestroy) {
            return;
        }
        hyWebView.reload();
    }

    /**
     * @return true if can go back, false otherwise
     */
    public boolean canGoBack() {
        if (isDestroy) {
            return false;
        }
        return hyWebView.canGoBack();
    }

    public void goBack() {
        if (isDestroy) {
            return;
        }
        hyWebView.goBack();
    }

    /**
     * @return true if can go forward, false otherwise
     */
    public boolean canGoForward() {
        if (isDestroy) {
            return false;
        }
        return hyWebView.canGoForward();
    }

    public void goForward() {
        if (isDestroy) {
            return;
        }
        hyWebView.goForward();
    }

    /**
     * Forwards the layer type to the inner web view instead of calling super, so this container's
     * own layer type stays unchanged.
     */
    @Override
    public void setLayerType(int layerType, Paint paint) {

        hyWebView.setLayerType(layerType, paint);
    }

    /**
     * 设置WebView webSettings cacheMode
     */
    public void setCacheMode(int mode) {
        hyWebView.setCacheMode(mode);
    }


    /**
     * Runs only on the first call. Afterwards the guarded methods return early, but unguarded ones
     * such as getUrl still reach the destroyed web view.
     */
    public void onDestory() {
        if (!isDestroy) {
            isDestroy = true;

            CrashAppend.instance().removeUrl(url);

            if (null != project) {
                // Unregisters from the project so it no longer holds this view.
                project.removeHyPRWebView(this);
            }
            removeAllViews();
            hyWebView.onDestory();
        }
    }

    public boolean onNewIntent(Intent intent) {
        return hyWebView.onNewIntent(intent);
    }

    /**
     * clear view state when we want
     */
    public void clearViewState() {
        hyWebView.clearViewStatus();
    }

    public void addWebViewStateListener(WebViewStateListener listener) {
        hyWebView.addWebViewStateListener(listener);
    }

    public void removeWebViewStateListener(WebViewStateListener listener) {
        hyWebView.removeWebViewStateListener(listener);
    }

    public void appendUserAgent(String appendUserAgent) {
        hyWebView.appendUserAgent(appendUserAgent);
    }

    public String getUrl() {
        return hyWebView.getUrl();
    }
    public String getOriginalUrl() {
        return hyWebView.getOriginalUrl();
    }

    /**
     * Each bridge call below is silently dropped while no project bridge has been set.
     */
    public void requestTo(final String action, HyPRWebView prWebView, INativeResponse callback, JSONObject args){
        if (bridge != null){
            bridge.requestTo(action, prWebView, callback, args);
        }
    }
    public void sendTo(HyPRWebView prWebView, String action, JSONObject args){
        if(bridge != null){
            bridge.sendTo(prWebView, action, args);
        }
    }
    public void sendTo(HyPRWebView prWebView, String action, JSONObject args, String javascriptCode){
        if(bridge != null){
            bridge.sendTo(prWebView, action, args, javascriptCode);
        }
    }

    /**
     * Retries only when the network is connected; otherwise the tap does nothing and the failure
     * overlay stays.
     */
    @Override
    public void onClick(View v) {
        if(v==retryBtn){
            // 网络恢复时重试
            if (NetworkUtil.isConnected(v.getContext())) {
                netLoadingView.setVisibility(View.VISIBLE);
                netFailedView.setVisibility(View.GONE);
                //点击retry按钮时
                if (TextUtils.isEmpty(originUrl) || originUrl.equalsIgnoreCase(currFailingUrl)) {
                    hyWebView.loadUrl(hyWebView.getUrl());
                } else {
                    hyWebView.reload();
                }
            }
        }
    }

    /**
     * Pull-to-refresh simply reloads the current page.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        hyWebView.reload();
    }

    /**
     * Drives the overlays from page events: a start shows the loading overlay, an error shows the
     * failure overlay, and a stop hides the loading overlay after a delay.
     */
    private class DefaultWebViewStateListener implements WebViewStateListener {

        /**
         * Set by onReceivedError; no code in this class clears it.
         */
        private boolean isOnReceivedError = false;

        @Override
        public void onPageStopped(View webView, String url) {
            if (TextUtils.isEmpty(originUrl)){
                originUrl = url;
            }

            // When the stopped page is the origin page and the same URL just failed, the web
            // view's history is cleared.
            if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(originUrl) && url.equalsIgnoreCase(currFailingUrl)) {
                hyWebView.clearHistory();
            }

            // When hide requests are enabled, the overlay is hidden here only after an error has
            // been received.
            if (netLoadingView.getVisibility()==View.VISIBLE) {

                if (isRequestHideLoading) {
                    if (isOnReceivedError) {
                        hideLoading();
                    }
                } else {
                    hideLoading();
                }

            }
            // With overlays disabled, hideLoading is skipped above, so the listener is told the
            // load ended immediately.
            if (!enableCustomViewFlag) {
                if (loadingListener != null) {
                    loadingListener.onEnd();
                }
            }
        }

        @Override
        public void onJsPrompt(View webView, String url) {

        }

        @Override
        public void onReceivedError(View view, int errorCode, String description,
                                    String failingUrl) {

            // Records the failing URL so onPageStopped and retry can compare it with originUrl.
            currFailingUrl = failingUrl;
            isOnReceivedError = true;

            if (enableCustomViewFlag) {
                netFailedView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(View webView, String url) {
            // Clears the failure URL recorded for the previous load at the start of each new one.
            currFailingUrl = "";
            if (enableLoadingViewFlag && enableCustomViewFlag) {
                netLoadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(View webView, String title) {

        }

        /**
         * Hides the overlay and notifies the listener 200 ms later. new Handler() binds to the
         * calling thread's Looper, so this must run on a Looper thread such as the main thread.
         */
        private void hideLoading(){
            // 稍做延迟后隐藏加载动画
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    netLoadingView.setVisibility(View.GONE);
                    if (loadingListener != null) {
                        loadingListener.onEnd();
                    }
                }
            }, 200);
        }
    }
}
