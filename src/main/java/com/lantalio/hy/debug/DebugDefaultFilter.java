/*
 * Wraps another IFilter to change how a WebView's resource requests are answered in debug mode.
 * Page navigation always goes straight to the wrapped filter. For resources in zip-cache mode, the
 * wrapped filter answers, and each non-null answer is recorded in the static mOfflineUrlList.
 * Otherwise, requests for debug hosts or forced static files are fetched with OkHttp, with the
 * host optionally swapped for a configured value, and all other requests get null.
 */
package com.lantalio.hy.debug;

import android.text.TextUtils;
import android.view.View;

import com.lantalio.hy.debug.fragment.bean.OffLineUrlBean;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.QunarWebResourceResponse;
import com.lantalio.hy.util.UrlUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description: 自定义filter
 */
public class DebugDefaultFilter implements IFilter{

    /**
     * Shared by every instance; oldest entries first, trimmed to the 20 newest after each add.
     */
    public static List<OffLineUrlBean> mOfflineUrlList = new ArrayList<OffLineUrlBean>();

    IFilter baseFilter;
    public DebugDefaultFilter(IFilter baseFilter){
        this.baseFilter = baseFilter;
    }

    /**
     * 页面链接跳转
     */
    @Override
    public boolean shouldOverrideUrlLoading(View webView, String url) {
        return baseFilter.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * h5 资源 url，过滤
     */
    @Override
    public QunarWebResourceResponse shouldInterceptRequest(View webView, String url, String originalUrl) {
        QunarWebResourceResponse webResourceResponse = null;
        // In zip-cache mode the network branch below never runs, whatever the host settings are.
        if(DebugSettingHelper.isIsCacheZip()){//使用zip包缓存
            webResourceResponse = baseFilter.shouldInterceptRequest(webView, url, originalUrl);

            if(webResourceResponse != null){
                OffLineUrlBean bean = new OffLineUrlBean();
                bean.url = url;
                bean.time = System.currentTimeMillis();
                mOfflineUrlList.add(bean);
                // Removing index 0 drops the oldest record, so the list keeps at most 20 entries.
                while(mOfflineUrlList.size() > 20){
                    mOfflineUrlList.remove(0);
                }
            }

        }else{
            // Only URLs whose host is in the debug host list, or .js/.css/.string files while
            // clear-cache is on, go to the network; any other URL returns null.
            if(DebugSettingHelper.containsHost(UrlUtils.getHostByUrl(url))
                    || (DebugSettingHelper.isClearCache() && (UrlUtils.urlSuffixed(url, ".js") || UrlUtils.urlSuffixed(url, ".css") || UrlUtils.urlSuffixed(url, ".string")))){
                //命中调试host或强制清缓存的静态资源时，走联网逻辑
                LogTool.e("muxian", "debug net ......" + url);
                // Each call creates a new client with a 10 second connect timeout.
                OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(10, TimeUnit.SECONDS);
                String host = UrlUtils.getHostByUrl(url);
                String ip = DebugSettingHelper.getHostIP(host);//该host配置的替换值
                boolean isip = UrlUtils.ipCheck(ip);//配置值是否是ip
                Request request = null;
                String tempUrl = url;
                if(DebugSettingHelper.isHostOpen() && !isip && !TextUtils.isEmpty(ip)){//如果域名替换打开，且配置值不是ip，则直接替换链接中的host
                    // String.replace swaps every occurrence of the host text in the URL, not only
                    // the host part.
                    tempUrl = url.replace(host, ip);
                    request = new Request.Builder().url(tempUrl).build();
                }else if(DebugSettingHelper.isHostOpen() && (!TextUtils.isEmpty(ip))){
                    tempUrl = url.replace(host, ip);
                    request = new Request.Builder().url(tempUrl).addHeader("host", host).build();
                }else{//强制
                    // With no replacement value, only forced static files are fetched from the
                    // unchanged URL; a debug host without a value returns null here.
                    if(DebugSettingHelper.isClearCache() && (UrlUtils.urlSuffixed(url, ".js") || UrlUtils.urlSuffixed(url, ".css") || UrlUtils.urlSuffixed(url, ".string"))){
                        request = new Request.Builder().url(tempUrl).build();
                    }else{
                        return null;
                    }
                }
                try {
                    Response response = client.newCall(request).execute();
                    // The body stream is passed into the response unread and not closed here.
                    InputStream is = response.body().byteStream();
                    webResourceResponse =  new QunarWebResourceResponse(UrlUtils.getOkHttpContenttype(response),
                            UrlUtils.getOkHttpEncoding(response), is);
                } catch (IOException e) {
                    // On IOException the response stays null, so null is returned.
                    LogTool.e("waimai", String.format("网络请求异常url=%s", url), e);
                }
            }
        }
        return webResourceResponse;
    }

}
