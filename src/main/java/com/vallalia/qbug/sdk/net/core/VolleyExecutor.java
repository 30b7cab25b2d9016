/*
 * Owns a single process-wide Volley RequestQueue backed by a disk cache under the app cache
 * directory and a BasicNetwork over QHttpClientStack. submit queues a request asynchronously, with
 * results delivered through the request's own callbacks. execute sends a request through the same
 * Network object on the calling thread and returns the parsed Response. shutdown cancels every
 * queued request, and cancelRequestByTag cancels only the matching ones. The Network object is
 * created in newRequestQueue, so execute relies on construction having run first.
 */
package com.vallalia.qbug.sdk.net.core;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;

import java.io.File;

/**
 * 此类用作为Volley的包装执行类，用来管理Volley的执行。
 * submit方法用于提交非阻塞的请求
 * execute方法用于提交阻塞请求
 * shutdown方法用来网络请求队列中的请求全部终止
 * cancelRequestByTag方法用来从网络请求队列中按TAG取消网络请求
 */
public class VolleyExecutor {
    private RequestQueue mRequestQueue;
    private Network mNetwork;

    /**
     * Created lazily by getInstance; the Context passed on later calls is ignored once it exists.
     */
    private static VolleyExecutor mInstance;

    private VolleyExecutor(final Context context) {
        mRequestQueue = newRequestQueue(context);
    }

    public static VolleyExecutor getInstance(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("argument is null");
        }
        // Double-checked so that concurrent first calls create only one queue.
        if (mInstance == null) {
            synchronized (VolleyExecutor.class) {
                if (mInstance == null) {
                    mInstance = new VolleyExecutor(context);
                }
            }
        }
        return mInstance;
    }

    public void submit(Request<?> request) {
        mRequestQueue.add(request);
    }

    /**
     * Blocks the caller for the whole network round trip. The request must be a NetworkRequest for
     * the cast. Transport failures are thrown, while parse failures come back inside the returned
     * Response.
     */
    public Response<?> execute(Request<?> request) throws VolleyError {
        NetworkResponse networkResponse = mNetwork.performRequest(request);
        return ((NetworkRequest<?>) request).parseNetworkResponse(networkResponse);
    }

    public void shutdown() {
        // A filter that accepts every request cancels everything currently held by the queue.
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    public void cancelRequestByTag(Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    private RequestQueue newRequestQueue(Context context) {
        final File rootCache = new File(context.getCacheDir(), "volley");

        // mNetwork is kept so execute can use the same network stack synchronously, outside the
        // queue.
        HttpStack stack = new QHttpClientStack();
        mNetwork = new BasicNetwork(stack);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(
                rootCache), mNetwork);
        // The queue starts its dispatcher threads immediately, so submitted requests run without a
        // separate start call.
        queue.start();

        return queue;
    }
}
