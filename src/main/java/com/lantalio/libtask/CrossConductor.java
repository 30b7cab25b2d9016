/*
 * Runs one HTTP request on a libtask worker: the Builder collects url, optional body and ordered
 * headers, and doTask() sends them through HttpURLConnection, buffers the whole body in memory
 * while reporting progress, then publishes it as a byte[] result. Failures set error and call
 * onMsgError, and the connection is disconnected on every path.
 */
package com.lantalio.libtask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP 任务：有 content 时 POST，否则 GET。响应体读完后一次性通过 onMsgResult 交给回调。
 */
public class CrossConductor extends AbsConductor {

    private final String url;
    private final byte[] content;
    private final Map<String, String> headers;

    private CrossConductor(Builder builder, TaskCallback callback) {
        super(callback);
        this.url = builder.url;
        this.content = builder.content;
        this.headers = builder.headers;
    }

    @Override
    protected void doTask() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 15 s to connect and 30 s for each read; a timeout throws and ends as
            // ERROR_IO.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (content != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // A fixed length sends the body unchunked and must equal the byte count written
                // next.
                conn.setFixedLengthStreamingMode(content.length);
                OutputStream out = conn.getOutputStream();
                out.write(content);
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status outside 200–299 reports ERROR_HTTP and skips reading the body; the
            // finally block still disconnects.
            if (code < 200 || code >= 300) {
                error = ERROR_HTTP;
                callback.onMsgError(this, false);
                return;
            }
            resultTotal = conn.getContentLengthLong();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // The cancelled check runs before each read, so cancel() stops the loop after at most
            // one more read of up to 8192 bytes; currentLength is the running total, e.g. 8192,
            // 16384, 20000 for a 20000-byte body read in full chunks.
            while (!cancelled && (n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
                currentLength = body.size();
                callback.onMsgProgress(this, false);
            }
            in.close();
            if (cancelled) {
                // A cancelled task publishes no result and makes no callback here; execute() then
                // sends onMsgCancel.
                return;
            }
            if (resultTotal < 0) {
                // When the server sent no length (-1), the total becomes the number of bytes
                // actually read.
                resultTotal = body.size();
            }
            result = body.toByteArray();
            callback.onMsgResult(this, false);
        } catch (Exception e) {
            error = ERROR_IO;
            callback.onMsgError(this, false);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static class Builder {
        private String url;
        private byte[] content;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setContent(byte[] content) {
            this.content = content;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public CrossConductor create(TaskCallback callback) {
            return new CrossConductor(this, callback);
        }
    }
}
