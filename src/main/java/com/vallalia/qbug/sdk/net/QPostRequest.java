/*
 * Builds a POST request whose body is a single string. The builder gathers the body text along
 * with the usual BaseRequest settings, and buildHttpEntity wraps that text in a StringEntity when
 * the body is needed.
 */
package com.vallalia.qbug.sdk.net;

import android.content.Context;

import com.vallalia.qbug.sdk.net.core.BaseRequest;
import com.vallalia.qbug.sdk.net.core.Callback;
import com.vallalia.qbug.sdk.net.core.DataParser;
import com.android.volley.RetryPolicy;
import com.vallalia.qbug.sdk.utils.QBugLog;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class QPostRequest extends BaseRequest {

    private String bodyData;

    protected QPostRequest(Builder builder) {
        super(builder);
        this.bodyData = builder.bodyData;
    }

    /**
     * Returns null when no body was set, so the request then carries no entity.
     * StringEntity(String) encodes with its default charset, ISO-8859-1 in HttpCore; the body that
     * QRequest builds is Base64 and then URL-encoded, so it holds only ASCII.
     */
    public HttpEntity buildHttpEntity() {

        HttpEntity entity = null;
        if (bodyData != null) {
            try {
                entity = new StringEntity(bodyData);
            } catch (UnsupportedEncodingException e) {
                QBugLog.e(e);
            }
        }
        return entity;
    }

    /**
     * The setter overrides return this Builder, so a chain of calls keeps access to setBodyData.
     */
    public static class Builder extends BaseRequest.Builder {

        private String bodyData;

        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setCallBack(Callback mCallBack) {
            this.mCallBack = mCallBack;
            return this;
        }

        @Override
        public Builder setDataParser(DataParser mDataParser) {
            this.mDataParser = mDataParser;
            return this;
        }

        @Override
        public Builder setRetryPolicy(RetryPolicy mRetryPolicy) {
            this.mRetryPolicy = mRetryPolicy;
            return this;
        }

        @Override
        public Builder setMethod(int mMethod) {
            this.mMethod = mMethod;
            return this;
        }

        @Override
        public Builder setUrl(String mUrl) {
            this.mUrl = mUrl;
            return this;
        }

        /**
         * Not an override; it stores the text that buildHttpEntity later sends.
         */
        public Builder setBodyData(String mBody) {
            this.bodyData = mBody;
            return this;
        }

        @Override
        public BaseRequest build() {
            return new QPostRequest(this);
        }
    }
}
