/*
 * Builds a multipart POST request whose body comes from a list of ParamPart objects. The builder
 * gathers the part list along with the usual BaseRequest settings, and build creates the request,
 * which takes the list and turns off response caching. When the body is needed, buildHttpEntity
 * decodes each part's stored bytes by its type: raw bytes become a byte-array body, text becomes a
 * UTF-8 string body, a file path becomes a file body, and a content URI is opened through
 * QBugConfig.ctx as a stream body.
 */
package com.vallalia.qbug.sdk.net;

import android.content.Context;
import android.net.Uri;

import com.vallalia.qbug.sdk.QBugConfig;
import com.vallalia.qbug.sdk.net.core.BaseRequest;
import com.vallalia.qbug.sdk.net.core.Callback;
import com.vallalia.qbug.sdk.net.core.DataParser;
import com.android.volley.RetryPolicy;
import com.vallalia.qbug.sdk.utils.QBugLog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;

public class QMultiPartRequest extends BaseRequest {

    private List<ParamPart> partList;

    /**
     * Volley's response cache is turned off for every multipart request.
     */
    protected QMultiPartRequest(Builder builder) {
        super(builder);
        this.partList = builder.partList;
        setShouldCache(false);

    }

    /**
     * Parts are added in list order. A part whose conversion throws is logged and left out, so the
     * entity can carry fewer parts than the list. A null or empty list gives an entity with no
     * parts.
     */
    public HttpEntity buildHttpEntity() {
        MultipartEntity multipartEntity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);
        if (partList != null && partList.size() > 0) {
            for (ParamPart part : partList) {
                switch (part.getType()) {
                    case ParamPart.TYPE_BINARY:
                        // The part name also serves as the filename of the byte body.
                        multipartEntity.addPart(part.getName(),
                                new ByteArrayBody(part.getValue(), part.getName()));

                        break;
                    case ParamPart.TYPE_STRING:
                        try {
                            // Reverses the UTF-8 encoding that ParamPart applied to the string
                            // value.
                            String value = new String(part.getValue(), HTTP.UTF_8);
                            multipartEntity.addPart(part.getName(),
                                    new StringBody(value, Charset.forName(HTTP.UTF_8)));
                        } catch (Exception ee) {
                            QBugLog.e(ee);
                        }
                        break;
                    case ParamPart.TYPE_FILE:
                        try {
                            // The stored bytes are the absolute path recorded by ParamPart's File
                            // constructor.
                            String path = new String(part.getValue(), HTTP.UTF_8);
                            File file = new File(path);
                            multipartEntity.addPart(part.getName(), new FileBody(file));
                        } catch (Exception ee) {
                            QBugLog.e(ee);
                        }
                        break;
                    case ParamPart.TYPE_URI:
                        try {
                            String path = new String(part.getValue(), HTTP.UTF_8);
                            Uri uri = Uri.parse(path);
                            // Needs QBugConfig.ctx to be set. If openInputStream cannot open the
                            // URI it throws, the catch logs it, and the part is dropped. The
                            // stream is read when the entity is written and is not closed here.
                            InputStream in = QBugConfig.ctx.getContentResolver().openInputStream(uri);
                            multipartEntity.addPart(part.getName(), new InputStreamBody(in, part.getName()));
                        } catch (Exception ee) {
                            QBugLog.e(ee);
                        }
                        break;
                    // A type code not listed above adds no part.
                    default:
                        break;
                }
            }
        }
        return multipartEntity;
    }

    /**
     * Each setter override returns this Builder type, so calls chain without casts and can still
     * reach setParamPart before build.
     */
    public static class Builder extends BaseRequest.Builder {

        private List<ParamPart> partList;

        public Builder(Context context) {
            super(context);
        }

        /**
         * The list reference is stored as is; QRequest appends its c and b parts to this same
         * list.
         */
        public Builder setParamPart(List<ParamPart> partList) {
            this.partList = partList;
            return this;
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
         * Returns the multipart request, though the declared return type is BaseRequest.
         */
        @Override
        public BaseRequest build() {
            return new QMultiPartRequest(this);
        }
    }
}
