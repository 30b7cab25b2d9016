/*
 * Bridges Volley's HttpStack to HttpURLConnection: performRequest copies timeout and headers onto
 * a new connection, writes a POST body built by the request class itself, then wraps status, body
 * stream and headers in an Apache BasicHttpResponse for Volley to parse.
 */
package com.vallalia.qbug.sdk.net.core;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.vallalia.qbug.sdk.net.QMultiPartRequest;
import com.vallalia.qbug.sdk.net.QPostRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HttpStack of VolleyExecutor: a POST carries the request's own buildHttpEntity() body (form text
 * or multipart, with its content type). Sent through HttpURLConnection, so the system proxy
 * settings apply; the answer is handed to Volley as an HttpResponse.
 */
public class QHttpClientStack implements HttpStack {

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(request.getTimeoutMs());
        // The same request timeout applies to connecting and to each read.
        connection.setReadTimeout(request.getTimeoutMs());
        connection.setUseCaches(false);
        connection.setDoInput(true);
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        // additionalHeaders are put last, so for a name present in both maps the additional value
        // wins.
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        if (request.getMethod() == Request.Method.POST) {
            connection.setRequestMethod("POST");
            // Only QPostRequest and QMultiPartRequest supply a body; any other POST is sent
            // without one and no output stream is opened.
            HttpEntity entity = buildHttpEntity(request);
            if (entity != null) {
                connection.setDoOutput(true);
                if (entity.getContentType() != null) {
                    // setRequestProperty replaces earlier values, so the entity's content type
                    // overrides any Content-Type from the header maps above.
                    connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                OutputStream out = connection.getOutputStream();
                entity.writeTo(out);
                out.close();
            }
        }
        int status = connection.getResponseCode();
        // getResponseCode gives -1 when the answer is not valid HTTP; throwing fails the request
        // instead of passing -1 on.
        if (status == -1) {
            throw new IOException("no HTTP status in the answer from " + request.getUrl());
        }
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), status, connection.getResponseMessage()));
        BasicHttpEntity body = new BasicHttpEntity();
        // For 400 and above the body comes from the error stream, because getInputStream throws
        // for such codes; a 404 page therefore still reaches Volley.
        body.setContent(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
        body.setContentLength(connection.getContentLength());
        body.setContentType(connection.getContentType());
        response.setEntity(body);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                // The null key holds the status line and is skipped; for a repeated header only
                // its first value is kept.
                response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
            }
        }
        return response;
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
