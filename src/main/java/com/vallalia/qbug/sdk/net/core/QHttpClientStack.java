package com.vallalia.qbug.sdk.net.core;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.vallalia.qbug.sdk.net.QMultiPartRequest;
import com.vallalia.qbug.sdk.net.QPostRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.HttpClientBuilder;

import java.io.IOException;
import java.util.Map;

/**
 * HttpClient stack for VolleyExecutor: a POST carries the request's own buildHttpEntity() body
 * (form text or multipart). Proxy settings come from the system properties.
 */
public class QHttpClientStack implements HttpStack {

    private final HttpClient mClient = HttpClientBuilder.create().useSystemProperties().build();

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpRequestBase httpRequest;
        if (request.getMethod() == Request.Method.POST) {
            HttpPost post = new HttpPost(request.getUrl());
            post.setEntity(buildHttpEntity(request));
            httpRequest = post;
        } else {
            httpRequest = new HttpGet(request.getUrl());
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            httpRequest.setHeader(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            httpRequest.setHeader(header.getKey(), header.getValue());
        }
        int timeoutMs = request.getTimeoutMs();
        httpRequest.setConfig(RequestConfig.custom().setConnectTimeout(timeoutMs)
                .setSocketTimeout(timeoutMs).build());
        return mClient.execute(httpRequest);
    }

    private static HttpEntity buildHttpEntity(Request<?> request) {
        if (request instanceof QPostRequest) {
            return ((QPostRequest) request).buildHttpEntity();
        } else if (request instanceof QMultiPartRequest) {
            return ((QMultiPartRequest) request).buildHttpEntity();
        }
        return null;
    }
}
