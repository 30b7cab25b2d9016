/*
 * Hosts a hybrid web page under a title bar, shows an optional splash overlay while the page
 * loads, and answers named commands that the page sends through the bridge. build must run before
 * loadUrl: it fills page defaults, binds the project and its URL filters, reads the splash timing,
 * and picks either a parsed title view or a browser title backed by QWebPatch. The page-load state
 * listener, the two timeout runnables and LoadingCloseEvent all end the splash through loadingEnd.
 * That call notifies registered HyStatusListeners and tells the page it is shown. Replies to page
 * commands go back through the project's bridge, keyed by the command's id.
 */
package com.lantalio.atom.browser.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.HyActivityManager;
import com.lantalio.atom.browser.HyWebBaseActivity;
import com.lantalio.atom.browser.R;
import com.lantalio.atom.browser.model.PageInfo;
import com.lantalio.atom.browser.model.QWebInfo;
import com.lantalio.atom.browser.patch.QWebPatch;
import com.lantalio.atom.browser.util.AnimationStatus;
import com.lantalio.atom.browser.util.AnimationTool;
import com.lantalio.atom.browser.util.BitmapHelper;
import com.lantalio.atom.browser.view.title.BrowserTitle;
import com.lantalio.atom.browser.view.title.ITitleView;
import com.lantalio.atom.browser.view.title.ParseTitleView;
import com.lantalio.atom.browser.view.title.TitleListener;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.Project;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.context.HyIBaseContext;
import com.lantalio.hy.context.HyStatusListener;
import com.lantalio.hy.context.WebViewStateListener;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.hywebview.HyPRWebView;
import com.lantalio.hy.hywebview.ILoadingListener;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.INativeResponse;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.QunarAPIErrorMessage;
import com.lantalio.hy.util.QunarWebResourceResponse;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Queue;

public class HyView extends RelativeLayout implements HyIBaseContext
{

    /**
     * Used by setPageInfo when the page info has an empty url.
     */
    private final String DEFAULT_URL = "http://touch.example";

    /**
     * Used by setPageInfo when the page info has an empty name.
     */
    private final String DEFAULT_NAME = "HyView";

    /**
     * Cast from the constructor's context in init, so constructing this view with any other kind
     * of context throws ClassCastException.
     */
    private HyWebBaseActivity act;

    /**
     * Notified in registration order by the show, hide and activity-result methods; an ArrayList,
     * so the same listener can be added twice and is then called twice.
     */
    private ArrayList<HyStatusListener> hyStatusListeners = new ArrayList<HyStatusListener>();

    private HyPRWebView webView;

    /**
     * Holds a non-transparent title; the web view is laid out below it, so it takes no height
     * while empty.
     */
    private RelativeLayout titleContainer;// 头部

    /**
     * Null until build runs; getName, getUrl, loadUrl and the response methods read it.
     */
    private PageInfo pageInfo;

    /**
     * Created only for a navibar-transparent title; it spans the whole view and is added after the
     * web view, so the title floats over the page content.
     */
    private FrameLayout transparentTitleLayout = null;

    /**
     * Non-null only when the page params carry a QWebInfo; then loading, back navigation and
     * lifecycle calls are delegated to it.
     */
    private QWebPatch qWebPatch;

    /**
     * Set only on the parsed-title path, so on the QWeb path every navigation command that needs a
     * title returns early.
     */
    private ITitleView iTitleView;

    /**
     * Shared with AnimationTool; receive reads its status strings ("none", "willShow", "show",
     * "willHide", "hide") to reject overlapping animations and to report the title state.
     */
    private AnimationStatus animationStatus = new AnimationStatus();

    /**
     * When non-null at page start, the state listener runs in splash mode and keeps this view up
     * until the min/max timing rules end it.
     */
    private View loadingView = null;//自定义loading

    /**
     * Both are read from the project in setPageInfo, in milliseconds; zero means that wait is not
     * used. Example: min 1000, max 3000 with a slow page gives a check at 1000 ms, then a forced
     * end 2000 ms later.
     */
    private int loadingMinTime = 0, loadingMaxTime = 0;

    /**
     * Every constructor calls init, so the title container and web view exist as soon as the view
     * is created.
     */
    public HyView(Context context) {

        super(context);
        init(context);

    }

    public HyView(Context context, AttributeSet atts) {

        super(context, atts);
        init(context);
    }

    public HyView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Children are added in order: the title container first, then the web view anchored below it;
     * both the loading listener and the state listener are attached here, before any page is
     * loaded.
     */
    protected void init(Context context) {
        act = (HyWebBaseActivity) context;
        titleContainer = new RelativeLayout(context);
        // The BELOW rule on the web view refers to this id; without an id the container could not
        // serve as a layout anchor.
        titleContainer.setId(ViewUtils.generateViewId());
        LayoutParams paramst = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        addView(titleContainer, paramst);
        webView = new HyPRWebView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, titleContainer.getId());
        addView(webView, params);
        // Registers this view as the web view's base context, whose receive and onActivityResult
        // methods follow below.
        webView.setIBaseContext(this);
        webView.setLoadingListener(new MyLoadingListener());
        webView.setIsRequestHideLoading(true);
        webView.addWebViewStateListener(new HyWebViewStateListener());

    }

    /**
     * Tracks one page load and decides when the splash ends. loadSuccFlag is reset to true on each
     * start and cleared by onReceivedError; isLoadStop marks a finished load; the timeout flags
     * record that the min or max wait has passed.
     */
    private class HyWebViewStateListener implements WebViewStateListener
    {

        private boolean loadSuccFlag;

        /**
         * Created without a Looper, so it posts to the thread that built this listener, the one
         * running init.
         */
        private Handler mHandler = new Handler();

        /**
         * onPageStopped ends the splash only once one of these is set; until then,
         * MinTimeoutRunnable ends it later.
         */
        private boolean isMinTimeout = false, isMaxTimeout = false;

        private Runnable minTimeout = null, maxTimeOut = null;

        /**
         * Starts true and is false only between onPageStarted and onPageStopped.
         */
        private boolean isLoadStop = true;

        private boolean isSplash = false;

        /**
         * Runs after loadingMinTime. If the page has stopped, it ends loading at once. If not, it
         * waits loadingMaxTime minus loadingMinTime more when a max is set, or ends loading now
         * when max is zero. Example: min 800, max 2000 schedules the max check 1200 ms later.
         */
        class MinTimeoutRunnable implements Runnable
        {

            @Override
            public void run() {
                isMinTimeout = true;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        //加载结束
                        if (isLoadStop) {
                            loadingEnd();
                        }
                        else {
                            if (loadingMaxTime != 0) {
                                maxTimeOut = new MaxTimeoutRunnable();
                                mHandler.postDelayed(maxTimeOut, loadingMaxTime - loadingMinTime);
                            }
                            else {
                                loadingEnd();
                            }
                        }
                    }
                });
            }

        }

        /**
         * Runs when the max wait expires. A stopped page just ends loading; a page still loading
         * gets its splash hidden, and the page is asked through "loadingview.close" whether to end
         * loading. LoadingCloseEvent handles that reply.
         */
        class MaxTimeoutRunnable implements Runnable
        {

            @Override
            public void run() {
                isMaxTimeout = true;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        //加载结束
                        if (isLoadStop) {
                            loadingEnd();
                        }
                        else {
                            webView.showCustomView();
                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                            }
                            webView.requestTo("loadingview.close", webView, new LoadingCloseEvent(), null);
                        }
                    }
                });

            }

        }

        /**
         * Resets per-load state. With a splash and a min time, it arms the min timer. With a
         * splash and min time zero, it sets isMaxTimeout so that onPageStopped ends the splash as
         * soon as the load stops.
         */
        @Override
        public void onPageStarted(View p, String url) {
            loadSuccFlag = true;
            isLoadStop = false;
            if (loadingView != null) {
                isSplash = true;
                if (loadingMinTime != 0) {
                    minTimeout = new MinTimeoutRunnable();
                    mHandler.postDelayed(minTimeout, loadingMinTime);
                }
                else {
                    isMaxTimeout = true;
                }
            }
            else {
                isSplash = false;
            }
        }

        @Override
        public void onPageStopped(View p, String url) {
            if (loadingView == null && loadSuccFlag) {
                webView.requestTo("loadingview.close", webView, new LoadingCloseEvent(), new JSONObject());
            }
            if (loadSuccFlag == false) {
                onBeforeShow();
                onShow();
                webView.setCustomViewFlag(true);
                webView.setNetFailedViewVisibility(View.VISIBLE);
            }
            isLoadStop = true;
            if (isSplash && (isMinTimeout || isMaxTimeout)) {
                // Cancels a pending max check so MaxTimeoutRunnable cannot hide the splash again
                // after this end.
                mHandler.removeCallbacks(maxTimeOut);
                loadingEnd();
            }
        }

        @Override
        public void onReceivedTitle(View v, String title) {

        }

        @Override
        public void onReceivedError(View v, int errorCode, String description, String failingUrl) {
            // Makes the next onPageStopped show the failure view instead of asking the page to
            // close its loading.
            loadSuccFlag = false;
        }

        @Override
        public void onJsPrompt(View v, String jsonstr) {

        }

    }

    /**
     * Reply handler for a "loadingview.close" request. start arms a 500 ms fallback; a non-null
     * reply before then cancels it. The reply ends loading only when its data is false, so a true
     * reply leads to no loadingEnd call from this event.
     */
    class LoadingCloseEvent implements INativeResponse
    {

        private Handler handler = new Handler();

        /**
         * Set by the fallback so that a late reply is ignored and cannot trigger a second
         * loadingEnd.
         */
        private boolean isTimeOut = false;

        private CloseLoadingRunnable closeLoadingRunnable;

        @Override
        public void start() {
            closeLoadingRunnable = new CloseLoadingRunnable();
            // Example: if no reply arrives within 500 ms, CloseLoadingRunnable ends loading on its
            // own.
            handler.postDelayed(closeLoadingRunnable, 500);
        }

        @Override
        public void receive(JSONObject jsonObject) {
            // A null reply leaves the fallback armed, so loading still ends after 500 ms.
            if (isTimeOut || jsonObject == null) {
                return;
            }
            handler.removeCallbacks(closeLoadingRunnable);
            // getBooleanValue reads a missing or null "data" as false, so such a reply also ends
            // loading.
            if (!jsonObject.getBooleanValue("data")) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        loadingEnd();
                        LogTool.i("TEST", "!!!!!!!接收到loading");
                    }
                });
            }

        }

        class CloseLoadingRunnable implements Runnable
        {

            @Override
            public void run() {
                isTimeOut = true;
                loadingEnd();
                LogTool.i("TEST", "!!!!!!!接收到loading超时");
            }

        }
    }

    /**
     * Common end of the loading phase, reached from the timers, onPageStopped and
     * LoadingCloseEvent. It fires the before-show and show callbacks, which also tell the page it
     * is shown, hides the web view's custom view and loading back button, and hides the splash.
     */
    private void loadingEnd() {
        //loading结束，可以展示WebView
        onBeforeShow();
        onShow();
        getHyPRWebView().hideCustomView();
        hideLoadingBackBt();
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setInitData(String data) {
        webView.setInitData(data);
    }

    /**
     * Callbacks from the web view's own loading handling; both remove the splash view from this
     * layout, and onEnd also fires the show callbacks.
     */
    class MyLoadingListener implements ILoadingListener
    {

        @Override
        public void closeLoadingView() {
            removeView(loadingView);
        }

        @Override
        public void onEnd() {
            onBeforeShow();
            onShow();

            removeView(loadingView);
        }

    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * Routes title button clicks. "share" goes to the project's plugin manager as a doShare
     * message for this web view; any other button is forwarded to the page as "navigation.click"
     * with the click params and no reply handler.
     */
    class MyTitleListener implements TitleListener
    {

        @Override
        public void onClick(JSONObject params) {
            String action = params.getString("button");
            if ("share".equals(action)) {
                // opens the share the page has set up, as the page's doShare does
                ContextParam param = new ContextParam();
                param.handlerName = "doShare";
                param.hyView = webView;
                param.bridge = webView.getProject().getBridge();
                webView.getProject().getPluginManager().receiveMessge(param);
            }
            else {
                requestTo("navigation.click", webView, null, params);
            }
        }

    }

    /**
     * Added as the last child, so it draws over the title and web view. It must be set before the
     * page starts loading for the state listener to treat that load as a splash.
     */
    public void setSplashView(View v) {
        loadingView = v;
        addView(loadingView);
    }

    /**
     * Without QWebInfo in the params, the title is parsed from the params; a URL containing
     * "type=tran" forces the transparent type. Example: params {"title":"A"} become
     * {"title":"A","type":"navibar-transparent"}, and that same string goes to both getITitleView
     * and setTitle. With QWebInfo, a fixed browser title layout is inflated and QWebPatch takes
     * over loading.
     */
    public void build(PageInfo info) {

        setPageInfo(info);
        QWebInfo qWebInfo = checkPageInfo(info);
        if (qWebInfo == null) {
            String url = info.url;
            LogTool.i("TEST", "url=" + url);
            // A plain substring test, so the marker matches anywhere in the URL, path or query.
            if (url.contains("type=tran")) {
                JSONObject jsonObject = (JSONObject) JSONObject.parse(info.params);
                jsonObject.put("type", "navibar-transparent");
                String param = jsonObject.toString();
                setTitle(getITitleView(param), param);
            }
            else
                setTitle(getITitleView(info.params), info.params);
        }
        else {
            View view = View.inflate(this.getContext(), R.layout.atom_browser_layout_title_browser, null);
            setTitle(view);
            qWebPatch = new QWebPatch(this, qWebInfo);
        }
    }

    /**
     * Keeps the title for later commands. A title with a view hides the web view's loading back
     * button and is placed 50dp tall: inside a full-size overlay for the transparent type, or in
     * titleContainer otherwise, pushing the web view down. A title with no view shows the loading
     * back button instead.
     */
    private void setTitle(ITitleView iTitleView, String params) {
        JSONObject jsonObject = (JSONObject) JSONObject.parse(params);
        String type = jsonObject.getString("type");
        this.iTitleView = iTitleView;
        View view = iTitleView.getTitleView();
        if (view != null) {
            webView.setLoadingBackButtonVisiBility(View.GONE);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    BitmapHelper.dip2px(getContext(), 50.0F));
            if ("navibar-transparent".equals(type)) {
                transparentTitleLayout = new FrameLayout(act);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // The overlay is added after the web view and titleContainer stays empty, so the
                // web view starts at the top with the title drawn over it.
                addView(transparentTitleLayout, params2);
                transparentTitleLayout.addView(view, params1);
            }
            else {
                titleContainer.addView(view, params1);
            }

        }
        else {
            webView.setLoadingBackButtonVisiBility(View.VISIBLE);
        }
    }

    /**
     * QWeb path: the inflated layout goes into titleContainer and iTitleView stays null.
     */
    private void setTitle(View titleView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                BitmapHelper.dip2px(getContext(), 50.0F));
        titleContainer.addView(titleView, params);
    }

    /**
     * Any parse exception or null result falls back to the default title from
     * ParseTitleView.start(act). Each call builds a new parser and a new MyTitleListener for the
     * returned title.
     */
    public ITitleView getITitleView(String param) {
        ParseTitleView parseTitleView = new ParseTitleView(this);
        ITitleView iTitleView = null;
        try {
            iTitleView = parseTitleView.start(act, (JSONObject) JSONObject.parse(param));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (iTitleView == null) {
            iTitleView = parseTitleView.start(act);
        }
        iTitleView.setTitleListener(new MyTitleListener());
        return iTitleView;
    }

    /**
     * INVISIBLE keeps the left item's space in the title, so the other title items do not shift.
     */
    public void hideFirstBackButton() {
        hideLoadingBackBt();
        if (iTitleView != null) {
            iTitleView.setVisibility("left", View.INVISIBLE);
        }
    }

    //检查是否为QWebView
    private QWebInfo checkPageInfo(PageInfo info) {
        // Returns null, meaning the normal title path, when the params lack a non-empty string
        // under QWebInfo.TAG or when parsing fails; failures are only logged.
        QWebInfo qWebInfo = null;
        try {
            JSONObject jsonObject = (JSONObject) JSONObject.parse(info.params);
            String qWebInfoStr = jsonObject.getString(QWebInfo.TAG);
            if (!TextUtils.isEmpty(qWebInfoStr)) {
                qWebInfo = JSONObject.parseObject(qWebInfoStr, QWebInfo.class);
            }
        }
        catch (Exception e) {
            QLog.e(e);
        }
        return qWebInfo;
    }

    /**
     * Mutates the caller's PageInfo to fill in defaults. hybridId must name a registered project,
     * since its filters and timings are read unconditionally. HyFilter is added before the
     * project's filters, which follow in the queue's iteration order.
     */
    private void setPageInfo(PageInfo pageInfo) {
        if (TextUtils.isEmpty(pageInfo.name))
            pageInfo.name = DEFAULT_NAME;
        if (TextUtils.isEmpty(pageInfo.url))
            pageInfo.url = DEFAULT_URL;
        this.pageInfo = pageInfo;

        Project project = ProjectManager.getInstance().getProject(pageInfo.hybridId);
        webView.setProject(project);
        addFilter(new HyFilter());
        Queue<IFilter> filters = project.getFilters();
        if (filters != null)
            for (IFilter iFilter : filters) {
                addFilter(iFilter);
            }
        loadingMinTime = project.getLoadingMinTime();
        loadingMaxTime = project.getLoadingMaxTime();
    }

    /**
     * Intercepts no resource requests; it only takes over two kinds of URL navigation.
     */
    private class HyFilter implements IFilter
    {

        @Override
        public QunarWebResourceResponse shouldInterceptRequest(View v, String url, String hyFileName) {
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(View v, String url) {
            try {
                Uri uri = Uri.parse(url);
                if (url.indexOf("ditu.google") > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    v.getContext().startActivity(intent);
                    return true;
                }
                // A query value of "true" in any case, such as hybrid_back_to_origin=TRUE, hands
                // the URL to the scheme dispatcher; returning true stops the web view from loading
                // it.
                String backFlag = uri.getQueryParameter("hybrid_back_to_origin");
                if ("true".equalsIgnoreCase(backFlag)) {
                    SchemeDispatcher.sendScheme(v.getContext(), url, true);
                    return true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    /**
     * Reads pageInfo, so it is valid only after build; its value can change through the
     * "webview.attribute" command.
     */
    public String getName() {
        return pageInfo.name;
    }

    public String getUrl() {
        return pageInfo.url;
    }

    /**
     * Uses pageInfo, so build must have run first; QWebPatch, when present, opens the page instead
     * of the web view.
     */
    public void loadUrl() {

        if (qWebPatch != null) {
            qWebPatch.doOpenUrl();
        }
        else {
            webView.loadUrl(pageInfo.url);
        }
    }

    public HyPRWebView getHyPRWebView() {
        return webView;
    }

    public void addFilter(IFilter fil) {
        webView.addFilter(fil);

    }

    public void removeFilter(IFilter fil) {
        webView.removeFilter(fil);
    }

    /**
     * Adds the listeners in the queue's iteration order.
     */
    public void addWebViewStateListeners(Queue<WebViewStateListener> listeners) {
        if (webView != null) {
            for (WebViewStateListener webViewStateListener : listeners) {
                webView.addWebViewStateListener(webViewStateListener);
            }
        }
    }

    public void addWebViewStateListener (WebViewStateListener listener) {
        if (webView != null) {
            webView.addWebViewStateListener(listener);
        }
    }

    public void removeWebViewStateListener (WebViewStateListener listener) {
        if (webView != null) {
            webView.removeWebViewStateListener(listener);
        }
    }

    /**
     * Dispatches page commands by name; unknown names are ignored. Only the first comparison
     * tolerates a null name, so name must be non-null.
     */
    @Override
    public void receive(String name, Object info) {
        if ("navigation.refresh".equals(name)) {
            if (info != null && info instanceof JSONObject) {
                if (iTitleView != null) {
                    iTitleView.refresh((JSONObject) info);
                }
            }
        }
        else if (name.equals("webview.open")) {//打开一个新的webview
            if (info != null && info instanceof JSONObject) {
                act.openWebView(((JSONObject) info).toJSONString());
            }
        }
        else if (name.equals("webview.back")) {//返回
            JSONObject jsonObject = null;
            String backToName = null;
            if (info != null)
                try {
                    if (info instanceof JSONObject) {
                        JSONObject jsonObj = (JSONObject) info;
                        backToName = jsonObj.getString("name");
                        jsonObject = jsonObj.getJSONObject("data");
                    }
                }
                catch (Exception e) {
                }
            if (TextUtils.isEmpty(backToName)) {
                act.goBack(jsonObject);
            }
            else {
                HyActivityManager.getInstance().backToWebViewByName(act, backToName, jsonObject == null ? "" : jsonObject.toJSONString());
            }
        }
        else if (name.equals("webview.attribute")) {//修改pageInfo属性
            // Only the "name" key is applied, and an empty value leaves the current name in place.
            if (info != null && info instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) info;
                if (jsonObject.containsKey("name")) {
                    String pageName = ((JSONObject) info).getString("name");
                    if (!TextUtils.isEmpty(pageName))
                        this.pageInfo.name = pageName;
                }
            }
        }
        else if (name.equals("webview.hideLoadView")) {
            // Same show steps as loadingEnd, but the splash view is left untouched.
            onBeforeShow();
            onShow();
            webView.hideCustomView();
            webView.setLoadingBackButtonVisiBility(View.GONE);
        }
        else if ("navigation.display".equals(name)) {
            // info must be a JSONObject with an "id"; every reply below is keyed by that id.
            JSONObject jsonObjectAll = (JSONObject) info;
            String id = jsonObjectAll.getString("id");
            JSONObject jsonObject = jsonObjectAll.getJSONObject("data");
            if (jsonObject == null || !jsonObject.containsKey("action")) {
                responseError(id, QunarAPIErrorMessage.PARAMETER_ERROR_CODE, "参数错误", null);
                return;
            }
            String action = jsonObject.getString("action");
            String animate = jsonObject.getString("animate");
            if (TextUtils.isEmpty(animate))
                animate = "none";
            // The time is in seconds and is converted to milliseconds for AnimationTool. Example:
            // time 0.25 gives 250 ms; time 0 or animate "none" changes visibility at once.
            float time = 0.4f;
            if (jsonObject.containsKey("time")) {
                Float timeTmp = jsonObject.getFloat("time");
                if (timeTmp != null)
                    time = timeTmp;//秒
            }
            // With no title, the command returns without any reply to the page.
            if (iTitleView == null)
                return;
            View view = iTitleView.getTitleView();
            if (view == null) {
                return;
            }
            // A show or hide already in progress makes the new command fail with RUNNING_CODE
            // instead of being queued.
            if (animationStatus.getStatus().equals("willHide") ||
                    animationStatus.getStatus().equals("willShow")) {
                responseError(id, QunarAPIErrorMessage.RUNNING_CODE, "进行中...", null);
                return;
            }
            if ("show".equals(action)) {
                // Only a GONE title is shown; VISIBLE or INVISIBLE already counts as shown and
                // just succeeds. For "movetop", AnimationTool gets the id and the status holder,
                // and no reply is sent here.
                if (view.getVisibility() == View.GONE) {
                    if ("none".equals(animate) || time == 0) {
                        view.setVisibility(View.VISIBLE);
                        responseSuccess(id, null);
                    }
                    else if ("movetop".equals(animate)) {
                        AnimationTool.showHeader(this, view, (int) (time * 1000), id, animationStatus);
                    }
                    else {
                        responseError(id, QunarAPIErrorMessage.PARAMETER_ERROR_CODE, "参数错误", null);
                    }
                }
                else {
                    responseSuccess(id, null);
                }
            }
            else if ("hide".equals(action)) {
                // Only a VISIBLE title is hidden; INVISIBLE or GONE already counts as hidden and
                // succeeds.
                if (view.getVisibility() == View.VISIBLE) {
                    if ("none".equals(animate) || time == 0) {
                        view.setVisibility(View.GONE);
                        responseSuccess(id, null);
                    }
                    else if ("movetop".equals(animate)) {
                        AnimationTool.hideHeader(this, view, (int) (time * 1000), id, animationStatus);
                    }
                    else {
                        responseError(id, QunarAPIErrorMessage.PARAMETER_ERROR_CODE, "参数错误", null);
                    }
                }
                else {
                    responseSuccess(id, null);
                }
            }
            else {
                responseError(id, QunarAPIErrorMessage.PARAMETER_ERROR_CODE, "参数错误", null);
            }
        }
        else if ("navigation.displayStatus".equals(name)) {
            String status = null;
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectAll = (JSONObject) info;
            String id = jsonObjectAll.getString("id");
            // When no animation is tracked, the title's real visibility decides. INVISIBLE matches
            // neither branch, so status stays null, as it does for any unrecognized animation
            // status.
            if (animationStatus.getStatus().equals("none")) {
                if (iTitleView == null) {
                    responseError(id, -1, "没有Header", null);
                    return;
                }
                View view = iTitleView.getTitleView();
                if (view == null) {
                    responseError(id, -1, "没有Header", null);
                    return;
                }
                if (view.getVisibility() == View.GONE) {
                    status = "hidden";
                }
                else if (view.getVisibility() == View.VISIBLE) {
                    status = "showed";
                }
            }
            else if (animationStatus.getStatus().equals("willShow")) {
                status = "showing";
            }
            else if (animationStatus.getStatus().equals("show")) {
                status = "showed";
            }
            else if (animationStatus.getStatus().equals("willHide")) {
                status = "hiding";
            }
            else if (animationStatus.getStatus().equals("hide")) {
                status = "hidden";
            }
            jsonObject.put("status", status);
            responseSuccess(id, jsonObject);
        }
        else if ("showOptionMenu".equals(name)) {
            // The option menu exists only for a BrowserTitle; otherwise both menu commands do
            // nothing.
            View view = getOptionMenu();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        else if ("hideOptionMenu".equals(name)) {
            View view = getOptionMenu();
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }

    }


    /**
     * Returns the right-hand item of a BrowserTitle, or null for any other title or none.
     */
    private View getOptionMenu() {
        if (iTitleView != null) {
            View view = iTitleView.getTitleView();
            if (view != null && iTitleView instanceof BrowserTitle) {
                return view.findViewById(R.id.browser_right);
            }
        }
        return null;
    }

    public void onBeforeShow() {
        for (HyStatusListener hyStatusListener : hyStatusListeners) {
            hyStatusListener.onBeforeShow();
        }
    }

    /**
     * QWebPatch resumes first; then the page gets "webview.onShow" with a script setting its view
     * status, and the listeners follow.
     */
    public void onShow() {
        if (qWebPatch != null) {
            qWebPatch.onResume();
        }
        sendTo(webView, "webview.onShow", null,getWebViewStatusCode("show"));
        for (HyStatusListener hyStatusListener : hyStatusListeners) {
            hyStatusListener.onShow();
        }

    }

    public void onBeforeHide() {
        for (HyStatusListener hyStatusListener : hyStatusListeners) {
            hyStatusListener.onBeforeHide();
        }
    }

    /**
     * Mirror of onShow: QWebPatch pauses, the page gets "webview.onHide" with status "hide", then
     * the listeners follow.
     */
    public void onHide() {
        if (qWebPatch != null) {
            qWebPatch.onPause();
        }
        sendTo(webView, "webview.onHide", null,getWebViewStatusCode("hide"));
        for (HyStatusListener hyStatusListener : hyStatusListeners) {
            hyStatusListener.onHide();
        }

    }

    /**
     * 插入window的状态
     */
    private String getWebViewStatusCode(String onShow) {
        // The && guard skips the assignment when the bridge object is undefined, and the leading
        // semicolon keeps the snippet apart from any code before it. Example: "hide" gives
        // ";window.WebViewJavascriptBridge&&(WebViewJavascriptBridge.viewStatus='hide');".
        return ";window.WebViewJavascriptBridge&&(WebViewJavascriptBridge.viewStatus='"+onShow+"');";
    }

    /**
     * With QWebPatch present, its history decides instead of the web view's.
     */
    public boolean canGoBack() {
        if (qWebPatch != null)
            return qWebPatch.canGoBack();
        return webView.canGoBack();
    }

    /**
     * Destroys QWebPatch before the web view it is attached to.
     */
    public void onDestroy() {
        if (qWebPatch != null)
            qWebPatch.onDestroy();
        webView.onDestory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QWebPatch sees the result before any registered listener.
        if (qWebPatch != null) {
            qWebPatch.onActivityResult(requestCode, resultCode, data);
        }
        for (HyStatusListener hyStatusListener : hyStatusListeners) {
            hyStatusListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void registerActivityStatusListener(HyStatusListener hyStatusListener) {
        // Listeners must not register or unregister from inside a callback, since the list is
        // iterated with a for-each loop that would throw ConcurrentModificationException.
        hyStatusListeners.add(hyStatusListener);
    }

    @Override
    public void unregisterActivityStatusListener(HyStatusListener hyStatusListener) {
        // Removes only the first occurrence of a listener that was added more than once.
        hyStatusListeners.remove(hyStatusListener);
    }

    public void requestTo(String name, HyPRWebView webView, INativeResponse response, JSONObject data) {
        // Always sent through this view's own web view; the webView argument is only passed on as
        // the target.
        this.webView.requestTo(name, webView, response, data);
    }

    public void sendTo(HyPRWebView webView, String name, JSONObject data) {
        this.webView.sendTo(webView, name, data);
    }

    public void sendTo(HyPRWebView webView, String name, JSONObject data, String javascriptCode) {
        this.webView.sendTo(webView, name, data, javascriptCode);
    }

    /**
     * 回调成功
     *
     * @param id   事件id
     * @param data 回调数据
     */
    public void responseSuccess(String id, JSONObject data) {
        // Looks the project up on each call; when hybridId names no project, no reply is sent.
        Project project = ProjectManager.getInstance().getProject(pageInfo.hybridId);
        if (project != null) {
            IBridge bridge = project.getBridge();
            bridge.response(id, true, -10000, "", data, webView);
        }
    }

    /**
     * 回调失败
     *
     * @param id     事件id
     * @param errcode 错误码
     * @param errmsg  错误信息
     * @param data    回调数据
     */
    public void responseError(String id, int errcode, String errmsg, JSONObject data) {
        // Like responseSuccess, but with the success flag false and the caller's code and message.
        Project project = ProjectManager.getInstance().getProject(pageInfo.hybridId);
        if (project != null) {
            IBridge bridge = project.getBridge();
            bridge.response(id, false, errcode, errmsg, data, webView);
        }
    }

    private void hideLoadingBackBt() {
        webView.setLoadingBackButtonVisiBility(View.GONE);
    }

}
