package com.lantalio.hy.filter;

import android.view.View;

import com.lantalio.hy.util.QunarWebResourceResponse;

/**
 * Each filter both decides whether the webview may load a URL and may supply the response for a
 * resource request.
 */
public interface IFilter {
    /**
     * @return if return true, means that webview can't load it
     */
    boolean shouldOverrideUrlLoading(View view, String url);

    /**
     * if return null, then webivew will retrieve data from its loading stack
     */
    QunarWebResourceResponse shouldInterceptRequest(View view, String url, String contentType);
}
