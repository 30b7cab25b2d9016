/*
 * Handles the qunarjs call by taking the URL in the request's data field and trying, in order, to
 * open it outside the web view. Phone links open the dialer, links containing ditu.google open a
 * view intent, each interceptor filter may then claim the URL, and a remaining non-http URL is
 * launched as an intent. The response is never answered.
 */
package com.lantalio.hy.plugin.scheme;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.filter.Intercepter;
import com.lantalio.hy.hywebview.HyPRWebView;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.LogTool;
import com.lantalio.tools.log.QLog;

public class QunarJsPlugin implements HyPlugin  {

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    @PluginAnnotation(name = "qunarjs")
    public void receiveJsMsg(JSResponse response, String action) {
        String url = response.getContextParam().data.getString("data");
        if(!TextUtils.isEmpty(url)){
            HyPRWebView webView = response.getContextParam().hyView;
            LogTool.i("TEST", "shouldOverrideUrlLoading:" + url);
            Uri firstUri = Uri.parse(url);
            if ("tel".equalsIgnoreCase(firstUri.getScheme())) {
                Intent phoneIntent = new Intent("android.intent.action.DIAL", firstUri);
                webView.getContext().startActivity(phoneIntent);//点击拨打电话
                return;
            } else if (url.indexOf("ditu.google") > 0) {
                Intent intent = new Intent(Intent.ACTION_VIEW, firstUri);
                webView.getContext().startActivity(intent);
                return;
            }
            Intercepter intercepter = response.getContextParam().hyView.getHyWebView().getIntercepter();
            if (intercepter != null) {
                // The first filter that returns true ends the handling, and later filters are not
                // asked.
                for (IFilter filter : intercepter.getFilters()) {
                    if (filter.shouldOverrideUrlLoading(webView, url)) {
                        return;
                    }
                }
            }
            // The prefix check also matches https, so a web URL that no filter claims is left
            // alone.
            if (!url.startsWith("http")) {
                try {
                    Intent intent = Intent.parseUri(url, 0);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector leaves the intent to be resolved from
                    // its action, data and categories rather than from an explicit target named in
                    // the URI.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    webView.getContext().startActivity(intent);
                    return;
                } catch (Exception e) {
                    QLog.e(e);
                }
            }
        }
    }
}
