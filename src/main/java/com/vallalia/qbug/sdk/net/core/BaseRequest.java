/*
 * Builds NetworkRequest instances fluently: the Builder collects method, URL, callback, parser and
 * an optional retry policy, and build() passes itself to the protected constructor, which copies
 * them onto the request.
 */
package com.vallalia.qbug.sdk.net.core;

import android.content.Context;

import com.android.volley.RetryPolicy;

public class BaseRequest<T> extends NetworkRequest<T> {
    private static final String TAG = BaseRequest.class.getSimpleName();

    /**
     * The constructor reads the builder's fields, so set them all before build(); a null callback
     * or parser is accepted here.
     */
    protected BaseRequest(Builder builder) {
        super(builder.mMethod, builder.mUrl);

        this.mCallback = builder.mCallBack;
        this.mDataParser = builder.mDataParser;

        // With no policy given, the request keeps the retry policy Volley's Request assigns by
        // default.
        if (builder.mRetryPolicy != null) {
            setRetryPolicy(builder.mRetryPolicy);
        }
    }

    public static class Builder {
        protected DataParser mDataParser;
        protected Callback mCallBack;
        protected RetryPolicy mRetryPolicy;

        /**
         * Defaults to 1, which is Volley's Request.Method.POST, so requests are POST unless
         * setMethod says otherwise.
         */
        protected int mMethod = 1;

        protected String mUrl;

        /**
         * The context is not used or stored.
         */
        public Builder(final Context context) {

        }

        public Builder setCallBack(final Callback callBack) {
            mCallBack = callBack;
            return this;
        }

        public Builder setDataParser(final DataParser dataParser) {
            mDataParser = dataParser;
            return this;
        }

        public Builder setRetryPolicy(final RetryPolicy retryPolicy) {
            mRetryPolicy = retryPolicy;
            return this;
        }

        public Builder setMethod(int method) {
            mMethod = method;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public BaseRequest build() {
            return new BaseRequest(this);
        }
    }
}
