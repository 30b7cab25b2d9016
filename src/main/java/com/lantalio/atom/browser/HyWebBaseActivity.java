/*
 * Hosts a stack of HyView web pages inside one activity. HyActivityHelper manages the views in a
 * FrameLayout, and HyActivityManager keeps one ActivityItem per activity. onCreate either rebuilds
 * the pages of a saved ActivityItem found by its "_id" extra or opens a first page from a JSON
 * "params" extra. Lifecycle callbacks forward show and hide events to the helper. Back presses
 * first ask the page via "navigation.click", then goBack either pops a view or closes the
 * activity, and pages pass data back to the previous page through targetClosed.
 */
package com.lantalio.atom.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.model.PageInfo;
import com.lantalio.atom.browser.patch.BrowserManager;
import com.lantalio.atom.browser.patch.IBrowserExit;
import com.lantalio.atom.browser.view.HyView;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.hy.Project;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.hywebview.HyPRWebView;
import com.lantalio.hy.plugin.INativeResponse;
import com.lantalio.hy.util.HyWebSynCookieUtil;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.URLHelper;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.Map;

/**
 * HyWebBaseActivity是webview的容器Activity
 * HyActivityHelper 是webview切换管理器
 */
public class HyWebBaseActivity extends QFragmentActivity {
    /**
     * Extra key read by dealOpenType; when it is absent the type is OPEN_TYPE_DEFAULT.
     */
    public static final String OPEN_TYPE = "open_type";

    public static final int OPEN_TYPE_DEFAULT = 0;

    /**
     * Together with a "name" extra, this rewinds the view stack to that page via backTo.
     */
    public static final int OPEN_TYPE_BACK = 1;

    public static final int OPEN_TYPE_PUSH = 2;

    public static final int REQUEST_CODE = 520;
    /**
     * Whether the next back press may attach a BackEvent; it is cleared while one waits for the
     * page's reply and set again by goBack or by a true reply.
     */
    private boolean isCanFinish = true;
    private HyActivityHelper helper = null;
    /**
     * Record held by HyActivityManager that outlives activity recreation; its id is saved in
     * onSaveInstanceState and its pageInfos are used to rebuild the views.
     */
    private HyActivityManager.ActivityItem activityItem;
    private IBrowserExit iBrowserExit = null;
    private FrameLayout layout;
    private Bundle myBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 无标题title栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LogTool.i("TEST", "ActivityName=" + getClass().getName());
        setContentView(R.layout.atom_browser_webactivity_layout);
        layout = (FrameLayout) findViewById(R.id.atom_browser_layout);
        helper = new HyActivityHelper(layout, this);

        // A saved state takes precedence over intent extras, so a recreated activity finds "_id"
        // instead of reopening "params".
        myBundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (myBundle == null)
            myBundle = new Bundle();
        String id = myBundle.getString("_id");
        // An id means the activity is being recreated; if the manager no longer has the item,
        // there is nothing to restore and the activity closes.
        if (!TextUtils.isEmpty(id)) {
            activityItem = HyActivityManager.getInstance().getActivityItem(id);
            if (activityItem != null) {
                activityItem.isPause = false;
                activityItem.activity = this;
                restoreWebviews(activityItem.pageInfos);
            } else {
                finish();
            }
        } else {
            // On a fresh launch the new item is registered before the page opens, because
            // openWebView checks the manager's activity count to decide whether this is the first
            // screen.
            activityItem = new HyActivityManager.ActivityItem();
            activityItem.activity = this;
            HyActivityManager.getInstance().addActivityItem(activityItem);

            String params = myBundle.getString("params");
            if (!TextUtils.isEmpty(params)) {
                openWebView(params);
                // The open type is applied only after the first page exists, so a BACK request has
                // a stack to rewind.
                dealOpenType(myBundle);
            } else {
                finish();
            }
        }

        // Read during each creation, so an exit handler set later on BrowserManager is seen only
        // by activities created after that.
        iBrowserExit = BrowserManager.getInstance().getBrowserExit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marking the item paused and saving only its id lets onCreate fetch the same item, with
        // its page list, from the manager.
        activityItem.isPause = true;
        outState.putString("_id", activityItem.id);
        super.onSaveInstanceState(outState);
    }

    private void restoreWebviews(LinkedList<PageInfo> pageInfos) {
        // The shared list is snapshotted and then emptied before any view is rebuilt; each saved
        // PageInfo is then built, loaded and added through the helper in its original order.
        LinkedList<PageInfo> copy = new LinkedList<PageInfo>();
        copy.addAll(pageInfos);
        int size = copy.size();
        pageInfos.clear();
        for (int i = 0; i < size; i++) {
            HyView hyView = new HyView(this);
            PageInfo pageInfo = copy.get(i);
            hyView.build(pageInfo);
            hyView.loadUrl();
            helper.add(hyView);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This local shadows the field, so only the new intent's extras are examined here; without
        // extras the intent is ignored.
        Bundle myBundle = intent.getExtras();
        if (myBundle != null) {
            HyActivityManager.getInstance().onNewIntent(intent);
            dealOpenType(myBundle);
        }
    }

    private void dealOpenType(Bundle myBundle) {
        int type = myBundle.getInt(OPEN_TYPE, OPEN_TYPE_DEFAULT);
        switch (type) {
            case OPEN_TYPE_DEFAULT:
                break;
            case OPEN_TYPE_PUSH:
                break;
            case OPEN_TYPE_BACK:
                // A BACK request without "name" does nothing; "hydata" is optional and is passed
                // as null when absent.
                if (myBundle.containsKey("name")) {
                    String hydata = null;
                    if (myBundle.containsKey("hydata"))
                        hydata = myBundle.getString("hydata");
                    backTo(myBundle.getString("name"), hydata);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        helper.destroy();
        // Unregistering keeps getActivitySize limited to live activities when goBack decides
        // whether this is the last one.
        HyActivityManager.getInstance().removeActivityItem(activityItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cookies are synced before the pages are told they are shown; before-show runs ahead of
        // show, and any exception is only printed so the lifecycle continues.
        HyWebSynCookieUtil.synCookie();
        try {
            activityItem.isPause = false;
            helper.notifyBeforeShow();
            helper.notifyShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers a recreation where the manager returned no item and onCreate already called
        // finish.
        if (activityItem != null) {
            activityItem.isPause = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Mirrors onStart: before-hide runs ahead of hide, and failures are printed and
            // swallowed.
            helper.notifyBeforeHide();
            helper.notifyHide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed to whichever page is current, since that page started the request.
        HyView hyView = helper.getCurrentHyView();
        if (hyView != null) {
            hyView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void hideSoftInput() {
        try {

            // When no view has focus, getCurrentFocus returns null; that and any other failure is
            // swallowed, so callers need no check.
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    public void goBack(JSONObject data) {
        LogTool.i("TEST", "onBackPressed goBack");
        LogTool.i("TEST", "onBackPressed goBack time=" + System.currentTimeMillis());
        hideSoftInput();
        // Re-enables the BackEvent path for the next back press, whatever happens below.
        isCanFinish = true;
        // If helper.back() returns true the activity stays and targetClosed hands data to the
        // current view; if it returns false the activity is closed below.
        if (!helper.back()) {
            HyView hyView = helper.getCurrentHyView();
            if (hyView != null && data != null) {
                Intent intent = new Intent();
                Object object = null;
                // Each JSON entry becomes a typed extra: Integer, String and Boolean keep their
                // type, a BigDecimal becomes a double and anything else its toString. For
                // {"n":2,"p":1.5,"ok":true} with p parsed as a BigDecimal, the intent holds int 2,
                // double 1.5 and boolean true, plus the whole object under "hydata".
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    object = entry.getValue();
                    Class<?> clazz = object.getClass();
                    if (clazz == Integer.class) {
                        intent.putExtra(entry.getKey(), ((Integer) entry.getValue()).intValue());
                        LogTool.e("demo.user", "---------" + entry.getKey() + ":" + ((Integer) entry.getValue()).intValue());
                    } else if (clazz == String.class) {
                        intent.putExtra(entry.getKey(), (String) entry.getValue());
                        LogTool.e("demo.user", "---------" + entry.getKey() + ":" + ((String) entry.getValue()));
                    } else if (clazz == BigDecimal.class) {
                        intent.putExtra(entry.getKey(), ((BigDecimal) entry.getValue()).doubleValue());
                        LogTool.e("demo.user", "---------" + entry.getKey() + ":" + ((BigDecimal) entry.getValue()));
                    } else if (clazz == Boolean.class) {
                        intent.putExtra(entry.getKey(), ((Boolean) entry.getValue()).booleanValue());
                        LogTool.e("demo.user", "---------" + entry.getKey() + ":" + ((Boolean) entry.getValue()));
                    } else {
                        intent.putExtra(entry.getKey(), entry.getValue().toString());
                        LogTool.e("demo.user", "---------" + entry.getKey() + ":" + (entry.getValue().toString()));
                    }
                }
                intent.putExtra("hydata", data.toJSONString());
                LogTool.e("demo.user", "---------hydata:" + (data.toJSONString()));
                setResult(RESULT_OK, intent);
            }

            // With one registered activity this is the last browser screen, so an exit handler
            // from BrowserManager may take over instead of finish.
            int size = HyActivityManager.getInstance().getActivitySize();
            if (size == 1) {
                if (iBrowserExit != null) {
                    iBrowserExit.exit(this);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            targetClosed(data);
        }
    }

    public void targetClosed(JSONObject data) {
        HyView hyView = helper.getCurrentHyView();
        if (hyView != null) {
            // 目标销毁后通知
            hyView.sendTo(hyView.getHyPRWebView(), "webview.targetClosed", null);
            hyView.sendTo(hyView.getHyPRWebView(), "webview.onReceiveData", data);
        }
    }

    public void openWebView(String params) {
        hideSoftInput();
        if (!TextUtils.isEmpty(params)) {
            PageInfo pageInfo = new PageInfo();
            pageInfo.params = params;
            // params must parse to a JSON object; its "url" gives both the page address and, via
            // URLHelper, the hybrid id used to look up the Project.
            JSONObject jsonObject = (JSONObject) JSONObject.parse(params);
            pageInfo.url = jsonObject.getString("url");
            pageInfo.hybridId = URLHelper.getHybridId(pageInfo.url);
            pageInfo.name = jsonObject.getString("name");
            String initData = jsonObject.getString("data");
            Project project = ProjectManager.getInstance().getProject(pageInfo.hybridId);
            HyView hyView = new HyView(this);
            // Init data and the project's state listeners are attached before loadUrl starts the
            // page.
            hyView.setInitData(initData);
            hyView.build(pageInfo);
            hyView.addWebViewStateListeners(project.getWebViewStateListeners());
            hyView.loadUrl();
            helper.add(hyView);
            // Only the first page of the only activity gets the project's splash view and has its
            // back button hidden.
            if (HyActivityManager.getInstance().getActivitySize() == 1 && helper.getHyViewList().size() == 1) {
                View view = project.getFirstShowLoading();
                if (view != null) {
                    hyView.setSplashView(view);
                }
                hyView.hideFirstBackButton();
            }
        }
    }

    @Override
    public void onBackPressed() {
        onBackPressed(true, "left");
    }

    public void onBackPressed(boolean needHandle, String buttonType) {
        LogTool.i("TEST", "onBackPressed");
        LogTool.i("TEST", "onBackPressed time=" + System.currentTimeMillis());
        HyView hyView = helper.getCurrentHyView();
        HyPRWebView hyPRWebView = hyView.getHyPRWebView();
        // Web history is tried first. When needHandle is false or there is no history, the page is
        // sent "navigation.click" with {"button": buttonType}, which is "left" for the hardware
        // key.
        if (needHandle && hyView.canGoBack()) {
            hyPRWebView.goBack();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("button", buttonType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the first such request carries a BackEvent, whose reply or timeout calls
            // goBack. Repeated presses while it waits send the event without a callback, so goBack
            // runs once.
            if (isCanFinish) {
                hyView.requestTo("navigation.click", hyPRWebView, new BackEvent(), jsonObject);
                isCanFinish = false;
            } else {
                hyView.requestTo("navigation.click", hyPRWebView, null, jsonObject);
            }
        }
    }

    public HyActivityManager.ActivityItem getActivityItem() {
        return activityItem;
    }

    public void backTo(String backName, String hydata) {
        // The helper rewinds first; then the page now current gets the parsed hydata, or null when
        // hydata is empty.
        helper.backTo(backName);

        JSONObject data = null;
        if (!TextUtils.isEmpty(hydata)) {
            data = JSON.parseObject(hydata);
        }
        targetClosed(data);
    }

    /**
     * Callback for "navigation.click". If the page replies within 500 ms with "data" true, it has
     * handled the back itself; a false, missing or late reply makes the activity call
     * goBack(null).
     */
    class BackEvent implements INativeResponse {
        /**
         * Created on the thread that constructs the BackEvent, so the posted goBack calls run on
         * that thread's looper.
         */
        private Handler mHandler = new Handler();
        private TimeoutRunnable timeoutRunnable = null;
        private boolean isTimeout = false;

        @Override
        public void start() {
            timeoutRunnable = new TimeoutRunnable();
            mHandler.postDelayed(timeoutRunnable, 500);
        }

        @Override
        public void receive(JSONObject jsonObject) {
            // A reply that arrives after the timeout has fired is ignored, so goBack is not run
            // twice for one event.
            if (!isTimeout) {
                mHandler.removeCallbacks(timeoutRunnable);
                // A true reply only re-enables back presses, without navigating.
                if (jsonObject != null && jsonObject.getBooleanValue("data")) {
                    isCanFinish = true;
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            goBack(null);
                            LogTool.i("TEST", "onBackPressed-->receive");
                        }
                    });
                }
            }
        }

        class TimeoutRunnable implements Runnable {
            @Override
            public void run() {
                // The flag is set first so a late receive is dropped, and goBack is posted rather
                // than called directly.
                isTimeout = true;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        goBack(null);
                        LogTool.i("TEST", "onBackPressed-->receive  Timeout");
                    }
                });
            }
        }
    }

}
