package com.lantalio.hy.constants;

/**
 * Holds string constants shared across the hybrid module; nothing is computed here.
 */
public class HyConstants {

    /** assets 的 根目录 */
    public static final String ASSETS_ROOT = "hybrid";

    /** webView 的 js 桥梁接口*/
    public static final String WEBVIEW_JS_BRIDGE = "WebViewJavascriptBridgeNative";

}
