/*
 * Declares the web view operations that HyPRWebView delegates to: loading and navigation, history,
 * user agent, state listeners, the filter Intercepter, the JS bridge, settings and lifecycle
 * calls. HyPRWebView holds its HyWebView child through this type and forwards most of its public
 * calls to it. It guards many of them with its own destroyed flag before they reach the
 * implementation.
 */
package com.lantalio.hy.hywebview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;

import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.context.WebViewStateListener;
import com.lantalio.hy.filter.Intercepter;

import java.util.Map;

public interface HyIWebView {

    int getContentHeight();
    void setHyWebViewClient (Object client);
    void setHyWebViewChromeClient (Object client);

    /**
     * 添加JSInterface
     *
     * @param object
     * @param name
     */
    void addJavascriptInterface(Object object, String name, HyPRWebView webView);
    /**
     * 加载url资源
     *
     * @param url
     */
    void loadUrl(String url);
    void loadUrl(String url, Map<String, String> extraHeaders);
    void postUrl(String url, byte[] postData);
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String history);
    /**
     * Called with the JS code to run and a callback that receives its string result.
     */
    void evaluateJavascript(String jsUrl, ValueCallback<String> evaluateJavascriptCallBack);
    void setDebugable(boolean form);
    void reload();
    boolean canGoBack();
    void goBack();
    boolean canGoForward();
    void goForward();
    void setLayerType(int layerType, Paint paint);
    void setCacheMode(int mode);
    void saveState(Bundle outState);
    void restoreState(Bundle savedInstanceState);
    /**
     * HyPRWebView calls this once, as the last step of its own onDestory, after removing its child
     * views.
     */
    void onDestory();
    boolean onNewIntent (Intent intent);
    void clearViewStatus();
    void appendUserAgent(String ua);
    void setUserAgent (String ua);
    String getUserAgent();
    String getUrl();
    String getOriginalUrl();
    String getTitle ();
    void clearHistory ();
    void onPause ();
    void onResume ();
    float getScale ();
    void addWebViewStateListener(WebViewStateListener listener);
    void removeWebViewStateListener(WebViewStateListener listener);
    /**
     * HyPRWebView calls this again after every addFilter and removeFilter, always passing the same
     * Intercepter instance it created in init.
     */
    void setIntercepter (Intercepter intercepter);

    /**
     * HyPRWebView passes the project's bridge, the bridge script text read from assets (empty if
     * the asset could not be opened) and itself, from setProject.
     */
    void setBridge(IBridge bridge, String bridgeJs, HyPRWebView hyPRWebView);
    Intercepter getIntercepter();
    void setBackgoundColor (int color);
    void setJavaScriptEnabled(boolean enabled);
    View getWebView();
    View createView(Activity activity);

}
