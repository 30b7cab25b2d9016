/*
 * Abstracts the HTTP transport: it performs a request with extra headers and returns the raw
 * HttpResponse.
 */
package com.vallalia.qbug.sdk.net.volley.toolbox;

import com.vallalia.qbug.sdk.net.volley.AuthFailureError;
import com.vallalia.qbug.sdk.net.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * An HTTP stack abstraction.
 */
public interface HttpStack {
    /**
     * May throw IOException for transport failures or AuthFailureError when credentials cannot be
     * obtained.
     */
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
