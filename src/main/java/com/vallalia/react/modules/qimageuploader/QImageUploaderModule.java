/*
 * Uploads a local image as a multipart form POST to a server whose host is DOMAIN or one of its
 * subdomains. uploadImage reads and checks the options, resolves the file path and checks the
 * host. The path overload of uploadFile then calls checkImageSize, which may write a downscaled
 * JPEG copy. The File overload builds the multipart body from the server params and the file, adds
 * the WebView cookies for the URL, and queues the call on the shared client. The success callback
 * gets the raw response body string. Failures get an Error built from an ErrorType and a message.
 */
package com.vallalia.react.modules.qimageuploader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.vallalia.react.common.exception.ErrorType;
import com.vallalia.react.common.exception.ErrorTypeInterface;
import com.vallalia.react.utils.QWebUtil;
import com.lantalio.storage.Storage;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class QImageUploaderModule extends ReactContextBaseJavaModule {
    private static final String NAME = "QRCTImageUploader";
    public static final String DOMAIN = "sampletrip.example";
    /**
     * Content type given to the uploaded file part.
     */
    private static final MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("image/*");
    /**
     * One client serves every upload. configureTimeouts resets its timeouts before each request.
     */
    private final OkHttpClient client = new OkHttpClient();
    private static final String TEMP_DIR = "HyPhoto";
    /**
     * Reassigned on each resize. It points at the cache directory under the app's storage folder.
     */
    private File mCacheFile = null;

    /**
     * Set from the current activity at each uploadImage. Toasts, path resolution and the cache
     * directory all use it afterwards.
     */
    private Context context;

    public QImageUploaderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    private void onSucess (Callback callback, String sucmsg) {
        if (callback != null) {
            callback.invoke(sucmsg);
        }
    }

    private void onFailed (Callback callback, ErrorTypeInterface errorTypeInterface, String errmsg) {
        if (callback != null) {
            callback.invoke(new com.vallalia.react.common.exception.Error(errorTypeInterface, errmsg));
        }
    }

    @ReactMethod
    public void uploadImage(String uri, ReadableMap option, final Callback sucessCallBack, final Callback failCallBack) {

        if (TextUtils.isEmpty(uri) || option == null) {
            onFailed (failCallBack, ErrorType.QRCTErrorCodeParamIsNil, "参数不能为null");
            return;
        }

        context = getCurrentActivity();

        // decode params
        String path = null;
        Map<String, String> serverParams = null;
        String fileKey = null;
        // Defaults: full quality, and -1 means no size limit, so checkImageSize returns the
        // original path.
        int quality = 100;
        int maxWith = -1;
        String url = null;
        try {
            if (!TextUtils.isEmpty(uri)) {
                path = QWebUtil.getRealFilePath(context, uri);
            } else {
                onFailed (failCallBack, ErrorType.QRCTErrorCodeParamIsNil, "uri is null");
                return;
            }

            if (option.hasKey("serverAddress")) {
                String urlString = option.getString("serverAddress");
                url = URLDecoder.decode(urlString, "UTF-8");
            } else {
                onFailed (failCallBack, ErrorType.QRCTErrorCodeParamIsNil, "serverAddress is null");
                return;
            }

            // Each serverParams value is read as a string and later sent as its own form field.
            serverParams = new HashMap<String, String>();
            if (option.hasKey("serverParams")) {
                ReadableMap serverParamsMap = option.getMap("serverParams");
                ReadableMapKeySetIterator it =  serverParamsMap.keySetIterator();
                while (it.hasNextKey()) {
                    String key = String.valueOf(it.nextKey());
                    String value = serverParamsMap.getString(key);
                    serverParams.put(key, value);
                }
            }

            if (option.hasKey("fileKey")) {
                fileKey = option.getString("fileKey");
            } else {
                // With no fileKey, the image goes in a form field named "file".
                fileKey = "file";
            }

            if (option.hasKey("quality")) {
                ReadableType type = option.getType("quality");
                // quality must be numeric and within 0 to 100 inclusive. It is passed straight to
                // JPEG compression.
                if (type != ReadableType.Number) {
                    onFailed (failCallBack, ErrorType.QRCTErrorCodeParamTypeInvalid, "quality只能为int");
                    return;
                }
                quality = option.getInt("quality");
                if (quality < 0 || quality > 100) {
                    onFailed (failCallBack, ErrorType.QRCTErrorCodeParamTypeInvalid, "quality参数只能在1-100之间");
                    return;
                }
            }

            if (option.hasKey("maxWidth")) {
                int width = option.getInt("maxWidth");
                if (width < 1) {
                    onFailed (failCallBack, ErrorType.QRCTErrorCodeParamTypeInvalid, "maxWidt不能小于1");
                    return;
                }
                maxWith = width;
            }

            // Width and height collapse into one limit on the longer image side, the larger of the
            // two. For example, maxWidth 800 with maxHeight 1200 gives 1200, and maxHeight 600
            // alone turns -1 into 600.
            if (option.hasKey("maxHeight")) {
                int height = option.getInt("maxHeight");
                if (height < 1) {
                    onFailed (failCallBack, ErrorType.QRCTErrorCodeParamTypeInvalid, "maxHeight不能小于1");
                    return;
                }

                if (maxWith < height) {
                    maxWith = height;
                }
            }
        } catch (Exception e) {
            onFailed (failCallBack, ErrorType.QRCTErrorCodeException, "native 发生异常");
            return;
        }

        // find domain

        URL urlObj = null;
        try {
            urlObj = new URL(url);
        } catch (MalformedURLException e) {
            onFailed (failCallBack, ErrorType.QRCTErrorCodeException, "上传地址错误");
            return;
        }
        String host = urlObj.getHost();
        // The host must equal DOMAIN or end with "." plus DOMAIN. So "img.sampletrip.example"
        // passes, while "xsampletrip.example" fails because the dot is required.
        if (!host.equals(DOMAIN) && !host.endsWith("." + DOMAIN)) {
            onFailed (failCallBack, ErrorType.QRCTErrorCodeException, "非sampletrip域，不允许调用！");
            return;
        }

        uploadFile(sucessCallBack, failCallBack, path, fileKey, url, serverParams, maxWith, quality);
    }

    private void uploadFile(final Callback sucessCallBack, final Callback failCallBack, String path, String formKey, String url, Map<String, String> serverParams, int maxWith, int quality) {
        // A null resolved path shows a toast and fails before any image processing.
        if (path == null) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
            onFailed (failCallBack, ErrorType.QRCTErrorCodeDataAcquireFailed, "文件不存在");
            return;
        }

        String newPath = null;
        try {
            // checkImageSize returns either the original path or the path of a new JPEG. Any
            // exception from it or from building the request is reported as the file being missing
            // after processing.
            newPath = checkImageSize(path, maxWith, quality);
            File file = new File(newPath);
            uploadFile(sucessCallBack, failCallBack, file, formKey, url, serverParams);
        } catch (Exception e) {
            onFailed (failCallBack, ErrorType.QRCTErrorCodeException, "文件处理后不存在");
            Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
            return;
        }
    }

    private void uploadFile(final Callback sucessCallBack, final Callback failCallBack, File file, String formKey, String url, Map<String, String> serverParams) {
        if (file == null || !file.exists()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
            onFailed (failCallBack, ErrorType.QRCTErrorCodeDataAcquireFailed, "文件不存在。");
            return;
        }

        // Because the client is shared, these settings apply to every upload, not just this one.
        configureTimeouts();

        MultipartBuilder multipartBuilder = new MultipartBuilder();
        multipartBuilder.type(MultipartBuilder.FORM);
        // Server params are added before the file part, in HashMap iteration order, which is
        // unspecified.
        if (serverParams != null && serverParams.size() > 0) {
            Iterator<String> it = serverParams.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = serverParams.get(key);
                multipartBuilder.addFormDataPart(key, value);
            }
        }
        // The file part uses the caller's form key and the file's own name as its filename.
        multipartBuilder.addFormDataPart(formKey, file.getName(), RequestBody.create(MEDIA_TYPE_MARKDOWN, file));
        RequestBody requestBody = multipartBuilder.build();

        // Cookies the WebView holds for this URL are sent with the upload. When there are none, no
        // Cookie header is added.
        String cookiestring = CookieManager.getInstance().getCookie(url);
        Request.Builder request = new Request.Builder();
        request.url(url);

        if (cookiestring != null) {
            request.addHeader("Cookie", cookiestring);
        }

        request.post(requestBody);
        request.build();
        Request request1 = request.build();
        // enqueue returns at once, and OkHttp calls these callbacks on its own worker thread, so
        // uploadImage finishes before any result arrives.
        client.newCall(request1).enqueue(new com.squareup.okhttp.Callback() {

            @Override public void onFailure(Request request, IOException e) {
                onFailed (failCallBack, ErrorType.QRCTErrorCodeRemoteServiceUnavailable, "网络请求失败");
            }

            @Override public void onResponse(Response response) throws IOException {
                // Any 2xx status passes the body text as is. Other statuses fail without reading
                // the body.
                if (response.isSuccessful()) {

                    JSONObject responseObj = new JSONObject();

                    String responStr = response.body().string();
                    onSucess (sucessCallBack, responStr);

                } else {
                    onFailed (failCallBack, ErrorType.QRCTErrorCodeRemoteServiceUnavailable, "response is failed");
                }
            }

        });
    }


    private void configureTimeouts() {
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    private int swithQuality (String quality) {
        int compressQuality = 100;
        if (!TextUtils.isEmpty(quality)) {
            if (quality.equals("original")) {
                // JPG 原图大小
                compressQuality = 100;
            } else if (quality.equals("high")) {

                compressQuality = 90;
            } else if (quality.equals("middle")) {
                compressQuality = 70;

            } else if (quality.equals("low")) {

                compressQuality = 50;
            }
        }

        return compressQuality;
    }

    /**
     * Reads only the image bounds first. If there is no limit (-1) or the longer side already
     * fits, for example 1000x800 with limit 1200, the original file is returned without
     * recompression. Otherwise, for example 3000x2000 with limit 1200, it writes a thumbnail JPEG.
     * The file is named from the hashed source path, so the same source always overwrites the same
     * cached file.
     */
    private String checkImageSize (String path, int maxWith, int quality) {

        File file = new File(path);

        BitmapFactory.Options options = QWebUtil.getImageSize(path);
        int width = options.outWidth;
        int height = options.outHeight;

        int maxTemp = Math.max(height, width);
        if (maxWith == -1 || maxTemp <= maxWith) {
            return path;
        }

        Bitmap bitmap = null;
        FileOutputStream fos = null;
        String jpgPath = path;
        try {
            bitmap = QWebUtil.getThumbnail(file, maxWith);

            mCacheFile = new File(Storage.getFileDir(context), TEMP_DIR);
            File dest = new File(mCacheFile, QWebUtil.hashKeyForDisk(path) + ".jpg");

            if (!mCacheFile.exists()) {
                // If the cache directory cannot be created, the original unresized path is
                // uploaded instead.
                if (!mCacheFile.mkdirs()) {
                    return path;
                }
            }

            fos = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            // jpgPath changes only after compression succeeds, so an exception earlier leaves the
            // original path as the result.
            jpgPath = dest.getAbsolutePath();

        } catch (Exception e) {
            // fall back to the original file
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // Do nothing here
                }
            }
            if (bitmap != null) {
                // The bitmap is recycled after the stream is closed, since the JPEG on disk is all
                // that is needed from here on.
                bitmap.recycle();
            }
        }

        return jpgPath;
    }


}
