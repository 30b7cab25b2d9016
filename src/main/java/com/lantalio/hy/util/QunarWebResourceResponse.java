/*
 * Holds what a filter hands back to a web view: mime type, text encoding, body stream and optional
 * headers, set by either constructor and read through getters.
 */
package com.lantalio.hy.util;

import java.io.InputStream;
import java.util.Map;

/**
 * 过滤器返回给web view的资源，字段同android.webkit.WebResourceResponse
 */
public class QunarWebResourceResponse {
    private String mimeType;
    private String encoding;
    private Map<String, String> responseHeaders;
    /**
     * Handed out by getData as the same stream object; nothing here reads or closes it.
     */
    private InputStream data;

    public QunarWebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public QunarWebResourceResponse(String mimeType, String encoding, int statusCode,
                                    String reasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        // 状态码和说明没有地方读取，只保留头
        this(mimeType, encoding, data);
        // With the three-argument constructor this stays null until setResponseHeaders is called.
        this.responseHeaders = responseHeaders;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }
}
