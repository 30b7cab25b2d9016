/*
 * Routes an incoming intent to a web page and then always finishes itself. A "push" action extra
 * brings the topmost web activity tracked by HyActivityManager back to the front, or starts
 * MainActivity when there is none. A data URI with host "hy" is turned by getStringByUri into a
 * JSON params string, which HyActivityManager uses to open a page. Host "hyback" either returns to
 * a named web view after a short delay or passes the parsed "data" JSON to the top activity's
 * targetClosed. Every path through onCreate calls finish(), including a missing intent, a missing
 * URI and an unknown host.
 */
package com.lantalio.hotel.ugc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.HyActivityManager;
import com.lantalio.atom.browser.HyWebBaseActivity;
import com.lantalio.atom.browser.project.ParseScheme;
import com.lantalio.hy.util.LogTool;
import com.lantalio.tools.log.QLog;

public class SchemeParseActivity extends Activity {

    private static final String TAG = SchemeParseActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getStringExtra("action");
            // The "push" check runs before any URI handling, and the return below means a push
            // intent's data URI is never read.
            if (!TextUtils.isEmpty(action) && action.equals("push")) {
                HyWebBaseActivity ac = HyActivityManager.getInstance().getTopActivity();
                if (ac != null) {
                    //启动Ac
                    Class<?> cls = ac.getClass();
                    Intent gotoIntent = new Intent(this, cls);
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of that class
                    // and drops the activities above it. The page then gets the "push" extra
                    // through a new intent rather than being recreated.
                    gotoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    gotoIntent.putExtra("action", "push");
                    startActivity(gotoIntent);
                    finish();
                } else {
                    //启动home
                    Intent mainActivity = new Intent(this, MainActivity.class);
                    startActivity(mainActivity);
                    finish();
                }
                return;
            }
            Uri uri = intent.getData();
            if (uri != null) {
                String host = uri.getHost();
                if ("hy".equals(host)) {
                    Bundle bundle = new Bundle();
                    // The params string is a JSON object with "type", "name" and "data" keys, plus
                    // "url" and "navigation" only when they are non-empty.
                    String params = getStringByUri(uri);
                    bundle.putString("params", params);
                    LogTool.i("wt_native", "open:>" + bundle.getString("params"));
                    HyActivityManager.getInstance().startActivity(this, bundle);
                    finish();
                } else if ("hyback".equals(host)) {
                    String name = uri.getQueryParameter("name");
                    String data = uri.getQueryParameter("data");
                    if (!TextUtils.isEmpty(name)) {
                        LogTool.i("wt_native", "backTo:name>" + name + "data>" + data);
                        // The runnable is posted on this thread's looper and runs about 100 ms
                        // later, after finish() below has already been called. The runnable still
                        // passes this activity as the context.
                        Handler handler = new Handler(Looper.myLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HyActivityManager.getInstance().backToWebViewByNameFromNative(SchemeParseActivity.this, name, data);
                            }
                        }, 100);
                        finish();
                    } else {
                        // Without a name, the "data" query value is parsed as JSON for the top
                        // activity. A parse or callback exception is only printed, and finally
                        // makes sure finish() runs either way.
                        try {
                            LogTool.i("wt_native", "back:" + data);
                            if (HyActivityManager.getInstance().getTopActivity() != null) {
                                HyActivityManager.getInstance()
                                        .getTopActivity()
                                        .targetClosed(JSONObject.parseObject(data));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            finish();
                        }
                    }

                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * parser(uri) must be called on ParseScheme before its getters are read. If a JSONException
     * occurs partway, it is logged and whatever keys were already added are still serialised and
     * returned.
     */
    private String getStringByUri(Uri uri) {
        JSONObject jsonObject = new JSONObject();
        try {
            ParseScheme parseScheme = new ParseScheme(this);
            parseScheme.parser(uri);
            String url = parseScheme.getUrl();
            String navigation = parseScheme.getNavigation();
            if (!TextUtils.isEmpty(url)) {
                jsonObject.put("url", url);
            }
            if (!TextUtils.isEmpty(navigation)) {
                jsonObject.put("navigation", navigation);
            }
            jsonObject.put("type", parseScheme.getType());
            jsonObject.put("name", parseScheme.getWebViewName());
            // The "data" query value is passed through unparsed, as a string, unlike the hyback
            // branch, which parses it as JSON.
            String data = "";
            if (uri != null) {
                data = uri.getQueryParameter("data");
            }
            jsonObject.put("data", data);
        } catch (JSONException e) {
            QLog.e(TAG, "parser uri error");
        }
        return jsonObject.toString();
    }
}
