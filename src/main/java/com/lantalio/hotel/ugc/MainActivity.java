/*
 * Acts as the launch entry that hands off to a hybrid web page. On a fresh start it picks the home
 * url, using a debug override when not in release mode. It then configures exit handling, the
 * first-page loading view, the url filter and custom titles. Finally it turns the intent's uri, or
 * a default uri, into a JSON bundle and starts the hybrid activity. A restored instance finishes
 * at once, and any result that comes back is passed on to the caller before this activity also
 * finishes.
 */
package com.lantalio.hotel.ugc;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.HyActivityManager;
import com.lantalio.atom.browser.patch.BrowserManager;
import com.lantalio.atom.browser.project.ParseScheme;
import com.lantalio.atom.browser.view.title.CustomTitleManager;
import com.lantalio.hotel.ugc.title.DualTitle;
import com.lantalio.hotel.ugc.title.MulButtonTitle;
import com.lantalio.hy.Project;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.debug.DebugSettingHelper;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.QunarWebResourceResponse;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MainActivity extends BaseActivity {

    /**
     * Default home page, replaced only by a non-empty debug override in non-release builds.
     */
    private String url = "http://sleep.vallalia.com/touch/ugchybrid.jsp?hybridid=hotel_ugc_sleep";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the system recreated this activity, and in that case it
        // finishes without setting anything up.
        if (savedInstanceState != null) {
            LogTool.i("TEST", "MainActivity time=" + System.currentTimeMillis());
            finish();
        } else {
            if (!HyApplication.getConfig().isRelease) {
                String deUrl = DebugSettingHelper.getAppUrl();
                // Trimmed first, so a whitespace-only override counts as empty and the default url
                // is kept.
                deUrl = deUrl.trim();
                if (!TextUtils.isEmpty(deUrl)) {
                    url = deUrl;
                }
            }

            // 设置退出时的提示
            BrowserManager browserManager = BrowserManager.getInstance();
            // 这里可以设置退出时候的操作
            browserManager.setBrowserExit(new MyBrowserExit());

            // 设置业务线首页的loading加载
            View loading = new View(this);
            loading.setBackgroundResource(R.mipmap.home_welcome_bg);
            loading.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 拦截touch事件 避免 点击透传下面的控件
                    return true;
                }
            });
            // Uses the same hybrid id as Config.
            Project project = ProjectManager.getInstance().getProject("hotel_ugc_sleep");
            project.setFirstLoading(loading);
            project.setLoadingTime(2000, 5000);

            // 首页的过滤器
            setFilter(project);

            // 解决自定义title支持哪些类型的注册
            CustomTitleManager titleManager = CustomTitleManager.getInstance();
            titleManager.register(DualTitle.class);
            titleManager.register(MulButtonTitle.class);

            // 解析scheme,获取打开H5必需的参数
            Intent intent = getIntent();
            Uri uri = intent.getData();

            // 没有传入scheme时打开默认首页
            if (uri == null) {
                try {
                    // Builds a default uri that carries the url-encoded home url as a query
                    // parameter along with type navibar-none. This lets ParseScheme handle
                    // launched and default starts the same way.
                    uri = Uri.parse("qunaraphone://hybrid/url?url=" + URLEncoder.encode(url, "utf-8") + "&type=navibar-none");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // The getters below read what parser() extracted, so parsing must happen first.
            ParseScheme parser = new ParseScheme(this);
            parser.parser(uri);

            // 组装参数并启动页面
            JSONObject object = new JSONObject();
            try {
                object.put("name", parser.getWebViewName());
                object.put("url", parser.getUrl());
                object.put("navigation", parser.getNavigation());
                object.put("type", parser.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Bundle dataBundle = new Bundle();
            // The whole parameter set travels as one JSON string under the params key.
            dataBundle.putString("params", object.toString());

            HyActivityManager hyActivityManager = HyActivityManager.getInstance();
            hyActivityManager.startActivity(this, dataBundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QLog.d("Qweb", "onActivityResult " + requestCode + " : " + resultCode);
        // Passes the returned result through to whoever started this activity, then finishes.
        this.setResult(resultCode, data);
        this.finish();
    }

    private void setFilter(Project project) {
        PackageInfo packageInfo = null;
        try {
            // Only checks whether that package is installed; the filter below redirects only when
            // it is.
            packageInfo = getPackageManager().getPackageInfo("com.Qunar", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final PackageInfo finalPackageInfo = packageInfo;
        project.addFilter(new IFilter() {

            @Override
            public boolean shouldOverrideUrlLoading(View webView, String url) {

                // Stays false unless the url was handed to the installed app.
                boolean resultBool = false;

                if (null != url) {
                    Uri uri = Uri.parse(url);
                    if (finalPackageInfo != null) {
                        // A url with the scheme compared here opens in the installed package
                        // through ACTION_VIEW. Any other scheme, or a failed start, returns false.
                        if ("qunaraphone".equals(uri.getScheme())) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                intent.setPackage("com.Qunar");
                                webView.getContext().startActivity(intent);
                                resultBool = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                return resultBool;
            }


            @Override
            public QunarWebResourceResponse shouldInterceptRequest(View webView, String url, String originalUrl) {
                // Never replaces a response; it returns null for every request.
                return null;
            }
        });
    }
}
