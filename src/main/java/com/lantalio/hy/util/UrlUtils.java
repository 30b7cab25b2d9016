/*
 * Static helpers over url strings and OkHttp responses: host and query lookups parse with
 * android.net.Uri, while extension and suffix checks work on a lowercased copy cut at the first
 * '?' or '#'. Type and charset come from the Content-Type header, falling back to the url's
 * extension and "utf-8".
 */
package com.lantalio.hy.util;

import android.net.Uri;
import android.text.TextUtils;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Response;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * url相关工具
 */
public class UrlUtils {
    private static final String[] FONT_SUFFIXES = {".ttf", ".otf", ".eot", ".woff", ".woff2", ".svg"};
    private static final Pattern IP_PATTERN = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(:\\d{1,5})?");

    /**
     * url的host，取不到时返回空串
     */
    public static String getHostByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    /**
     * url中参数key的值
     */
    public static String getQuery(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            // Uri.getQueryParameter throws on non-hierarchical urls such as "mailto:x"; that case
            // returns null like a missing key.
            return null;
        }
    }

    /**
     * 去掉参数和锚点后的小写路径
     */
    private static String getPath(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        int h = url.indexOf('#');
        // A '#' only shortens the path when it comes before the '?', so "a.js#x?y" is cut at the
        // '#' and "a.js?x#y" at the '?'.
        if (h >= 0 && h < end) {
            end = h;
        }
        return url.substring(0, end).toLowerCase();
    }

    /**
     * 扩展名（不含点，小写），没有时返回空串
     */
    public static String getExtension(String url) {
        String path = getPath(url);
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1) : "";
    }

    public static boolean urlSuffixed(String url, String suffix) {
        return getPath(url).endsWith(suffix.toLowerCase());
    }

    public static boolean isFont(String url) {
        for (String suffix : FONT_SUFFIXES) {
            if (urlSuffixed(url, suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是ip（可带端口）
     */
    public static boolean ipCheck(String ip) {
        return !TextUtils.isEmpty(ip) && IP_PATTERN.matcher(ip.trim()).matches();
    }

    public static String getOkHttpEncoding(Response response) {
        MediaType type = getMediaType(response);
        if (type != null) {
            Charset charset = type.charset();
            if (charset != null) {
                return charset.name();
            }
        }
        return "utf-8";
    }

    public static String getOkHttpContenttype(Response response) {
        MediaType type = getMediaType(response);
        if (type != null) {
            return type.type() + "/" + type.subtype();
        }
        // Without a Content-Type header the type is guessed from the request url's extension
        // instead.
        return QHepburnMimeTypeUtils.obtainMimeType(response.request().urlString());
    }

    private static MediaType getMediaType(Response response) {
        String contentType = response.header("Content-Type");
        return contentType == null ? null : MediaType.parse(contentType);
    }
}
