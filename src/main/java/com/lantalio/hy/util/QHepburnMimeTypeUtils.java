/*
 * Maps a url to a content type by its lowercased path extension: the fixed table is checked first,
 * then the platform MimeTypeMap, with application/octet-stream as the last default, so the method
 * does not return null.
 */
package com.lantalio.hy.util;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据url的扩展名得到资源的mime type
 */
public class QHepburnMimeTypeUtils {
    /**
     * Filled once by the static block and only read afterwards; its entries win over whatever
     * MimeTypeMap reports for the same extension.
     */
    private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        MIME_TYPES.put("html", "text/html");
        MIME_TYPES.put("htm", "text/html");
        MIME_TYPES.put("jsp", "text/html");
        MIME_TYPES.put("js", "application/javascript");
        MIME_TYPES.put("css", "text/css");
        MIME_TYPES.put("json", "application/json");
        MIME_TYPES.put("string", "text/plain");
        MIME_TYPES.put("txt", "text/plain");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("svg", "image/svg+xml");
        MIME_TYPES.put("ico", "image/x-icon");
        MIME_TYPES.put("ttf", "application/x-font-ttf");
        MIME_TYPES.put("otf", "application/x-font-opentype");
        MIME_TYPES.put("eot", "application/vnd.ms-fontobject");
        MIME_TYPES.put("woff", "application/font-woff");
        MIME_TYPES.put("woff2", "font/woff2");
    }

    public static String obtainMimeType(String url) {
        String ext = UrlUtils.getExtension(url);
        String mime = MIME_TYPES.get(ext);
        if (mime == null) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return mime == null ? "application/octet-stream" : mime;
    }
}
