/*
 * A JS bridge plugin, registered as uploadImage.v1, that uploads a local image as a multipart form
 * POST. receiveJsMsg parses and checks the JSON data: localId, serverAddress, and optional
 * serverParams, fileKey, quality and maxPixel. It then checks the file path against the app data
 * directory and the server host against DOMAIN before calling the path overload of uploadFile.
 * That overload may downscale and re-encode the image through checkImageSize, then passes a File
 * to the second overload. The second overload sends the request asynchronously with OkHttp and
 * answers JS from the callback. context is set on each message and read by the later steps.
 */
package com.lantalio.atom.browser.patch.plugin.uploadpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.browser.patch.plugin.photo.utils.QWebUtil;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.HyWebSynCookieUtil;
import com.lantalio.storage.Storage;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ImageUploadPluginV1 implements HyPlugin {
    public static final String DOMAIN = "vallalia.com";
    public static final String TEMP_DIR = "HyPhoto";
    /**
     * Sent as the content type of the file part whatever the real image format is.
     */
    private static final MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("image/*");
    /**
     * One client is shared by all uploads; configureTimeouts sets its timeouts again before each
     * request.
     */
    private final OkHttpClient client = new OkHttpClient();
    private Context context;
    private File mCacheFile = null;

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    @PluginAnnotation(name = "uploadImage.v1")
    public void receiveJsMsg(final JSResponse jsResponse, String message) {
        ContextParam contextParam = jsResponse.getContextParam();
        // Messages without a context or data get no response at all.
        if (contextParam != null && contextParam.data != null) {
            context = contextParam.hyView.getContext();
            // A maxPixel of -1 means no size limit; quality stays 100 unless the message overrides
            // it.
            int maxPixel = -1;
            int quality = 100;

            HashMap<String, String> jsonMap = new HashMap<String, String>();
            String localId;
            String serverAddress;
            String fileKey;

            //开始校验参数
            try {
                JSONObject jsonObject = new JSONObject(contextParam.data);

                // localId is URL-decoded here and again before the path check, so "%2520" ends up
                // as a space.
                localId = URLDecoder.decode(jsonObject.getString("localId"), "UTF-8");
                localId = localId.replace("hylocalresource:", "");
                serverAddress = URLDecoder.decode(jsonObject.getString("serverAddress"), "UTF-8");

                if (jsonObject.containsKey("serverParams")) {
                    JSONObject serverParams = jsonObject.getJSONObject("serverParams");
                    Iterator<String> it = serverParams.keySet().iterator();
                    while (it.hasNext()) {
                        // Each value is copied as a string; a value that fails to read is stored
                        // as null.
                        String key = String.valueOf(it.next());
                        String value = null;
                        try {
                            value = serverParams.getString(key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonMap.put(key, value);
                    }
                }

                if (jsonObject.containsKey("fileKey")) {
                    fileKey = jsonObject.getString("fileKey");
                } else {
                    // The default form field name for the file part.
                    fileKey = "file";
                }

                if (jsonObject.containsKey("quality")) {
                    Object qualityObj = jsonObject.get("quality");
                    // A string quality is mapped through swithQuality, and an integer must lie in
                    // 0..100. Any other type is rejected with code 10002.
                    if (qualityObj instanceof String) {
                        String qualitystr = (String) qualityObj;
                        quality = swithQuality(qualitystr);
                    } else if (qualityObj instanceof Integer) {
                        quality = (Integer) qualityObj;
                        if (quality < 0 || quality > 100) {
                            jsResponse.error(10002, "quality 参数异常", null);
                            return;
                        }
                    } else {
                        jsResponse.error(10002, "quality 参数异常", null);
                        return;
                    }
                }

                if (jsonObject.containsKey("maxPixel")) {
                    // A non-numeric value throws into the outer catch; a value below 1 is
                    // rejected.
                    int temp = jsonObject.getInteger("maxPixel");
                    if (temp < 1) {
                        jsResponse.error(10002, "quality 参数异常", null);
                        return;
                    } else {
                        maxPixel = temp;
                    }
                }

            } catch (Exception e) {
                // Any parse failure, such as a missing localId or serverAddress, ends here with
                // the generic upload error.
                sendErrorMessage(jsResponse);
                return;
            }

            String filePath;
            try {
                filePath = URLDecoder.decode(localId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                jsResponse.error(1, "图片路径异常！", null);
                return;
            }
            // The path is checked before any network work starts.
            if (!isUploadablePath(filePath)) {
                jsResponse.error(1, "图片路径异常！", null);
                return;
            }
            URL url;
            try {
                url = new URL(serverAddress);
            } catch (MalformedURLException e) {
                sendErrorMessage(jsResponse);
                return;
            }
            String host = url.getHost();
            // Passes only a host equal to DOMAIN or ending with a dot followed by DOMAIN. A host
            // that just ends with the same letters, without the dot, fails.
            if (!host.equals(DOMAIN) && !host.endsWith("." + DOMAIN)) {
                jsResponse.error(1, "非qunar域，不允许调用！", null);
                return;
            }

            // upload
            uploadFile(jsResponse, filePath, fileKey, serverAddress, jsonMap, maxPixel, quality);
        }
    }

    private void uploadFile(JSResponse jsResponse, String fileDir, String fileKey, String requestURL, Map<String, String> param, int maxPixel, int quality) {
        if (fileDir == null) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // checkImageSize returns either a new JPEG path or the original one. Any exception
            // here sends the error to JS and shows a toast.
            String newPath = checkImageSize(fileDir, maxPixel, quality);
            File uploadFile = new File(newPath);
            uploadFile(jsResponse, uploadFile, fileKey, requestURL, param);
        } catch (Exception e) {
            sendErrorMessage(jsResponse);
            Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
        }
    }

    private void uploadFile(final JSResponse jsResponse, File uploadFile, String fileKey, String requestURL, Map<String, String> param) {
        // This check covers the case where checkImageSize returned a path that no longer exists.
        if (uploadFile == null || !uploadFile.exists()) {
            sendErrorMessage(jsResponse);
            Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
            return;
        }

        configureTimeouts();

        MultipartBuilder multipartBuilder = new MultipartBuilder();
        multipartBuilder.type(MultipartBuilder.FORM);
        // serverParams become plain form fields, added before the file part.
        if (param != null && param.size() > 0) {
            Iterator<String> it = param.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = param.get(key);
                multipartBuilder.addFormDataPart(key, value);
            }
        }
        multipartBuilder.addFormDataPart(fileKey,
                uploadFile.getName(),
                RequestBody.create(MEDIA_TYPE_MARKDOWN, uploadFile));

        RequestBody requestBody = multipartBuilder.build();
        // Cookies looked up for the request URL are sent as a Cookie header when one is found.
        String cookies = HyWebSynCookieUtil.getCookie(requestURL);
        //Construct the request
        Request.Builder builder = new Request.Builder();
        builder.url(requestURL);
        if (cookies != null)
            builder.addHeader("Cookie", cookies);
        builder.post(requestBody);
        builder.build();
        final Request request = builder.build();
        // Exec the post with OKHttp
        Call call = client.newCall(request);

        // enqueue returns at once, and OkHttp runs the callbacks on its own background thread, so
        // JS is answered from there.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendErrorMessage(jsResponse);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    JSONObject j = new JSONObject();
                    // The body can be read only once, so the same string is stored under both
                    // keys.
                    String result = response.body().string();
                    j.put("rawdata", result);
                    j.put("responseData", result);
                    // 成功把结果返回给JS
                    sendSuccessMessage(jsResponse, j);
                } else {
                    // Any non-2xx status is reported as the generic upload failure.
                    sendErrorMessage(jsResponse);
                }
            }
        });
    }

    /**
     * 应用私有目录中只允许上传 HyPhoto 目录下的图片
     */
    private boolean isUploadablePath(String path) {
        // Canonical paths resolve ".." and symlinks before the comparison. A file outside the app
        // data directory is allowed. Inside it, only files under HyPhoto in Storage.getFileDir
        // pass, so <fileDir>/HyPhoto/a.jpg passes and another file in the data directory fails.
        // Any exception gives false.
        try {
            String filePath = new File(path).getCanonicalPath();
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            if (!isInsideDir(filePath, dataDir)) {
                return true;
            }
            String photoDir = new File(Storage.getFileDir(context), TEMP_DIR).getCanonicalPath();
            return isInsideDir(filePath, photoDir);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isInsideDir(String filePath, String dir) {
        // The added separator blocks sibling prefixes: /x/HyPhoto2/a.jpg is not inside /x/HyPhoto.
        return filePath.equals(dir) || filePath.startsWith(dir.endsWith(File.separator) ? dir : dir + File.separator);
    }

    /**
     * 配置超时时间
     */
    private void configureTimeouts() {
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    /**
     * 返回失败给 JS
     */
    private void sendErrorMessage(JSResponse JSResponse) {
        JSResponse.error(1, "上传图片失败！", null);
    }

    /**
     * 返回成功给 JS
     */
    private void sendSuccessMessage(JSResponse JSResponse, JSONObject jsonres) {
        JSResponse.success(jsonres);
    }

    /**
     * quality 的枚举 (original / high / middle / low) 转换为 JPEG 压缩质量
     */
    private int swithQuality(String quality) {
        // An empty or unknown string keeps 100.
        int compressQuality = 100;
        if (!TextUtils.isEmpty(quality)) {
            if (quality.equals("original")) {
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
     * 根据当前最大限制进行压缩
     *
     * @param path     图片路径
     * @param maxPixel 最大限制
     * @param quality  JPEG 压缩质量
     * @return 压缩后的图片路径，未压缩时为原路径
     */
    private String checkImageSize(String path, int maxPixel, int quality) {
        File cacheFile = new File(path);
        BitmapFactory.Options options = QWebUtil.getImageSize(path);
        // The longest side of the image decides whether it is scaled, so a 4000x3000 image counts
        // as 4000.
        int maxW = Math.max(options.outHeight, options.outWidth);

        // Only with a limit set and the longest side over it, as with 4000 against a maxPixel of
        // 1000, is a thumbnail written as JPEG at the requested quality. Otherwise the original
        // path is returned and quality is never applied.
        if (maxPixel != -1 && maxW > maxPixel) {
            FileOutputStream fos = null;
            Bitmap bitmap = null;
            try {
                bitmap = QWebUtil.getThumbnail(cacheFile, maxPixel);
                mCacheFile = new File(Storage.getFileDir(context), TEMP_DIR);
                // Named from a hash of the source path, so uploading the same source again
                // overwrites the same cache file.
                File outFile = new File(mCacheFile, QWebUtil.hashKeyForDisk(path) + ".jpg");
                if (mCacheFile.exists() || mCacheFile.mkdirs()) {
                    fos = new FileOutputStream(outFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                    // path changes only after compress returns; if any earlier step throws, the
                    // original path is returned.
                    path = outFile.getAbsolutePath();
                }
            } catch (Exception e) {
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
                // Recycling frees the bitmap's pixel memory once it has been written.
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }
        return path;
    }
}
