/*
 * Carries messages between native code and the JavaScript running in hybrid web views. Outgoing
 * calls are wrapped by BridgeData into a JSON envelope, escaped, placed inside a guarded call to
 * WebViewJavascriptBridge._android2js and posted to the handler's thread for injection. Requests
 * that expect an answer store their INativeResponse in notifys under a generated callback id. When
 * JavaScript replies with a matching responseId, receive removes that listener and calls it, and
 * every other incoming message goes to the PluginManager. In non-release builds with debugging on,
 * traffic is also logged to DeInfoFragment and can be shown as toasts.
 */
package com.lantalio.hy.bridge;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.Project;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.debug.DebugSettingHelper;
import com.lantalio.hy.debug.fragment.DeInfoFragment;
import com.lantalio.hy.debug.fragment.util.DateUtil;
import com.lantalio.hy.debug.fragment.util.ToastUtil;
import com.lantalio.hy.hywebview.HyIWebView;
import com.lantalio.hy.hywebview.HyPRWebView;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.INativeResponse;
import com.lantalio.hy.plugin.PluginManager;
import com.lantalio.hy.util.LogTool;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 与JS通信桥
 */

public class Bridge implements IBridge {
    private static final String ID_PREFIX = "native";
    private PluginManager pluginManager = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this Bridge, so
     * all injected scripts run on that thread, and that thread must have a Looper.
     */
    private Handler handler = new Handler();
    private BridgeData bridgeData = BridgeData.getInstance();
    /**
     * Maps each pending callback id to its listener. It is synchronized because entries are added
     * inside posted runnables and removed in receive, which can run on another thread.
     */
    private Map<String, INativeResponse> notifys = Collections.synchronizedMap(new HashMap<String, INativeResponse>());

    public Bridge(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    @Override
    public void receive(HyPRWebView hyView, String json) {

        // In debug mode this decides whether to log the message. A reply that has a responseId, no
        // handlerName and no waiting listener is not logged. If parsing fails, logging stays on.
        if (!GlobalEnv.getInstance().isRelease() && DebugSettingHelper.isDebugOpen()) {
            boolean logFlag = true;
            String handlerName ="";
            try {
                JSONObject jsonObject = (JSONObject) JSONObject.parse(json);
                String responseId = jsonObject.getString("responseId");
                handlerName = jsonObject.getString("handlerName");
                jsonObject.getJSONObject("responseData");
                if (!TextUtils.isEmpty(responseId) && !notifys.containsKey(responseId) && TextUtils.isEmpty(handlerName)) {
                    logFlag = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (logFlag) {
                handlerName = "";
                try {
                    JSONObject msgParams = (JSONObject) JSONObject.parse(json);
                    handlerName = msgParams.getString("handlerName");
                } catch (Throwable e) {

                }
                // Messages for the debug.log handler are left out of the debug panel and the
                // toasts.
                if (!"debug.log".equals(handlerName)) {
                    DeInfoFragment.addString(1, DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| javascript | json="
                            + json);
                    if (DebugSettingHelper.isPrintMsg())
                        ToastUtil.toastSth(hyView.getContext(), DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| javascript | json="
                            + json);
                }
            }
        }

        LogTool.i("TEST", "receive json=" + json + "| thread = " + Thread.currentThread().getName());
        ContextParam param = new ContextParam();
        try {
            JSONObject jsonObject = (JSONObject) JSONObject.parse(json);
            String responseId = jsonObject.getString("responseId");
            String handlerName = jsonObject.getString("handlerName");
            JSONObject responseData = jsonObject.getJSONObject("responseData");
            // A non-empty responseId marks JavaScript's answer to a native request; otherwise the
            // message is a request that JavaScript started.
            if (!TextUtils.isEmpty(responseId)) {
                // Removing rather than reading means each listener fires at most once. A second
                // reply with the same id finds nothing and is passed to pluginManager instead.
                INativeResponse pluginListener = notifys.remove(responseId);
                LogTool.i("TEST..........", "responseId:" + responseId + ".....plugin=" + pluginListener);
                LogTool.i("TEST", "移除 INativeResponse = " + pluginListener);
                if (pluginListener != null) {
                    pluginListener.receive(responseData);
                } else {
                    // A reply with no waiting listener is still forwarded, with the responseId
                    // used as the message id.
                    param.id = responseId;
                    param.data = responseData;
                    param.handlerName = handlerName;
                    param.hyView = hyView;
                    param.bridge = this;
                    pluginManager.receiveMessge(param);
                }
            } else {
                // For requests from JavaScript, the callbackId becomes the id. A later
                // response(id, …) call sends it back as responseId, which lets the JavaScript side
                // match the reply.
                param.id = jsonObject.getString("callbackId");
                param.data = jsonObject.getJSONObject("data");
                param.hyView = hyView;
                param.handlerName = handlerName;
                param.bridge = this;
                pluginManager.receiveMessge(param);
                LogTool.i("TEST", "CALLBACK_ID");
                LogTool.i("TEST", "CALLBACK_ID data:" + param.data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendTo(HyPRWebView hyView, String handlerName, JSONObject json) {
        if (!GlobalEnv.getInstance().isRelease() && DebugSettingHelper.isDebugOpen()) {
            DeInfoFragment.addString(1, DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName="
                    + handlerName + "; json=" + json);
            if (DebugSettingHelper.isPrintMsg())
                ToastUtil.toastSth(hyView.getContext(), DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName="
                    + handlerName + "; json=" + json);
        }
        // A fresh callback id is included, but no listener is registered for it, so any reply
        // carrying it reaches pluginManager through receive.
        String jscode = formatSendMsg(handlerName, getCallbackId(), json);
        evaluateJavascript(jscode, null, hyView, null);
    }

    @Override
    public void sendAll(Project project, String handlerName, JSONObject json) {
        ProjectManager.getInstance();
        // A project whose hybrid id is exactly the string "HybridId" receives no broadcast.
        if ("HybridId".equals(project.getHybridId())) return;
        if (!GlobalEnv.getInstance().isRelease() && DebugSettingHelper.isDebugOpen()) {
            DeInfoFragment.addString(1, DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName="
                    + handlerName + "; json=" + json);
        }
        List<HyPRWebView> hyViews = project.getHyPRWebViewList();
        // Each non-null view gets its own envelope with its own callback id; null entries in the
        // list are skipped.
        for (HyPRWebView hyView : hyViews) {
            if (hyView != null) {
                String jscode = formatSendMsg(handlerName, getCallbackId(), json);
                evaluateJavascript(jscode, null, hyView, null);
            }
        }
    }

    @Override
    public void response(String id, boolean ret, int code, String msg, JSONObject data,
                         HyPRWebView hyView) {
        if (!GlobalEnv.getInstance().isRelease() && DebugSettingHelper.isDebugOpen()) {
            DeInfoFragment.addString(1, DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | ret="
                    + ret + "; code=" + code + "; msg=" + msg + "; data=" + data);
            if (DebugSettingHelper.isPrintMsg())
                ToastUtil.toastSth(hyView.getContext(), DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | ret="
                    + ret + "; code=" + code + "; msg=" + msg + "; data=" + data);
        }
        JSONObject result;
        // A success reply carries only ret and data; a failure reply also carries errcode and
        // errmsg.
        if (ret) {
            result = bridgeData.responseSuccess(id, data);
        } else {
            result = bridgeData.responseFail(id, code, msg, data);
        }
        // The reply object is already a complete envelope, so it goes straight to
        // getInvokeJsString without passing through formatSendMsg.
        evaluateJavascript(getInvokeJsString(result.toString()), null, hyView, null);
    }

    @Override
    public void requestTo(String handlerName, HyPRWebView hyView, INativeResponse response,
                          JSONObject data) {
        if (!GlobalEnv.getInstance().isRelease() && DebugSettingHelper.isDebugOpen()) {
            DeInfoFragment.addString(1, DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName="
                    + handlerName + "; data=" + data);
            if (DebugSettingHelper.isPrintMsg())
                ToastUtil.toastSth(hyView.getContext(), DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName="
                    + handlerName + "; data=" + data);
        }
        // The same id goes into the envelope and is used as the notifys key, so JavaScript's
        // responseId can find this listener.
        String callbackId = getCallbackId();
        String jscode = formatSendMsg(handlerName, callbackId, data);
        evaluateJavascript(jscode, callbackId, hyView, response);
    }

    @Override
    public void sendTo(HyPRWebView hyView, String handlerName, JSONObject data, String javascriptCode) {
        if (!GlobalEnv.getInstance().isRelease() && DebugSettingHelper.isDebugOpen()) {
            DeInfoFragment.addString(1, DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName="
                    + handlerName + "; json=" + data);
            if (DebugSettingHelper.isPrintMsg())
                ToastUtil.toastSth(hyView.getContext(), DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName="
                    + handlerName + "; json=" + data);
        }
        String jscode = formatSendMsg(handlerName, getCallbackId(), data);
        // Custom code is appended after the bridge call, so it runs after _android2js within the
        // same injected function.
        if (!TextUtils.isEmpty(javascriptCode)) {
            jscode = jscode + javascriptCode;
        }
        evaluateJavascript(jscode, null, hyView, null);
    }

    @Override
    public void requestTo(String handlerName, HyPRWebView hyView, INativeResponse response,
                          JSONObject data, String javascriptCode) {
        if (!GlobalEnv.getInstance().isRelease() && DebugSettingHelper.isDebugOpen()) {
            DeInfoFragment.addString(1, DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName="
                    + handlerName + "; data=" + data);
            if (DebugSettingHelper.isPrintMsg())
                ToastUtil.toastSth(hyView.getContext(), DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName="
                    + handlerName + "; data=" + data);
        }
        String callbackId = getCallbackId();
        String jscode = formatSendMsg(handlerName, callbackId, data);
        if (!TextUtils.isEmpty(javascriptCode)) {
            jscode = jscode + javascriptCode;
        }
        evaluateJavascript(jscode, callbackId, hyView, response);
    }

    /**
     * Unlike the other senders, this one runs the script through HyIWebView.evaluateJavascript, so
     * resultCallback receives the value of the whole script. The generated callback id is not
     * registered in notifys.
     */
    @Override
    public void evaluateJavascript(String handlerName, HyPRWebView hyView, JSONObject data, String javascriptCode, final ValueCallback<String> resultCallback) {
        String callbackId = getCallbackId();
        String jscode = formatSendMsg(handlerName, callbackId, data);
        if (!TextUtils.isEmpty(javascriptCode)) {
            jscode = jscode + javascriptCode;
        }
        final String finalJscode = jscode;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the posted task; a null view or a missing inner web view silently
                // skips execution.
                if (hyView != null) {
                    HyIWebView hyIWebView = hyView.getHyWebView();
                    if (hyIWebView != null) {
                        hyIWebView.evaluateJavascript(finalJscode, resultCallback);
                    }
                }
            }
        });
    }

    private String getCallbackId() {
        // Adds "native" before a 36-character random UUID, giving a 42-character id that is unique
        // for practical purposes.
        return ID_PREFIX + UUID.randomUUID().toString();
    }

    /**
     * Builds the envelope, turns it into JSON text and wraps it in the guarded _android2js call,
     * in that order.
     */
    private String formatSendMsg(String handlerName, String callbackId, JSONObject data) {
        JSONObject invokeJs = bridgeData.requestJson(handlerName, callbackId, data);
        String result = json2String(invokeJs);
        return getInvokeJsString(result);
    }

    private void evaluateJavascript(final String JavascriptCode, final String callbackId, final HyPRWebView hyView,
                                    final INativeResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogTool.i("TEST", " evaluate javascript  = " + JavascriptCode);
                // The listener is started and registered before the script is loaded, so a reply
                // to this callbackId can already be matched when receive runs.
                if (response != null) {
                    response.start();
                    LogTool.i("TEST..........", "callbackId:" + callbackId + "..res=" + response);
                    notifys.put(callbackId, response);
                }
                if (hyView != null) {
                    LogTool.i("TEST", "添加 INativeResponse = " + response + "; callbackId" + callbackId);
                    // Wrapping the code in void function(){…}() makes the javascript: URL return
                    // undefined, so loadUrl runs the script without replacing the page with a
                    // result.
                    hyView.loadUrl("javascript:void function(){" + JavascriptCode + "}()");
                }
            }
        });
    }

    private String json2String(JSONObject json) {
        String result = "";
        // A null envelope becomes an empty string, and JavaScript is then called with ''.
        if (json != null) {
            result = json.toString();
        }
        return result;
    }


    /**
     * @return "window.WebViewJavascriptBridge&&WebViewJavascriptBridge._android2js&&
     * WebViewJavascriptBridge._android2js('%s');"
     */
    private String getInvokeJsString(String json) {
        // The && chain makes the call only when both the bridge object and its _android2js method
        // exist, so pages without the bridge do nothing.
        return "window.WebViewJavascriptBridge&&WebViewJavascriptBridge._android2js&&WebViewJavascriptBridge._android2js"
                + String.format("('%s')", doubleEscapeString(json)) + ";";
    }

    /**
     * 对要传递到js的参数进行特殊字符处理
     */
    private String doubleEscapeString(String javascript) {
        // Escapes the JSON text so it can sit inside a single-quoted JavaScript literal. For
        // example, a'b\ becomes a\'b\\. Backslashes the JSON already contains are doubled, so the
        // literal gives back the original JSON. Null or empty input is returned as is.
        if (!TextUtils.isEmpty(javascript)) {
            int length = javascript.length();
            // The initial capacity covers the worst case, where every character gains a backslash.
            StringBuilder filtered = new StringBuilder(length * 2);
            char c;
            for (int i = 0; i < length; i++) {
                c = javascript.charAt(i);
                switch (c) {
                    case '\'':
                        filtered.append('\\').append(c);
                        break;
                    case '\\':
                        filtered.append('\\');
                        filtered.append('\\');
                        break;
                    case '\n':
                        filtered.append("\\n");
                        break;
                    case '\f':
                        filtered.append("\\f");
                        break;
                    case '\r':
                        filtered.append("\\r");
                        break;
                    default:
                        filtered.append(c);
                }
            }
            return filtered.toString();
        }
        return javascript;
    }

}
