/*
 * Sends SDK queries to the server as HTTP POSTs through the shared VolleyExecutor and parses the
 * JSON replies into a BaseResult subclass the caller chooses. Each call builds the target URL from
 * a host and a qrt query name, and encodes a common-parameter object and the serialized BaseParam
 * as the c and b fields. It then uses either a QPostRequest with a form-style body or a
 * QMultiPartRequest that carries c and b as extra parts beside the caller's parts. QJsonParser
 * turns the raw response into the result object and keeps the raw text on it.
 */
package com.vallalia.qbug.sdk.net;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.vallalia.qbug.sdk.QBugConfig;
import com.vallalia.qbug.sdk.logic.LoginManager;
import com.vallalia.qbug.sdk.model.User;
import com.vallalia.qbug.sdk.model.param.BaseParam;
import com.vallalia.qbug.sdk.model.response.BaseResult;
import com.vallalia.qbug.sdk.net.core.BaseRequest;
import com.vallalia.qbug.sdk.net.core.Callback;
import com.vallalia.qbug.sdk.net.core.DataParser;
import com.vallalia.qbug.sdk.net.core.VolleyExecutor;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class QRequest {

    /**
     * Passes null as the host, so QBugConfig.hostUrl is used.
     */
    public static void startRequest(String queryName, BaseParam params, Class<? extends BaseResult> clazz, QCallback callback) {
        startRequest(null, queryName, params, clazz, callback);
    }

    public static void startRequest(String hostUrl, String queryName, BaseParam params, Class<? extends BaseResult> clazz, QCallback callback) {
        hostUrl = buildHostUrl(hostUrl, queryName);
        // The body is the form string c=...&b=..., which QPostRequest sends as its entity.
        String post = buildRequestEntity(params);

        //use a http post here;
        BaseRequest request = new QPostRequest.Builder(QBugConfig.ctx).setMethod(Request.Method.POST).setBodyData(post).setUrl(hostUrl).setCallBack(callback).setDataParser(new QJsonParser(clazz)).build();
        VolleyExecutor dispatchExecutor = VolleyExecutor.getInstance(QBugConfig.ctx);
        dispatchExecutor.submit(request);
    }


    public static void startRequest(String queryName, BaseParam params, List<ParamPart> partList, Class<? extends BaseResult> clazz, QCallback callback) {
        startRequest(null, queryName, params, partList, clazz, callback);
    }

    public static void startRequest(String hostUrl, String queryName, BaseParam params, List<ParamPart> partList, Class<? extends BaseResult> clazz, QCallback callback) {
        hostUrl = buildHostUrl(hostUrl, queryName);
        // Appends the c and b parts to partList itself, so the list must be non-null and
        // modifiable. Passing the same list to a second call would also send the c and b parts
        // added by the first.
        buildRequestMultiEntity(params, partList);
        BaseRequest request = new QMultiPartRequest.Builder(QBugConfig.ctx).setMethod(Request.Method.POST).setParamPart(partList).setUrl(hostUrl).setCallBack(callback).setDataParser(new QJsonParser(clazz)).build();
        VolleyExecutor dispatchExecutor = VolleyExecutor.getInstance(QBugConfig.ctx);
        dispatchExecutor.submit(request);
    }

    /**
     * Shuts down the executor singleton that these requests are submitted to.
     */
    public static void shutdown() {
        VolleyExecutor dispatchExecutor = VolleyExecutor.getInstance(QBugConfig.ctx);
        dispatchExecutor.shutdown();
    }

    public static void cancelRequestByTag(Object tag) {
        VolleyExecutor dispatchExecutor = VolleyExecutor.getInstance(QBugConfig.ctx);
        dispatchExecutor.cancelRequestByTag(tag);
    }

    private static String buildHostUrl(String hosturl, String queryName) {
        String host = QBugConfig.hostUrl;
        if(hosturl != null) {
            host = hosturl;
        }
        if (!TextUtils.isEmpty(queryName)) {
            if (host.indexOf("?") > 0) {
                host += "&qrt=" + queryName;
            } else {
                host += "?qrt=" + queryName;
            }
        }
        return host;
    }

    /**
     * Both values pass through convertValue, so they contain no raw & or = and the separator
     * between c and b stays unambiguous. params is serialized by fastjson with WriteTabAsSpecial.
     */
    private static String buildRequestEntity(BaseParam params) {
        final String c = "c=" + convertValue(buildCommonParams());
        final String b = "b=" + convertValue(JSON.toJSONString(params, SerializerFeature.WriteTabAsSpecial));
        return c + "&" + b;
    }

    /**
     * Uses the same encoding as buildRequestEntity, so c and b arrive in the same form whichever
     * request type is used.
     */
    private static void buildRequestMultiEntity(BaseParam params, List<ParamPart> partList) {
        partList.add(new ParamPart("c",convertValue(buildCommonParams())));
        partList.add(new ParamPart("b", convertValue(JSON.toJSONString(params, SerializerFeature.WriteTabAsSpecial))));
    }

    /**
     * Builds the JSON sent as c: appKey, sdkVid fixed at 0, and the loginId and token of the
     * logged-in user, or empty strings when LoginManager has no user. Any exception while filling
     * it is ignored, so the result can lack the keys that come after the failure.
     */
    private static String buildCommonParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("appKey", QBugConfig.appKey);
            object.put("sdkVid", 0);
            User user = LoginManager.getInstance().getUser();
            if (user != null) {
                object.put("loginId", user.getLoginId());
                object.put("token", user.getToken());
            } else {
                object.put("loginId", "");
                object.put("token", "");
            }
        } catch (Exception e) {
        }
        return object.toString();
    }

    /**
     * Base64-encodes the bytes of param in the platform default charset with flag 2
     * (Base64.NO_WRAP, no line breaks), then URL-encodes the result, because Base64 output can
     * contain +, / and =. A null or empty input returns an empty string.
     */
    private static String convertValue(String param) {
        if (TextUtils.isEmpty(param))
            return "";
        String s;
        try {
            s = URLEncoder.encode(new String(Base64.encode(param.getBytes(), 2), "UTF-8"), "utf-8");
        } catch (Throwable ex) {
            ex.printStackTrace();
            s = "";  //只要有异常就传一个空
        }
        return s;
    }

    /**
     * Turns a Volley NetworkResponse into an instance of the result class given at construction.
     */
    private static class QJsonParser implements DataParser<BaseResult> {

        private Class<? extends BaseResult> clazz;

        public QJsonParser(Class<? extends BaseResult> clazz) {
            this.clazz = clazz;
        }

        @Override
        public BaseResult parse(NetworkResponse response) throws VolleyError {
            String parsed;
            try {
                // Decodes the body with the charset named in the response headers, and falls back
                // to the platform default if that charset is unsupported.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                parsed = new String(response.data);
            }

            // An empty body returns null instead of a result object.
            if(parsed.isEmpty()) {
                return null;
            } else try {
                // The raw text is kept on the result so callers can read fields the class does not
                // map. Any parse failure is rethrown wrapped in a VolleyError, the only checked
                // exception parse declares.
                BaseResult baseResult =JSON.parseObject(parsed, clazz);
                baseResult.setOriginResult(parsed);
                return baseResult;
            } catch (Exception ee) {
                //表明返回异常
                throw new VolleyError(ee);
            }
        }
    }


    /**
     * Callback type that startRequest expects; it adds nothing to Callback<BaseResult>.
     */
    public static interface QCallback extends Callback<BaseResult> {

    }
}
