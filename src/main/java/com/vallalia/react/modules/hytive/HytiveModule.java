/*
 * A React Native module named "Hytive" that turns navigation requests into custom-scheme URLs and
 * starts ACTION_VIEW intents from the current activity. open builds an open URL from url, name,
 * type, data and navigation. back and backTo build back URLs. back starts its intent for a result
 * with REQUEST_CODE. The listener registered in the constructor then finishes the current activity
 * when that result arrives. Each method reports to the callback with a map holding "ret", plus
 * "errmsg" on failure.
 */
package com.vallalia.react.modules.hytive;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.vallalia.react.utils.ArgumentsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HytiveModule extends ReactContextBaseJavaModule {
    private static final String HYTIVE_NAME = "Hytive";
    private static final String OPEN_URL = "qunarhyaphonehotelugcsleep://hy?";
    private static final String BACK_URL = "qunarhyaphonehotelugcsleep://hyback?";
    /**
     * Only back() uses this code, so the activity result listener reacts only to screens opened by
     * back().
     */
    private static final int REQUEST_CODE = 21;

    public HytiveModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registered once per module instance. It ignores the result code and data and closes
        // whichever activity is current when request 21 returns.
        reactContext.addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == REQUEST_CODE) {
                    if (getCurrentActivity() != null) {
                        getCurrentActivity().finish();
                    }
                }
            }
        });
    }

    @Override
    public String getName() {
        return HYTIVE_NAME;
    }

    @ReactMethod
    public void back(ReadableMap back_param, Callback callback)
    {
        if (back_param == null) {
            onFailed(callback, "参数不能为空");
            return;
        }

        // Stays empty when the map converts to null, which yields an empty "data=" parameter.
        String data = "";

        JSONObject paramJson = ArgumentsUtil.fromMapToJson(back_param);
        if (paramJson != null) {
            data = paramJson.toJSONString();
        }

        // The JSON is percent-encoded, like the url and navigation values in
        // open().
        String urlString = BACK_URL + "data=" + Uri.encode(data);

        Uri uri = Uri.parse(urlString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Uses startActivityForResult, not startActivity, so that onActivityResult later fires
        // with REQUEST_CODE and closes this screen.
        getCurrentActivity().startActivityForResult(intent, REQUEST_CODE);

        // Success means the intent was started, not that the target handled it.
        onSucess(callback);
    }

    @ReactMethod
    public void backTo (ReadableMap back_param, Callback callback) {
        if (back_param == null) {
            onFailed(callback, "参数不能为空");
            return;
        }

        JSONObject paramJson = ArgumentsUtil.fromMapToJson(back_param);
        // A missing name comes back null, and TextUtils.isEmpty treats it like "". A missing data
        // simply leaves the data parameter off the URL.
        String name = paramJson.getString("name");
        JSONObject data = paramJson.getJSONObject("data");

        if (!TextUtils.isEmpty(name)) {
            String urlString = BACK_URL + "name=" + Uri.encode(name);
            if (data != null) {
                urlString = urlString + "&data=" + Uri.encode(data.toJSONString());
            }

            Uri uri = Uri.parse(urlString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getCurrentActivity().startActivity(intent);

            onSucess(callback);
        } else {
            onFailed(callback, " name is null");
        }
    }

    @ReactMethod
    public void close () {
        if (getCurrentActivity() != null) {
            getCurrentActivity().finish();
        }
    }

    @ReactMethod
    public void open (ReadableMap webview_param, Callback callback) {
        if (webview_param == null) {
            onFailed(callback, "参数不能为空");
            return;
        }

        JSONObject paramJson = ArgumentsUtil.fromMapToJson(webview_param);
        StringBuilder urlString = new StringBuilder();
        urlString.append(OPEN_URL);

        // At least one of url or name is required. A map with only type or data fails here before
        // any intent is built.
        if (!paramJson.containsKey("url") && !paramJson.containsKey("name")) {
            onFailed(callback, "url 和 name 不能同时为null");
            return;
        }

        // Parameters are appended in a fixed order: url, name, type, data, navigation. Each one
        // after url is prefixed with "&".
        if (paramJson.containsKey("url")) {
            String url = paramJson.getString("url");
            String encodedUrl = null;
            try {
                // url and navigation are percent-encoded so their own '&' and '=' cannot split the
                // outer query, for example "a?b=1&c=2" becomes "a%3Fb%3D1%26c%3D2". name, type and
                // data are percent-encoded as well.
                encodedUrl = URLEncoder.encode(url, "UTF-8");
                urlString.append("url=" + encodedUrl);
            } catch (UnsupportedEncodingException e) {
                onFailed(callback, "encode url exception");
                return;
            }
        }
        if (paramJson.containsKey("name")) {
            String name = paramJson.getString("name");
            urlString.append("&name=" + Uri.encode(name));
        }
        if (paramJson.containsKey("type")) {
            String type = paramJson.getString("type");
            urlString.append("&type=" + Uri.encode(type));
        }
        if (paramJson.containsKey("data")) {
            // data and navigation must be JSON objects. Each is serialised with toJSONString
            // before encoding.
            JSONObject data = paramJson.getJSONObject("data");
            urlString.append("&data=" + Uri.encode(data.toJSONString()));
        }
        if (paramJson.containsKey("navigation")) {
            JSONObject navigation = paramJson.getJSONObject("navigation");

            try {
                // URLEncoder turns spaces into "+", while Uri.encode used for name, type and data
                // turns them into "%20".
                String encodedNavi = URLEncoder.encode(navigation.toJSONString(), "UTF-8");
                urlString.append("&navigation=" + encodedNavi);
            } catch (UnsupportedEncodingException e) {
                onFailed(callback, "encode url exception");
                return;
            }
        }

        Uri uri = Uri.parse(urlString.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getCurrentActivity().startActivity(intent);

        onSucess(callback);
    }

    /**
     * Sends {"ret": true}. A null callback is skipped quietly.
     */
    private void onSucess (Callback callback) {
        if (callback != null) {
            WritableMap writableMap = new WritableNativeMap();
            writableMap.putBoolean("ret", true);
            callback.invoke(writableMap);
        }
    }

    /**
     * Sends {"ret": false, "errmsg": errmsg}. A null callback is skipped quietly.
     */
    private void onFailed (Callback callback, String errmsg) {
        if (callback != null) {
            WritableMap writableMap = new WritableNativeMap();
            writableMap.putBoolean("ret", false);
            writableMap.putString("errmsg", errmsg);
            callback.invoke(writableMap);
        }
    }
}
