/*
 * A Volley request whose parsing is delegated to a DataParser and whose outcome goes to a
 * Callback. Volley calls parseNetworkResponse on a worker thread. Its success or error Response
 * then comes back through deliverResponse or deliverError. Both forward to the callback when one
 * is set.
 */
package com.vallalia.qbug.sdk.net.core;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

public class NetworkRequest<T> extends Request<T> {
    private static final String TAG = NetworkRequest.class.getSimpleName();

    protected Callback<T> mCallback;
    protected DataParser<T> mDataParser;

    protected NetworkRequest(int method, String url) {
        // The error listener is null because errors reach the callback through the overridden
        // deliverError instead.
        super(method, url, null);
    }

    /**
     * 子类可根据此方法自定义response解析方式
     */
    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        // Only status 200 is parsed; for example a 204 becomes "http status error". A missing
        // parser or a null parse result also becomes an error, so onSuccess never receives null.
        Response<T> mResponse;
        if (mDataParser == null) {
            mResponse = Response.error(new VolleyError("dataparser is null"));
        } else if (response.statusCode == 200) {
            try {
                final T mData = mDataParser.parse(response);
                if (mData != null) {
                    // Cache metadata is derived from the response headers so Volley's disk cache
                    // can store the result.
                    mResponse = Response.success(mData,
                            HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    mResponse = Response.error(new VolleyError("http no data"));
                }
            } catch (VolleyError mError) {
                mResponse = Response.error(mError);
            }
        } else {
            mResponse = Response.error(new VolleyError("http status error"));
        }
        return mResponse;
    }

    @Override
    protected void deliverResponse(T response) {
        // A request built without a callback still runs, but its result is dropped.
        if (mCallback != null) {
            mCallback.onSuccess(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (mCallback != null)
            mCallback.onFail(error);
    }
}
