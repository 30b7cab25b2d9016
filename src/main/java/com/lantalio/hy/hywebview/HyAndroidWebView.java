/*
 * Wraps the platform WebView behind the HyIWebView interface and injects a JavaScript bridge into
 * each page. createView must run first: it builds and configures the WebView, installs the two
 * private client classes and handles downloads by handing the URL to an external app. Page
 * callbacks from those clients go to the registered listeners, the request filters of the
 * Intercepter, and the JsInjector state machine. JsInjector re-injects the bridge script until the
 * page reports it is ready. Page-to-native messages arrive through a prompt or a named JavaScript
 * interface, and both are gated by the same host check.
 */
package com.lantalio.hy.hywebview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.context.WebViewStateListener;
import com.lantalio.hy.debug.DebugSettingHelper;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.filter.Intercepter;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.QunarWebResourceResponse;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HyAndroidWebView implements HyIWebView {

    /**
     * Null until createView runs, so every method that dereferences it needs createView to have
     * been called first.
     */
    private WebView oriWebView = null;
    private IBridge ibridge = null;
    private boolean SDK_17_FLG = false;
    private static int appCacheMaxSize = 8*1024*1024;
    private List<WebViewStateListener> listeners = new ArrayList<WebViewStateListener>();
    private Intercepter intercepter = null;
    /**
     * Set to the Activity in createView; the download listener casts it back to Activity to finish
     * it.
     */
    private Context context;
    private WebSettings settings = null;
    /**
     * Last known top-level URL; it is refreshed by the load methods and passed to each filter as
     * the context for resource requests.
     */
    private String url;
    /**
     * Volatile because onPageStarted writes it on the UI thread while _js2android reads it on the
     * JavaScript bridge thread.
     */
    private volatile String pageUrl;
    private JsInjector jsInjector;
    private OriginalWebChromeClient chromeClient = null;
    public static boolean hasL = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    public static boolean moreThanJELLY_BEAN_MR2 = android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;

    public HyAndroidWebView() {
        super();
        SDK_17_FLG = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    @Override
    public View createView(Activity activity) {
        // The WebView is built from the activity itself, so dialogs and the download intents use
        // an Activity context.
        context = activity;
        oriWebView = new WebView(activity);
        if(FlickerPhone.isFlickerPhone()) {
            oriWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        settings = oriWebView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSavePassword(false);
        settings.setSupportZoom(true);
        // Below KitKat a database path has to be given explicitly for Web SQL storage to work, so
        // it points at the app's private databases directory.
        settings.setAllowFileAccess(true);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            settings.setDatabasePath("/data/data/"+ oriWebView.getContext().getPackageName() +"/databases/");
        }
        File cacheDir = getContext().getCacheDir();
        if (cacheDir != null) {
            String appCachePath = getContext().getCacheDir().getAbsolutePath();
        }
        // Built-in zoom controls are switched on only for API 11 to 15; on all other levels pinch
        // zoom is still allowed by setSupportZoom, but the controls are hidden.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB
                && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            settings.setBuiltInZoomControls(true);
        } else {
            settings.setBuiltInZoomControls(false);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        // Both arguments are ignored by these setters, which always install the private client
        // classes.
        setHyWebViewChromeClient(null);
        setHyWebViewClient(null);

        oriWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype, long contentLength) {
                // Every download is opened as a VIEW intent for the URL, and the current activity
                // is then finished.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                List<ResolveInfo> resolveInfos = getContext().getPackageManager().queryIntentActivities(intent, 0);
                String targetPackageName = null;
                boolean system = false;
                // Picks an app to take the URL. The first entry whose hidden "system" flag reads
                // true is launched at once. Otherwise the last entry whose class or package name
                // contains "browser" or "chrome" is chosen.
                for(ResolveInfo resolveInfo : resolveInfos) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    try {
                        // The flag is read through reflection. Because it is declared outside the
                        // loop, a failed read keeps the value from the previous entry, and on the
                        // first entry it stays false.
                        Field field = resolveInfo.getClass().getDeclaredField("system");
                        system = field.getBoolean(resolveInfo);
                    } catch (Exception e) {

                    }
                    if(system) {
                        intent.setPackage(packageName);
                        getContext().startActivity(intent);
                        ((Activity)getContext()).overridePendingTransition(0, 0);
                        ((Activity)getContext()).finish();
                        ((Activity)getContext()).overridePendingTransition(0, 0);
                        return;
                    } else {
                        String clazzName = resolveInfo.activityInfo.name;
                        if(clazzName.contains("browser") || clazzName.contains("chrome") || packageName.contains("browser") || packageName.contains("chrome")) {
                            targetPackageName = packageName;
                        }
                    }
                }
                // When no browser-like entry matched, the intent stays implicit and the system
                // chooser or default handler decides.
                if(targetPackageName != null) {
                        intent.setPackage(targetPackageName);
                }
                getContext().startActivity(intent);
                ((Activity)getContext()).overridePendingTransition(0, 0);
                ((Activity)getContext()).finish();
                ((Activity)getContext()).overridePendingTransition(0, 0);

            }
        });
        return oriWebView;
    }

    private Context getContext() {
        return context;
    }

    @TargetApi(19)
    @Override
    public void setDebugable(boolean debugable) {
        // Remote debugging of WebView contents exists only from KitKat, so on older levels this
        // call does nothing.
        boolean moreThanKITKAT = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
        if(moreThanKITKAT) {
            WebView.setWebContentsDebuggingEnabled(debugable);
        }
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            oriWebView.setLayerType(layerType, paint);
        }
    }

    @Override
    public void loadUrl(String url) {
        // getUrl may still report the previous page right after loadUrl. The cached URL takes the
        // WebView's value when it is non-empty, otherwise it keeps the old one, and it falls back
        // to the argument only if that contains "http".
        oriWebView.loadUrl(url);
        this.url = TextUtils.isEmpty(oriWebView.getUrl()) ?  this.url : oriWebView.getUrl();
        if(TextUtils.isEmpty(this.url) && url.contains("http")) {
            this.url = url;
        }
    }

    @Override
    public String getTitle() {
        return oriWebView.getTitle();
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data,
            String mimeType, String encoding, String historyUrl) {
        oriWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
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
    public void setHyWebViewClient(Object wvclient) {
        oriWebView.setWebViewClient(new OriginalWebViewClient());
    }

    @Override
    public void setHyWebViewChromeClient(Object webChromeClient) {
        chromeClient = new OriginalWebChromeClient();
        oriWebView.setWebChromeClient(chromeClient);
    }

    @Override
    public void addJavascriptInterface(Object obj, String interfaceName, final HyPRWebView hyView) {
        // Below API 17 no interface is exposed at all, so on those devices bridge messages can
        // only travel through the prompt path.
        if(!SDK_17_FLG) {
            return;
        }
        // The obj and interfaceName arguments are ignored; the exposed object is always an
        // ExposedJsApi under a fixed script name, and it is added only once setBridge has stored a
        // bridge.
        if(ibridge != null) {
            ExposedJsApi ejsapi = new ExposedJsApi(ibridge, hyView);
            oriWebView.addJavascriptInterface(ejsapi, "WebViewJavascriptBridgeNative");
        }
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        oriWebView.getSettings().setJavaScriptEnabled(flag);
    }

    @Override
    public void setCacheMode(int mode) {
        oriWebView.getSettings().setCacheMode(mode);
    }

    @Override
    public View getWebView() {
        return oriWebView;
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
    public void postUrl(String url, byte[] postData) {
        oriWebView.postUrl(url, postData);
        this.url = TextUtils.isEmpty(oriWebView.getUrl()) ? this.url : oriWebView.getUrl();
        if(TextUtils.isEmpty(this.url) && url.contains("http")) {
            this.url = url;
        }
    }
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        oriWebView.loadUrl(url, additionalHttpHeaders);
        this.url = TextUtils.isEmpty(oriWebView.getUrl()) ? this.url : oriWebView.getUrl();
        if(TextUtils.isEmpty(this.url) && url.contains("http")) {
            this.url = url;
        }
    }
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // Below KitKat the script is not run and resultCallback is never invoked.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            oriWebView.evaluateJavascript(script, resultCallback);
        }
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
    public void onResume() {
        oriWebView.onResume();
    }
    @Override
    public void onPause() {
        oriWebView.onPause();
    }
    @Override
    public void clearViewStatus() {
        // Stops loading and clears transient view state, but leaves the WebView usable, unlike
        // onDestory.
        if(oriWebView != null) {
            oriWebView.clearAnimation();
            oriWebView.stopLoading();
            oriWebView.destroyDrawingCache();
            oriWebView.clearFocus();
            oriWebView.cancelLongPress();
            oriWebView.clearDisappearingChildren();
        }
    }
    @Override
    public void setBridge(IBridge bridge, String setupHelper, HyPRWebView hyView) {
        // The bridge must be stored before addJavascriptInterface runs, because that method
        // returns without exposing anything while ibridge is null.
        ibridge = bridge;
        addJavascriptInterface(null, null, hyView);
        // JsInjector throws on an empty setupHelper. The exception is caught here, so jsInjector
        // keeps its previous value, which is null on first use, and no injection happens.
        try {
            if(ibridge != null)
                jsInjector = new JsInjector(setupHelper, ibridge, hyView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void setIntercepter(Intercepter intercepter) {
        this.intercepter = intercepter;
    }
    @Override
    public Intercepter getIntercepter() {
        return intercepter;
    }
    @Override
    public void removeWebViewStateListener(WebViewStateListener listener) {
        listeners.remove(listener);
    }
    @Override
    public void addWebViewStateListener(WebViewStateListener listener) {
        listeners.add(listener);
    }
    @Override
    public String getUserAgent() {
        return oriWebView.getSettings().getUserAgentString();
    }
    @Override
    public void setUserAgent(String userAgent) {
        oriWebView.getSettings().setUserAgentString(userAgent);
    }
    @Override
    public void appendUserAgent(String userAgent){
        String userAgentNew = oriWebView.getSettings().getUserAgentString();
        // The suffix is appended with no separator, so callers must supply any leading space
        // themselves.
        userAgentNew = userAgentNew + userAgent;
        oriWebView.getSettings().setUserAgentString(userAgentNew);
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
        oriWebView.setBackgroundColor(color);
    }
    @Override
    public void onDestory() {
        if(oriWebView != null) {
            // Loading a blank page first stops the current page's scripts and timers before
            // teardown.
            oriWebView.loadUrl("about:blank");
            // Pending alert, confirm or prompt results are confirmed so the page's script thread
            // is not left waiting on a dialog that will never close.
            if (chromeClient != null) {
                chromeClient.destroy();
            }
            oriWebView.destroy();
        }
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        return false;
    }

    /**
     * WebChrome client
     * */
    private class OriginalWebChromeClient extends WebChromeClient {

        /**
         * Hold the most recent dialog results so destroy can release them. They are not cleared
         * after the user answers.
         */
        private JsResult jsResult = null;
        private JsPromptResult jsPromptResult = null;

        public OriginalWebChromeClient() {
            super();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                GeolocationPermissions.Callback callback) {
            // Geolocation is granted only to origins that pass the bridge host check, and the
            // third argument false means the decision is not remembered across requests.
            callback.invoke(origin, isBridgeAllowed(origin), false);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress drives injection: JsInjector starts injecting once progress passes its
            // threshold.
            if(jsInjector != null) {
                jsInjector.progress(newProgress);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // A prompt that carries a bridge marker in its default value is consumed and confirmed
            // silently, with no dialog, and only for pages on allowed hosts. Any other prompt is
            // reported to listeners and then falls back to the default handling.
            if(jsInjector != null && isBridgeAllowed(url) && jsInjector.isBridgeMsg(defaultValue, message)) {
                result.confirm();
                return true;
            }
            if (listeners != null) {
                for (WebViewStateListener listener : listeners) {
                    listener.onJsPrompt(view, url);
                }
            }
            jsPromptResult = result;
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                final JsResult result) {
            // The native alert dialog replaces the default one; canceling it with Back cancels the
            // JsResult, so script code blocked in alert resumes either way.
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok,
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            result.confirm();
                        }
                    });
            builder.setOnCancelListener(new AlertDialog.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    result.cancel();
                }
            });
            jsResult = result;
            builder.setCancelable(true);
            builder.create();
            builder.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                final JsResult result) {
            // OK confirms and both Cancel and Back cancel, so window.confirm returns true only
            // when OK is pressed.
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok,
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            result.confirm();
                        }
                    });
            builder.setNegativeButton(android.R.string.cancel,
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            result.cancel();
                        }
                    });
            builder.setOnCancelListener(new AlertDialog.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    result.cancel();
                }
            });
            jsResult = result;
            builder.setCancelable(true);
            builder.create();
            builder.show();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url,
                String message, JsResult result) {
            // Only recorded so destroy can confirm it; the default beforeunload handling is kept.
            jsResult = result;
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (listeners != null) {
                for (WebViewStateListener listener : listeners) {
                    listener.onReceivedTitle(view, title);
                }
            }
        }

        public void destroy() {
            if (jsPromptResult != null) {
                jsPromptResult.confirm();
            }

            if(jsResult != null) {
                jsResult.confirm();
            }
        }

    }

    /**
     * Runs for each sub-resource request. The filters are asked in order and the first non-null
     * response wins; if none answers, or no Intercepter is set, the result is null and the WebView
     * loads the resource itself.
     */
    @TargetApi(21)
    private WebResourceResponse getWebResourceResponse(WebView view, String url) {
        WebResourceResponse response = null;
        if(intercepter != null) {
            QunarWebResourceResponse webResourceResponse = null;
            for(IFilter filter : intercepter.getFilters()){
                webResourceResponse = filter.shouldInterceptRequest(view, url, HyAndroidWebView.this.url);
                if(webResourceResponse != null){
                    break;
                }
            }
            if(webResourceResponse != null){
                response = new WebResourceResponse(
                        webResourceResponse.getMimeType(),
                        webResourceResponse.getEncoding(),
                        webResourceResponse.getData()
                );
                // Custom response headers can only be attached on Lollipop and above; on older
                // levels just the MIME type, encoding and body are passed.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    Map<String, String> responseHeader = webResourceResponse.getResponseHeaders();
                    if(responseHeader != null){
                        response.setResponseHeaders(responseHeader);
                    }
                }
            }
        }
        return response;
    }

    /**
     * WebView client
     * **/
    private class OriginalWebViewClient extends WebViewClient {

        /**
         * Phones without a dialer, mail or SMS app would throw here; the exception is only logged,
         * so the link simply does nothing.
         */
        private void startActivitySafely(Context ctx, Intent intent) {
            try {
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        @TargetApi(11)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = getWebResourceResponse(view, url);
            if(response == null){
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Recorded before listeners and the injector run, so _js2android calls made by the new
            // page are checked against the new URL.
            pageUrl = url;
            if (listeners != null) {
                for (WebViewStateListener listener : listeners) {
                    listener.onPageStarted(view, url);
                }
            }
            LogTool.i("WZW onPageStarted", url);
            if(jsInjector != null) {
                jsInjector.start(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (listeners != null) {
                for (WebViewStateListener listener : listeners) {
                    listener.onPageStopped(view, url);
                }
            }
            LogTool.i("WZW onPageFinished", url);
            if(jsInjector != null) {
                jsInjector.finish();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (listeners != null) {
                for (WebViewStateListener listener : listeners) {
                    listener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Certificate errors abort the load in release builds or when debug settings are off.
            // Only a debug build with debug on and the HTTPS switch off lets the load proceed past
            // the error.
            if (GlobalEnv.getInstance().isRelease() || !DebugSettingHelper.isDebugOpen()) {
                handler.cancel();
            } else {
                if (DebugSettingHelper.isHttpsOpen()) {
                    handler.cancel();
                } else {
                    handler.proceed();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogTool.i("TEST", "shouldOverrideUrlLoading:" + url);
            // Any filter that returns true consumes the navigation before scheme handling starts.
            if(intercepter != null) {
                for(IFilter filter : intercepter.getFilters()) {
                    if(filter.shouldOverrideUrlLoading(view, url)) {
                        return true;
                    }
                }
            }
            Uri uri = Uri.parse(url);
            if("tel".equalsIgnoreCase(uri.getScheme())){
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivitySafely(view.getContext(), intent);
            } else if ("mailto".equalsIgnoreCase(uri.getScheme())) {
                Intent i = new Intent(Intent.ACTION_VIEW,uri);
                startActivitySafely(view.getContext(), i);
            } else if("sms".equalsIgnoreCase(uri.getScheme())) {
                String sms_query[] = url.split("&body=",2);
                String sms_phone = sms_query[0].replaceFirst("(?i)sms:","smsto:").replaceFirst("(^smsto://)","smsto:");
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(sms_phone));
                if(sms_query.length > 1 && !TextUtils.isEmpty(sms_query[1])) {
                    i.putExtra("sms_body", sms_query[1]);
                }
                startActivitySafely(view.getContext(), i);
            }else if("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())){
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }
    }

    /**
     * JavaScript接口类
     * */
    private class ExposedJsApi {
        private IBridge ejBridge = null;
        private HyPRWebView hyView = null;

        public ExposedJsApi(IBridge ibridge, final HyPRWebView hyView) {
            ejBridge = ibridge;
            this.hyView = hyView;
        }
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void _js2android(final String json) {
            // Messages from script are dropped unless the page that started last passes the host
            // check, so a page on another host cannot reach the bridge through this interface.
            if (!isBridgeAllowed(pageUrl)) {
                return;
            }
            ejBridge.receive(this.hyView, json);
        }
    }

    /**
     * Injects the bridge script into each allowed page and confirms it has run. Status moves INIT
     * to START on page start, to INJECTING once progress passes limitNum, and to READY when the
     * page echoes "true|pageIndex". If the page finishes before a confirmation arrives, the raw
     * script is loaded once more and READY is forced.
     */
    private class JsInjector {

        private String jsBridge;
        private IBridge ibridge;
        private final String locationCheckCodeForJs;

        /**
         * Increments for each allowed page start; it tags every injection so a late reply from an
         * earlier page cannot mark the current page ready.
         */
        private int pageIndex = 0;

        private final int INIT = 0;
        private int status = INIT;
        private final int START = 1;
        private final int INJECTING = 3;
        private final int FINISH = 4;
        private final int READY = 5;
        private final String readyName = "__WebViewJavascriptBridgeReady__";
        private final String jsReadyProtocol = "__jsbridgeready__";
        /**
         * Progress threshold for the first injection: above API 18 injection starts once progress
         * exceeds 9, on older levels once it exceeds 39.
         */
        private int limitNum = moreThanJELLY_BEAN_MR2? 9 : 39;
        private final boolean SDK_19_FLG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        private HyPRWebView hyView = null;

        public JsInjector(String localJsBridge, IBridge bridge, HyPRWebView hyWebView) throws Exception {
            if(!TextUtils.isEmpty(localJsBridge)) {
                this.jsBridge = localJsBridge;
                ibridge = bridge;
                hyView = hyWebView;
                // The wrapper runs the bridge only when the document is not about:blank and stores
                // that outcome in the global ready flag, so the reply to a blank document reads
                // "false|n".
                locationCheckCodeForJs = ";(function(){" +
                        "var fuck=(location.href!=='about:blank');" +
                        "if(fuck){" + localJsBridge + "}" +
                        "__WebViewJavascriptBridgeReady__=fuck})();";
            } else {
                throw new Exception("jsBridge string is empty");
            }
        }

        private String getInjectJs() {
            return "javascript:" + locationCheckCodeForJs;
        }

        @TargetApi(19)
        private void injectAfter19() {
            // Returns the ready flag joined to the current pageIndex by "|"; evaluateJavascript
            // hands back that string JSON-quoted, for example "\"true|3\"".
            String uri = ";(function(){" +
                                locationCheckCodeForJs +
                                " return __WebViewJavascriptBridgeReady__+'|"
                                 + pageIndex + "'})()";
            oriWebView.evaluateJavascript(
                    uri,
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            changeStatus(-1, s);
                        }
                    });
        }

        private void injectWithCheck() {
            status = INJECTING;
            if (SDK_19_FLG) {
                try {
                    injectAfter19();
                } catch (Exception e) {
                    e.printStackTrace();
                    injectBefore19();
                }
            } else {
                injectBefore19();
            }
        }

        private void injectBefore19() {
            // Pre-KitKat there is no return channel, so the result is sent back as a prompt whose
            // default value is the ready protocol marker; onJsPrompt routes it to isBridgeMsg and
            // then to checkJsReturnValue.
            String uri = getInjectJs() +
                         ";void(prompt(__WebViewJavascriptBridgeReady__+'|"
                          + pageIndex + "','" + jsReadyProtocol + "'))";
            oriWebView.loadUrl(uri);
        }

        /**
         * Synchronized because progress ticks and evaluateJavascript replies both enter here.
         * Nothing happens once the status is READY; a progress value of -1 marks a script reply
         * rather than a progress tick.
         */
        private synchronized void changeStatus(int progressNum, String s) {
            if(status <= FINISH) {
                if (progressNum > -1) {
                    LogTool.i("WZW", "changeStatus:" + progressNum + " status:" + status);
                    // Only the first qualifying progress tick starts injecting; later ticks see
                    // INJECTING and do nothing.
                    if (status == START) {
                        injectWithCheck();
                    }
                } else {
                    checkJsReturnValue(s);
                }
            }
        }

        private void checkJsReturnValue(String s) {
            LogTool.i("WZW", "checkJsReturnValue:" + s + " status:" + status +" pageIndex:"+pageIndex);
            if(status >= INJECTING) {
                if(s == null) {
                    s = "false|0";
                }
                // Quotes are stripped and the text split on "|". For example "\"true|3\"" becomes
                // ["true","3"], which is READY only if pageIndex is 3. Anything with fewer than
                // two parts counts as "false|0".
                String[] res = s.replaceAll("\"", "").split("\\|");
                if(res.length < 2) {
                    res = new String[]{"false", "0"};
                }
                LogTool.i("WZW", "return value res0:" + res[0] + " res1:" + res[1]);
                if("true".equals(res[0]) && String.valueOf(pageIndex).equals(res[1])) {
                    status = READY;
                } else if(status == FINISH) {
                    lastInject();
                }
                // While the page is still loading, each failed check triggers another injection,
                // so retries continue until a matching reply arrives or the page finishes.
                if(status != READY) {
                    injectWithCheck();
                }
                LogTool.i("WZW", "checkJsReturnValue end:" + status);
            }
        }

        private void lastInject() {
            oriWebView.loadUrl("javascript:" + jsBridge);
            status = READY;
        }

        public void start(String url) {
            LogTool.i("WZW", "pagestart:" + url);
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // Injection is armed when the host restriction is off or the host is the fixed domain
            // or one of its subdomains; otherwise status returns to INIT, which makes progress and
            // finish ignore this page.
            if(!isLimitQuarDomen() || (!(TextUtils.isEmpty(host) || !(host.equals("vallalia.com") || host.endsWith(".vallalia.com"))))) {
                status = START;
                pageIndex++;
                LogTool.i("WZW", "pagestart after pageIndex:"+pageIndex);
            } else {
                status = INIT;
            }
        }

        public void progress(int progressNum) {
            LogTool.i("WZW", "progress function:" + progressNum + "  status:" + status);
            if(status > INIT && progressNum > limitNum) {
                changeStatus(progressNum, null);
            }
        }

        public boolean isBridgeMsg(String defaultValue, String message) {
            boolean isBridgeMsg = false;
            LogTool.i("WZW", "defaultValue:" + defaultValue + " isBridgeMsg:" + message);
            // "__bridge__" carries a page-to-native message, while the ready protocol marker
            // carries an injection reply; any other default value is left to the normal prompt
            // dialog.
            if("__bridge__".equals(defaultValue)) {
                ibridge.receive(hyView, message);
                isBridgeMsg = true;
            } else if(jsReadyProtocol.equals(defaultValue)) {
                checkJsReturnValue(message);
                isBridgeMsg = true;
            }
            return isBridgeMsg;
        }

        public void finish() {
            LogTool.i("WZW", "pagefinish start:" + status);
            // If progress never passed the threshold, nothing was injected yet, so the bridge is
            // loaded once directly. If an injection is in flight, FINISH lets its reply decide
            // between READY and a final load.
            if(status == START) {
                lastInject();
            } else if(status == INJECTING) {
                status = FINISH;
            }
            LogTool.i("WZW", "pagefinish end:" + status);
        }
    }

    /**
     * True in release builds, when debug settings are off, or when the debug domain switch is on.
     * Only a debug build with debug on and that switch off lifts the host restriction.
     */
    private boolean isLimitQuarDomen() {
        return GlobalEnv.getInstance().isRelease() || !DebugSettingHelper.isDebugOpen() || DebugSettingHelper.isQunarDomen();
    }

    private boolean isBridgeAllowed(String pageUrl) {
        if (!isLimitQuarDomen()) {
            return true;
        }
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        // The host must equal the domain or end with a dot followed by it. For example
        // "m.<domain>" passes, while a host that only ends with the same letters and has no dot
        // before them does not.
        String host = Uri.parse(pageUrl).getHost();
        return !TextUtils.isEmpty(host) && (host.equals("vallalia.com") || host.endsWith(".vallalia.com"));
    }
}
